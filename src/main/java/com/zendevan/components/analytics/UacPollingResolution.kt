package com.zendevan.components.analytics

import qa.AnalyticsParameter

/**
 * Resolution reasons for the polling phase of the UAC flow.
 */
internal enum class UacPollingResolution(override val value: String) : AnalyticsParameter {
	Finished("finished"),
	Failed("failed"),
	Timeout("timeout");

	/**
	 * This shares the resolution key and the failed value with UacResolution.
	 */
	override val id: String = "resolution"
}
