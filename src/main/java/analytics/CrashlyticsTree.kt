/*
 * Timber tree that forwards warning, error and assert messages to Crashlytics and records any
 * attached throwable as an exception report.
 */
package analytics

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    public override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Verbose, debug and info messages fail this check and are dropped.
        if (priority == Log.WARN || priority == Log.ERROR || priority == Log.ASSERT) {
            FirebaseCrashlytics.getInstance().run {
                log(message)
                t?.let { recordException(it) }
            }
        }
    }
}
