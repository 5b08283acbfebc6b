package qa

import analytics.EventAnalytics

/**
 * A string analytics parameter: value reported under the key id.
 */
interface AnalyticsParameter : EventAnalytics.Parameter {
    val id: String
    val value: String
}
