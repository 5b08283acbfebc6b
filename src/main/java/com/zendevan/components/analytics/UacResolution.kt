package com.zendevan.components.analytics

import qa.AnalyticsParameter

/**
 * Resolution reasons for the Uac flow.
 */
internal enum class UacResolution(override val value: String) : AnalyticsParameter {
	Success("success"),
	Cancelled("cancelled"),
	Failed("failed");

	/**
	 * This key is the same one that UacPollingResolution uses.
	 */
	override val id: String = "resolution"
}
