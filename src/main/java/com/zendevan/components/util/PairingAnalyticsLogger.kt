package com.zendevan.components.util

import analytics.EventAnalytics
import analyticsparams.DeviceNameParameter
import analyticsparams.SyncDeviceNameParameter
import com.zendevan.components.analytics.EarthmateAnalytics

/**
 * Handles logging of device pairing analytics.
 */
object PairingAnalyticsLogger {

    // Sync success events are only logged while this is set.
    var isSynchronizationComplete: Boolean = false

    // Logging of pairing events (cancelled/failure/success) should only happen in response
    // to initiated pairing requests. Each pairing result clears this flag once logged.
    var shouldLogPairingEvent: Boolean = false

    /**
     * Logs a cancelled pairing attempt.
     *
     * @param eventAnalytics Tool to log events
     */
    fun logPairingCancelled(eventAnalytics: EventAnalytics) {
        if (shouldLogPairingEvent) {
            eventAnalytics.logEvent(EarthmateAnalytics.Event.DevicePairCancelled)
            // Clearing the flag means only the first result after a pairing is started gets
            // logged; later results are dropped until the flag is set again.
            shouldLogPairingEvent = false
        }
    }

    /**
     * Logs a failure of a pairing attempt.
     *
     * @param eventAnalytics Tool to log events
     * @param reason         The reason pairing was unsuccessful
     */
    fun logPairingFailed(eventAnalytics: EventAnalytics, reason: EarthmateAnalytics.DevicePairParameter.DevicePairFailureReason) {
        if (shouldLogPairingEvent) {
            eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.DevicePairFailed, reason)
            shouldLogPairingEvent = false
        }
    }

    /**
     * Logs a successful pairing attempt.
     *
     * @param eventAnalytics Tool to log events
     * @param deviceName     Name of the device paired
     */
    fun logPairingSuccess(eventAnalytics: EventAnalytics, deviceName: String) {
        if (shouldLogPairingEvent) {
            eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.DevicePairSuccessful, DeviceNameParameter(deviceName))
            shouldLogPairingEvent = false
        }
    }

    /**
     * Logs a failed attempt to synchronize with the device.
     * Only logs if no pairing event is pending.
     *
     * @param eventAnalytics Tool to log events
     * @param reason         Enum value indicating what caused the sync to fail
     */
    fun logSyncFailed(eventAnalytics: EventAnalytics, reason: EarthmateAnalytics.DeviceSyncParameter.DeviceSyncFailureReason) {
        // Sync failures are suppressed while a pairing result is still pending, so a failure
        // during pairing is not also counted as a sync failure.
        if (!shouldLogPairingEvent) {
            eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.DeviceSyncFailed, reason)
        }
    }

    /**
     * Logs a successful attempt to synchronize with the device.
     * Only logs once synchronization has been marked complete.
     *
     * @param eventAnalytics Tool to log events
     * @param deviceName     Name of the device synced
     */
    fun logSyncSuccess(eventAnalytics: EventAnalytics, deviceName: String) {
        // Nothing here clears this flag, so successes keep logging until the caller resets it.
        if (isSynchronizationComplete) {
            eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.DeviceSyncSuccessful, SyncDeviceNameParameter(deviceName))
        }
    }

}
