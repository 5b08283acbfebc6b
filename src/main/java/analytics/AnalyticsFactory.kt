/*
 * Builds the Firebase-backed implementations behind the Analytics and EventAnalytics interfaces,
 * so callers depend only on those interfaces.
 */
package analytics

import android.app.Application

class AnalyticsFactory {
    fun createAnalyticsTracker(application: Application, analyticsConfiguration: AnalyticsConfiguration) : Analytics {
        return FirebaseTracker(application, analyticsConfiguration)
    }

    fun createEventLogger(application: Application) : EventAnalytics {
        return FirebaseEventLogger(application)
    }
}
