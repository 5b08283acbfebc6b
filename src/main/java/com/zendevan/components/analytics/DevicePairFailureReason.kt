package com.zendevan.components.analytics

import qa.AnalyticsParameter

/**
 * Reason for device pairing failure.
 */
internal enum class DevicePairFailureReason(override val value: String) : AnalyticsParameter {
	DeviceSystemBondingFailed("device_system_bonding_failed"),
	DeviceCommunicationFailed("device_communication_failed");

	/**
	 * Both reasons report under the same failure_reason key.
	 */
	override val id: String = "failure_reason"
}
