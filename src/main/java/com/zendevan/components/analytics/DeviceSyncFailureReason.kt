package com.zendevan.components.analytics

import qa.AnalyticsParameter

/**
 * Reason for device sync failure.
 */
internal enum class DeviceSyncFailureReason(override val value: String) : AnalyticsParameter {
	TimedOut("timed_out"),
	DeviceError("device_error");

	/**
	 * This is the same error_code key that WebSyncErrorCode uses.
	 */
	override val id: String = "error_code"
}
