/*
 * Receives events from the device state machine. Where an event carries state, it writes that
 * state into the shared DeviceState before calling the listener, so the cache is current when the
 * listener runs. It also tracks the ids of queued outgoing messages: onMessageQueued adds them, a
 * successful session removes them, and a disconnect clears them. The count left drives the sending
 * flag in DeviceState. Only that id list is guarded by synchronized blocks; DeviceState writes and
 * listener calls happen outside any lock here.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.device.DeviceConfiguration;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

// Maintains the DeviceState (cached values) and sends it to DeviceEventListener.
@Keep
class StateMachineObserver {
    private final DeviceState m_deviceState;
    private final DeviceEventListener m_observer;
    /**
     * Ids of messages queued at index 0 that have not yet had a successful session; every access
     * is inside synchronized(this).
     */
    private final ArrayList<Long> m_queuedMessageArray = new ArrayList<>();

    public StateMachineObserver(DeviceEventListener observer, DeviceState state)
    {
        m_deviceState = state;
        m_observer = observer;
    }

    /**
     * A failed session only notifies the listener; its id stays in the queue, so the sending flag
     * is left as it was.
     */
    private void onMoSessionFailed(MoSessionResult result) {
        m_observer.onSessionStatus(result);
    }

    /**
     * Passes null to onStatusChanged, so listeners must accept a null status.
     */
    public void invalidateBatteryStatus()
    {
        m_deviceState.setBatteryStatus(null);
        m_observer.onStatusChanged(null);
    }

    public void onAcquiringSignalStrength(boolean isAcquiringSignalStrength) {
        m_deviceState.setAcquiringSignalStrengthEnabled(isAcquiringSignalStrength);
        m_observer.onStateChanged(isAcquiringSignalStrength);
    }

    public void onAddressSizeReceived(String addressCode, int addressCount) {
        m_observer.onErrorReported(addressCode, addressCount);
    }

    public void onBatteryStrengthUpdate(int percent, boolean pluggedIn, boolean fullyCharged) {
        // A negative percent means there is no reading, so it becomes a null level rather than a
        // number.
        Integer level = percent < 0 ? null : Integer.valueOf(percent);
        // 1: discharging, 2: plugged in, 3: fully charged
        int chargingStatus = 1;
        // Fully charged wins over plugged in. Percent 100 with both flags true gives status 3, and
        // percent -1 with only pluggedIn true gives a null level and status 2.
        if(fullyCharged) {
            chargingStatus = 3;
        } else if(pluggedIn) {
            chargingStatus = 2;
        }

        BatteryStatus status = BatteryStatus.of(level, chargingStatus);
        m_deviceState.setBatteryStatus(status);
        m_observer.onStatusChanged(status);
    }

    public void onBinaryMessageReceived(BinaryMessage message) {
        m_observer.onBinaryMessageReceived(message);
    }

    public void onConnectionStatusUpdate(boolean isConnected) {
        // On disconnect the queued ids and the battery status are dropped before the connected
        // flag is written, so no pending send carries over into the next connection.
        if(!isConnected) {
            synchronized(this) {
                m_queuedMessageArray.clear();
            }
            m_deviceState.setBatteryStatus(null);
        }
        m_deviceState.setDeviceConnected(isConnected);
        m_observer.onBooleanSettingChanged(isConnected);
    }

    public void onDeviceConfiguration(DeviceConfiguration savedState) {
        m_observer.onDeviceConfigured(savedState);
    }

    public void onError(String errorMessage) {
        Timber.d("onError: %s", errorMessage);
        m_observer.onTextReceived(errorMessage);
    }

    public void onFirmwareRebootErrorReceived(int bytesRead) {

        Timber.d("inReach Failed to reboot (%d)", bytesRead);
        m_observer.onStatusCodeReceived(bytesRead);
    }

    public void onFirmwareUpdateHeartbeatReceived() {
        Timber.d("Heartbeat received");
        m_observer.onReset();
    }

    public void onImeiReceived(long bytesRead) {
        m_observer.onImeiReceived(bytesRead);
    }

    public void onMessageBodySizeReceived(String addressCode, int messageCount) {
        m_observer.onNotificationReceived(addressCode, messageCount);
    }

    public void onMessageCheckStatusChanged(boolean isCheckingMessages) {
        m_deviceState.setCheckingMessages(isCheckingMessages);
        m_observer.onEnabledChanged(isCheckingMessages);
    }

    /**
     * The listener queues the message and returns its id. Only index 0 of a message not yet
     * transmitted is then recorded through onMessageQueued, which also fires onMessageSent; for
     * other indices, or an already transmitted message, the id is just returned.
     */
    public long onMessageCreated(OutboundMessage message, int currentIndex) {
        long result = m_observer.queueMessage(message, currentIndex);
        boolean lastFileTransmitted = message.Transmitted();
        if(currentIndex == 0 && !lastFileTransmitted) {

            onMessageQueued(message, currentIndex, result);
        }
        return result;
    }

    public void onMessageFlushedReceived(long bytesRead) {
        m_observer.onTimeReceived(bytesRead);
    }

    public void onMessageQueueSynchronized(List<Long> messageIds) {
        m_observer.onListReceived(messageIds);
        m_observer.onFlagChanged(true);
    }

    public void onMessageQueued(OutboundMessage message, int currentIndex, long messageIndex) {
        // Index 0 adds the id and sets the sending flag; any other index only notifies the
        // listener.
        if(currentIndex == 0) {
            synchronized(this) {
                m_queuedMessageArray.add(messageIndex);
            }
            m_deviceState.setSendingMessage(true);
        }
        m_observer.onMessageSent(message, currentIndex, messageIndex);
    }

    public void onMessageReceived(InboundMessage message) {
        m_observer.onMessageReceived(message);
    }

    public void onMessageStateUpdated(long messageIndex, int messageState) {
        m_observer.onProgressUpdated(messageIndex, messageState);
    }

    public void onMoSessionSucceeded(MoSessionResult result) {
        if(result.isMessage()) {
            int queueSize;
            synchronized(this) {
                // Boxing to Long makes this call List.remove(Object), which removes the matching
                // id instead of treating the value as a position; an id not in the list changes
                // nothing.
                m_queuedMessageArray.remove(Long.valueOf(result.guid()));
                queueSize = m_queuedMessageArray.size();
            }
            // The flag stays true while any other id remains: two queued ids and one success leave
            // it true.
            m_deviceState.setSendingMessage(queueSize > 0);
        }
        m_observer.onSessionResult(result);
    }

    /**
     * The listener gets the status read back from DeviceState rather than the raw values; the
     * track and trip handlers below work the same way.
     */
    public void onNewSosStatistics(long timestamp, long latitude, long longitude, long altitude, int quality) {
        m_deviceState.setEmergencyFix(timestamp, latitude, longitude, altitude, quality);
        m_observer.onSyncCompleted(m_deviceState.getEmergencyStatus());
    }

    public void onNewTotalTripInfo(long totalTime, long movingTime, float distanceTraveled, float maxSpeed, long avgSpeedTime, float avgSpeedDistance) {
        m_deviceState.updateTotalTrip(totalTime, movingTime, distanceTraveled, maxSpeed, avgSpeedTime, avgSpeedDistance);
        m_observer.onPlannedRouteUpdated(m_deviceState.getTotalTripInfo());
    }

    public void onNewTrackStatistics(long timestamp, long latitude, long longitude, long altitude, int quality) {
        m_deviceState.setTrackingFix(timestamp, latitude, longitude, altitude, quality);
        m_observer.onSyncRequested(m_deviceState.getTrackingStatus());
    }

    public void onNewTripInfo(long totalTime, long movingTime, float distanceTraveled, float maxSpeed, long avgSpeedTime, float avgSpeedDistance) {
        m_deviceState.updateTrip(totalTime, movingTime, distanceTraveled, maxSpeed, avgSpeedTime, avgSpeedDistance);
        m_observer.onPlannedRouteSynced(m_deviceState.getTripInfo());
    }

    public void onReceivedLocation(InReachLocation location) {
        m_deviceState.updateTime(location.timeSeconds());
        m_observer.onTimestampReceived(location.timeSeconds());

        // Bit 0 of flags marks a valid fix. Flags 3 forwards the location and flags 2 does not,
        // but the time from either is cached and reported first.
        final boolean isValidFix = (location.flags() & 1) != 0;
        if(isValidFix) {
            m_observer.onLocationUpdated(location);
        }
    }

    public void onSOSModeUpdate(boolean soSActive) {
        m_deviceState.setEmergencyActive(soSActive);
        m_observer.onAckChanged(soSActive);
    }

    public void onSessionResultReceived(MoSessionResult result) {
        Timber.d("onSessionResultReceived(%s)", result);
        // Response 1 is handled as a failure and 2 as a success; any other value is only logged
        // and never reaches the listener.
        switch(result.response()) {
            case 1:

                onMoSessionFailed(result);
                break;

            case 2:

                onMoSessionSucceeded(result);
                break;

            default:

                Timber.d("Unexpected response value(%d) in %s", result.response(), result);
                break;
        }
    }

    public void onSignalStrengthUpdate(int signalStrength) {
        m_deviceState.setIridiumSignalStrength(signalStrength);
        m_observer.onCountReceived(signalStrength);
    }

    public void onSynchronizationComplete() {
        m_observer.onDisconnected();
    }

    public void onTeamTrackingStateReceived(TeamTrackingState state) {
        m_observer.onTeamTrackingUpdated(state);
    }

    public void onTrackingModeUpdate(boolean trackingActive) {
        m_deviceState.setTrackingActive(trackingActive);
        m_observer.onPowerChanged(trackingActive);
    }

    public void onUnsupportedDeviceConnected() {
        m_observer.onConnected();
    }

    public void onVersionReceived(int majorVersion, int minorVersion) {
        m_observer.onCountersUpdated(majorVersion, minorVersion);
    }
}
