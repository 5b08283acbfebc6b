package com.zendevan.components.web.uac

import analytics.EventAnalytics

import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zendevan.appcore.UserTypeChecks
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Date

/**
 * An implementation of [DefaultLifecycleObserver] that manages the activation jobs of the app
 * when the observed owner is created.
 *
 * The class deletes activation jobs that are no longer in progress or whose start date is older than one hour.
 * The class also checks if there are any remaining activation jobs in progress and starts explore polling for them.
 *
 * @property subscriptionsManager The [SubscriptionsManager] instance used to manage the activation jobs.
 * @property context The [Context] instance used to check the user type.
 * @property eventAnalytics The [EventAnalytics] instance.
 */

class SubscriptionManagerLifecycleObserver(
    private val subscriptionsManager: SubscriptionsManager,
    private val context: Context,
    private val eventAnalytics: EventAnalytics) : DefaultLifecycleObserver {

    /**
     * Checks if the start date of an activation job is older than one hour.
     * @param startDateInMillis The start date of the activation job in milliseconds.
     * @return true if the start date is older than one hour, false otherwise.
     */

    private fun isOlderThanOneHour(startDateInMillis: Long): Boolean {
        // The comparison is strictly greater, so a job exactly one hour old does not count as
        // older.
        val currentTimeInMillis = Date().time
        return (currentTimeInMillis - startDateInMillis) > ExploreApiPoller.POLLING_IN_MILLIS_TIMEOUT
    }

    /**
     * Overrides the onCreate method in [DefaultLifecycleObserver].
     * For active users, deletes the activation jobs that are no longer in progress.
     * Then starts explore polling for the remaining activation jobs.
     * @param owner The [LifecycleOwner] instance that owns the lifecycle.
     */

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Determine if user is an Active user
        val isActiveUser = UserTypeChecks.isActiveUser(context)

        // Non-active users get neither cleanup nor polling.
        if (isActiveUser) {
            // Runs on Dispatchers.IO inside the owner's lifecycleScope, so the work is cancelled when the
            // owner is destroyed.
            owner.lifecycleScope.launch(Dispatchers.IO) {

                // Get all activation jobs that are no longer in progress
                val activationJobs =
                    subscriptionsManager.getAllActivationJobs()
                        .filter { activationJob ->
                            activationJob.uacAction != ActivationJobEntity.UACAction.Finished ||
                                activationJob.resolution in listOf(ActivationJobEntity.Resolution.Timeout, ActivationJobEntity.Resolution.Failed) ||
                                (activationJob.uacAction == ActivationJobEntity.UACAction.Finished && isOlderThanOneHour(activationJob.startDate.time)) ||
                                (activationJob.uacAction == ActivationJobEntity.UACAction.Finished && activationJob.resolution == ActivationJobEntity.Resolution.Finished)
                        }

                // Delete the activation jobs that are no longer in progress
                for (activationJob in activationJobs) {
                    // The filter above keeps only jobs whose uacAction is Finished, that are not
                    // older than an hour, and whose resolution is not Timeout, Failed or Finished.
                    // Every other job is deleted here by reference id.
                    subscriptionsManager.deleteActivationJob(activationJob.referenceId)
                }

                // Get all activation jobs that were to finish but have not yet executed
                val requiredActivationJobs =
                    subscriptionsManager.getAllActivationJobs().filter {
                        // The list is read again after the deletions, and the age check is
                        // repeated. A job that crosses one hour between the two reads is neither
                        // deleted nor polled until the next onCreate.
                        it.uacAction == ActivationJobEntity.UACAction.Finished && it.resolution == null && !isOlderThanOneHour(it.startDate.time)
                    }

                // Start explore polling if there are any remaining equipment still in activation mode
                for (activationJob in requiredActivationJobs) {
                    subscriptionsManager.startExplorePolling(activationJob)
                }
            }
        }
    }
}
