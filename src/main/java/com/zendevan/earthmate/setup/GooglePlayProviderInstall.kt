/*
 * Builds the Google Play Services error dialog for a check result. createErrorDialog turns the
 * result into an error code through CheckResultUtils; when there is no code it returns null and no
 * dialog is made. Otherwise the lazily created GoogleApiAvailability instance builds the dialog.
 * Its cancel and dismiss callbacks go through the companion helpers, which reach the activity only
 * through a weak reference. By default both callbacks finish the activity.
 */
package com.zendevan.earthmate.setup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.google.android.gms.common.GoogleApiAvailability
import java.lang.ref.WeakReference

class GooglePlayProviderInstall(
    private val context: Context,
) {
    companion object {
        fun createGoogleApiAvailability(): GoogleApiAvailability = GoogleApiAvailability.getInstance()

        private fun notifyCancelled(
            activityWeakReference: WeakReference<Activity>,
            cancelListener: (Activity) -> Unit,
            dialog: DialogInterface,
        ) {
            // If the activity has already been garbage collected, the callback is skipped without
            // any notice.
            activityWeakReference.get()?.let { activity ->
                cancelListener.invoke(activity)
            }
        }

        private fun notifyDismissed(
            activityWeakReference: WeakReference<Activity>,
            dismissListener: (Activity) -> Unit,
            dialog: DialogInterface,
        ) {
            activityWeakReference.get()?.let { activity ->
                dismissListener.invoke(activity)
            }
        }
    }

    /**
     * Created on first use, so every later call on this instance shares one object.
     */
    private val lazyGoogleApiAvailability: GoogleApiAvailability by lazy {
        createGoogleApiAvailability()
    }

    fun getAvailableResult(): PlayServicesCheckResult =
        PlayServicesCheckResult.Available

    fun getErrorDialog(
        activity: Activity,
        result: PlayServicesCheckResult,
        requestCode: Int,
    ): Dialog? =
        createErrorDialog(activity, result, requestCode)

    fun getGoogleApiAvailability(): GoogleApiAvailability =
        lazyGoogleApiAvailability

    fun createErrorDialog(
        activity: Activity,
        result: PlayServicesCheckResult,
        requestCode: Int,
        cancelListener: (Activity) -> Unit = Activity::finish,
        dismissListener: (Activity) -> Unit = Activity::finish,
    ): Dialog? {
        // The listener lambdas capture only this weak reference, not the activity itself, so they
        // stop calling back once the activity is gone.
        val activityWeakReference = WeakReference(activity)

        return CheckResultUtils
            .getErrorCodeOrNull(result)
            ?.let { errorCode: Int ->
                getGoogleApiAvailability()
                    .getErrorDialog(
                        activity,
                        errorCode,
                        requestCode,
                    ) { dialog ->
                        notifyCancelled(
                            activityWeakReference,
                            cancelListener,
                            dialog,
                        )
                    }
                    ?.apply {
                        // Set after the dialog is built, so it replaces any earlier dismiss
                        // listener. A cancelled Android dialog is also dismissed, so both
                        // listeners can run for one cancel.
                        setOnDismissListener { dialog ->
                            notifyDismissed(
                                activityWeakReference,
                                dismissListener,
                                dialog,
                            )
                        }
                    }
            }
    }
}
