package com.zendevan.components.analytics

import qa.AnalyticsParameter

/**
 * UAC flow type.
 */
internal enum class UacFlowType(override val value: String) : AnalyticsParameter {
	SOSActivation("SOSActivation"),
	UpdatePlan("UpdatePlan"),
	Cancel("Cancel"),
	TransferService("TransferService"),
	UpdatePayment("UpdatePayment"),
	/**
	 * UNKNOWN is the only member whose value differs from its name.
	 */
	UNKNOWN("");

	override val id: String = "flow"

	companion object
}
