/*
 * Implements Analytics by starting Firebase Analytics for the application and handing out one
 * CrashlyticsTree as its Timber logger. Build numbers are attached to crash reports as a
 * Crashlytics custom key.
 */
package analytics

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class FirebaseTracker(private val application: Application, private val analyticsConfiguration: AnalyticsConfiguration) : Analytics {
    private val logger: Timber.Tree = CrashlyticsTree()

    override fun initAnalytics() {
        // The returned instance is discarded; only the call itself matters here.
        FirebaseAnalytics.getInstance(application)
    }

    override fun getLogger(): Timber.Tree {
        return logger
    }

    override fun setBuildNumber(buildNumber: Int) {
        FirebaseCrashlytics.getInstance().run {
            setCustomKey("TEAMCITY_BUILD_NUMBER", buildNumber)
        }
    }
}
