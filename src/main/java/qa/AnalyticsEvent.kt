package qa

import analytics.EventAnalytics

/**
 * An analytics event reported under its id.
 */
interface AnalyticsEvent : EventAnalytics.Event {
    val id: String

    override fun getName(): String = id
}
