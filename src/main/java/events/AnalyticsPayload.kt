package events

import analytics.EventAnalytics

/**
 * The paired device's status text when tracking starts, reported with TrackingStarted; empty()
 * is the payload of phone tracking, which has no device.
 */
class AnalyticsPayload(private val status: String) : EventAnalytics.StringParameter {
    override fun getKey(): String = "device_status"

    override fun getValue(): String = status

    companion object {
        fun empty(): AnalyticsPayload = AnalyticsPayload("")
    }
}
