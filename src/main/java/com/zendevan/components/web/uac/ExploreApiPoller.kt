package com.zendevan.components.web.uac

import com.zendevan.components.web.messenger.models.UserJobStatus
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.util.Date

/**
 * Polls the Explore API for the status of subscription activation jobs and reports
 * the results to [listener]. Polling of a job stops once it is done or after an hour.
 */

class ExploreApiPoller(
    private val dispatcher: CoroutineDispatcher,
    private val listener: ActivationJobRepository) : CoroutineScope {

    companion object {
        /**
         * 20 * 1000 = 20,000 ms. Each check waits this long first, so the first check comes 20 s
         * after launch.
         */
        const val TWENTY_SECONDS_IN_MILLIS: Long = 20 * 1000       // Poll every 20 seconds
        /**
         * 60 * 1000 * 60 = 3,600,000 ms, one hour, measured from the job's start date rather than
         * from launch. SubscriptionManagerLifecycleObserver also uses it.
         */
        const val POLLING_IN_MILLIS_TIMEOUT = 60 * 1000 * 60L      // Stop polling after an hour
    }

    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    fun cancelPolling() {
        coroutineContext.cancelChildren()
    }

    /**
     * Returns true when polling should stop. The checks run in this order: timeout, a null or
     * empty response, any PROCESSING, any FAILED, any READY, then everything else.
     */
    private suspend fun isSubscriptionJobDone(activationJob: ActivationJobEntity, elapsedTimeInMillis: Long): Boolean {
        // Stop polling if an hour has elapsed
        if (elapsedTimeInMillis > POLLING_IN_MILLIS_TIMEOUT) {
            // The timeout is reported through listener.activate and no status request is made.
            listener.activate(activationJob.referenceId, elapsedTimeInMillis)
            return true
        } else {
            // Call the explore endpoint to get the job status
            val response = listener.deactivate(activationJob.referenceId, elapsedTimeInMillis) as List<UserJobStatus>?
            // A null response means poll again, so it never ends polling before the timeout.
            if (response != null) {
                if (response.isEmpty()) {
                    return false
                }
                val isOneProcessing = response.any { it.jobStatus == UserJobStatus.JobStatus.PROCESSING }
                val isOneFailed = response.any { it.jobStatus == UserJobStatus.JobStatus.FAILED }
                val isOneReady = response.any{ it.jobStatus == UserJobStatus.JobStatus.READY }

                // While any entry is PROCESSING nothing is reported, even if other entries have
                // FAILED.
                if (!isOneProcessing) {

                    // If one failed, report the failure
                    return if (isOneFailed) {
                        listener.refresh(activationJob.referenceId, elapsedTimeInMillis)
                        true

                        // If one is ready, only change or cancel plan requests are updated
                    } else if (isOneReady) {
                        if (activationJob.activityType == ActivationJobEntity.ActivityType.ChangePlan || activationJob.activityType == ActivationJobEntity.ActivityType.CancelPlan) {
                            listener.updateActivity(activationJob.referenceId, activationJob.activityType, elapsedTimeInMillis)
                            return true
                        }
                        // READY on other activity types keeps polling until the statuses change or
                        // the timeout hits.
                        false

                        // If all done, then update the activity
                    } else {
                        listener.updateActivity(activationJob.referenceId, activationJob.activityType, elapsedTimeInMillis)
                        true
                    }
                }
            }
            return false
        }
    }

    /**
     * Starts a polling coroutine to check the status of [activationJob] every 20 seconds.
     * The check ends early after an hour regardless of the result.
     * @param activationJob The [ActivationJobEntity] for which to check the status.
     *
     * The coroutine uses [CoroutineScope] to run the check asynchronously.
     * It uses [isSubscriptionJobDone] to determine whether the job is done.
     *
     * @see ActivationJobEntity
     * @see CoroutineScope
     * @see isSubscriptionJobDone
     */
    fun startPollingForSubscriptionStatus(activationJob: ActivationJobEntity) {
        // Poll as long as the scope is active and the job is not done
        launch {
            // Elapsed time counts from activationJob.startDate, so a job polled again later keeps
            // its original one-hour window.
            val startTime = activationJob.startDate.time
            var elapsedTime = Date().time - startTime
            var isDoneChecking = false

            while (isActive && !isDoneChecking) {
                delay(TWENTY_SECONDS_IN_MILLIS)
                // elapsedTime was measured before the delay, so each check sees a value about 20 s
                // old. The timeout branch runs on the first check after a measured value above one
                // hour.
                isDoneChecking = isSubscriptionJobDone(activationJob, elapsedTime)
                elapsedTime = Date().time - startTime
            }
        }
    }
}
