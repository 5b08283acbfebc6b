/*
 * Keeps a local store of activation jobs, subscription info and data use in step with the
 * messenger service, and exposes that store as flows tied to the logged-in device. Jobs are
 * inserted and updated through the DAO and handed to an ExploreApiPoller, whose repository
 * callbacks log a UacPollingEnded event and record a Finished, Failed or Timeout resolution on the
 * job. The Finished path also refetches plan info and data use, which is stored or cleared
 * depending on what the server returns. Callers observe results by combining DAO flows with the
 * login status flow, which picks the device imei. One subscriptionDatabase instance backs every
 * call until stopPollerAndClearSubsInfo closes it.
 */
package com.zendevan.components.web.uac

import analytics.EventAnalytics
import android.content.Context
import app.subscription.DataUseInfo
import app.subscription.SubscriptionInfoEntity
import app.subscription.toDataUseInfo
import app.subscription.toSubscriptionInfo
import com.zendevan.appcore.UserTypeChecks
import com.zendevan.components.analytics.EarthmateAnalytics
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.LoggedInStatus
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.login.util.getAccessTokenFromCredentials
import com.zendevan.components.presets.GarminMessengerClient
import com.zendevan.components.web.messenger.models.SubscriptionDataUseModel
import com.zendevan.components.web.messenger.models.SubscriptionInfoModel
import com.zendevan.components.web.messenger.models.UserJobStatus
import com.zendevan.components.web.uac.models.SubscriptionState
import com.zendevan.components.web.uac.models.SubscriptionStatus
import com.zendevan.earthmate.database.subscriptions.SubscriptionDao
import com.zendevan.earthmate.database.subscriptions.SubscriptionStoreProvider
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import parameters.UacPollingDurationSecondsParameter
import timber.log.Timber

class SubscriptionsManager(
    private val context: Context,
    private val messengerClient: GarminMessengerClient,
    private val logInManager: LogInManager,
    private val eventAnalytics: EventAnalytics,
) {
    /**
     * Created once per manager and shared by every DAO call below, including the poller callbacks;
     * stopPollerAndClearSubsInfo closes it.
     */
    private val subscriptionDatabase = SubscriptionStoreProvider(context).createStore()

    /**
     * A getter, so each read asks the DAO for a fresh observeSubscriptionInfo flow rather than
     * reusing one instance.
     */
    val subscriptionsDataUseFlow get() = getSubscriptionDao().observeSubscriptionInfo()

    /**
     * Set to true for the span of fetchPlanInfoAndSaveInDatabase and read by collectors through
     * the read-only view below.
     */
    private val isSubsInfoInProgressMutableStateFlow = MutableStateFlow(false)
    val isSubsInfoInProgressFlow = isSubsInfoInProgressMutableStateFlow.asStateFlow()

    /**
     * The poller runs on the IO dispatcher and reports each outcome by calling one of the
     * repository methods below, passing the job's referenceId and startedAt.
     */
    private val exploreApiPoller = ExploreApiPoller(
        Dispatchers.IO,
        object : ActivationJobRepository {
            // Logs the Timeout resolution, then stores Timeout on the job, so the job becomes
            // eligible for getLatestJobIfTimeoutOrFailedStateFlow.
            override suspend fun activate(
                referenceId: String,
                startedAt: Long,
            ) {
                eventAnalytics.logEventWithParameters(
                    EarthmateAnalytics.Event.UacPollingEnded,
                    EarthmateAnalytics.UacPollingResolutionParameter.Resolution.Timeout,
                    UacPollingDurationSecondsParameter(
                        startedAt.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt() / 1000,
                    ),
                )

                subscriptionDatabase.subscriptionsDao.updateActivationJobResolution(
                    referenceId = referenceId,
                    resolution = ActivationJobEntity.Resolution.Timeout,
                )
            }

            // Only fetches the server's job statuses for the reference id; it writes no resolution
            // to the store.
            override suspend fun deactivate(
                referenceId: String,
                startedAt: Long,
            ) = fetchUserJobStatuses(referenceId = referenceId)

            // The success path: it logs Finished, handles a cancelled plan, refreshes user and
            // plan data, and marks the job Finished only after the refetch has run.
            override suspend fun updateActivity(
                referenceId: String,
                activityType: ActivationJobEntity.ActivityType?,
                startedAt: Long,
            ) {
                eventAnalytics.logEventWithParameters(
                    EarthmateAnalytics.Event.UacPollingEnded,
                    EarthmateAnalytics.UacPollingResolutionParameter.Resolution.Finished,
                    UacPollingDurationSecondsParameter(
                        startedAt.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt() / 1000,
                    ),
                )

                // After a CancelPlan job, if no device imei is available any more, every cached
                // subscription and data use row is deleted, because no imei remains to scope the
                // delete to.
                if (activityType == ActivationJobEntity.ActivityType.CancelPlan) {
                    val imei = logInManager.safeGetDeviceImei()
                    if (imei == null) {
                        withContext(Dispatchers.IO) {
                            getSubscriptionDao().deleteAllSubscriptionInfo()
                            getSubscriptionDao().deleteAllDataUseInfo()
                        }
                    }
                }

                // The default imei of fetchPlanInfoAndSaveInDatabase is evaluated at the call, so
                // it is read after syncUserInfo returns.
                logInManager.syncUserInfo()
                eventAnalytics.logEvent(EarthmateAnalytics.Event.SubscriptionInfoTriggerFromPostUACPolling)
                fetchPlanInfoAndSaveInDatabase()
                subscriptionDatabase.subscriptionsDao.updateActivationJobResolution(
                    referenceId = referenceId,
                    resolution = ActivationJobEntity.Resolution.Finished,
                )
            }

            // Logs the Failed resolution and stores Failed on the job.
            override suspend fun refresh(
                referenceId: String,
                startedAt: Long,
            ) {
                eventAnalytics.logEventWithParameters(
                    EarthmateAnalytics.Event.UacPollingEnded,
                    EarthmateAnalytics.UacPollingResolutionParameter.Resolution.Failed,
                    UacPollingDurationSecondsParameter(
                        startedAt.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt() / 1000,
                    ),
                )

                subscriptionDatabase.subscriptionsDao.updateActivationJobResolution(
                    referenceId = referenceId,
                    resolution = ActivationJobEntity.Resolution.Failed,
                )
            }
        },
    )

    fun getSubscriptionDao(): SubscriptionDao = subscriptionDatabase.subscriptionsDao

    /**
     * Inserts a job in the Opened state, with the current time in both date fields.
     */
    suspend fun createActivationJob(
        activityType: ActivationJobEntity.ActivityType,
        referenceId: String,
        imei: String? = null,
    ) {
        // An explicit imei is used as given. Otherwise the device imei is parsed as a Long and
        // printed back, which drops leading zeros ("0123" becomes "123") and throws
        // NumberFormatException for non-numeric text.
        val userId = imei ?: logInManager.safeGetDeviceImei()?.toLong()?.toString()

        // With no imei from either source, nothing is inserted and the call returns quietly.
        userId?.let {
            getSubscriptionDao().insertActivationJob(
                ActivationJobEntity(
                    referenceId,
                    activityType,
                    (
                        logInManager.garminCredentials?.let { customerId ->
                            customerId.customerId.toString()
                        } ?: logInManager.accountInfo.username().toString()
                    ),
                    userId.toString(),
                    Date(),
                    ActivationJobEntity.UACAction.Opened,
                    Date(),
                ),
            )
        }
    }

    /**
     * Returns false when referenceId is null, when no job matches, or when the job is in any
     * action other than Finished.
     */
    suspend fun isReferenceIdUacFinished(referenceId: String?): Boolean {
        val info = getSubscriptionDao().getActivationJob(referenceId)
        return info?.uacAction == ActivationJobEntity.UACAction.Finished
    }

    /**
     * Writes the shared in-progress flag that isSubsInfoInProgressFlow exposes.
     */
    fun setSubsInfoInProgress(inProgress: Boolean) {
        isSubsInfoInProgressMutableStateFlow.value = inProgress
    }

    /**
     * Changes only the UAC action and its timestamp, leaving resolution untouched; the job flows
     * below filter on both fields.
     */
    suspend fun updateActivationJobAction(
        referenceId: String,
        uacAction: ActivationJobEntity.UACAction,
        timestamp: Date,
    ) {
        getSubscriptionDao().updateActivationJobUacAction(
            referenceId = referenceId,
            uacAction = uacAction,
            timestamp = timestamp,
        )
    }

    suspend fun deleteActivationJob(referenceId: String) {
        getSubscriptionDao().deleteActivationJob(referenceId)
    }

    /**
     * Hands the job to the shared poller; the outcome arrives later through the repository
     * callbacks above.
     */
    fun startExplorePolling(activationJob: ActivationJobEntity) {
        exploreApiPoller.startPollingForSubscriptionStatus(activationJob)
    }

    /**
     * Does nothing if no stored job has this reference id.
     */
    suspend fun startPollingForActivationJob(referenceId: String) {
        getSubscriptionDao().getActivationJob(referenceId)?.let {
            startExplorePolling(it)
        }
    }

    /**
     * Polling is cancelled before the store is closed, so poller callbacks that write resolutions
     * do not run against a closed database.
     */
    suspend fun stopPollerAndClearSubsInfo() {
        withContext(Dispatchers.IO) {
            exploreApiPoller.cancelPolling()
            subscriptionDatabase.close()
        }
    }

    suspend fun clearSubscriptionDataUse(userId: String) {
        getSubscriptionDao().deleteDataUseInfo(userId)
    }

    /**
     * With no credentials the token is null and is still passed to the client; any exception is
     * logged and turned into a null result.
     */
    suspend fun fetchUserJobStatuses(
        referenceId: String,
    ): List<UserJobStatus>? {
        val responseString =
            logInManager.garminCredentials
                ?.let { credential ->
                    AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(credential).value))
                }

        return try {
            messengerClient.getUserJobStatuses(responseString, referenceId)
        } catch (e: Exception) {
            Timber.d("Failed to retrieve user jobs: ${e.message}")
            null
        }
    }

    suspend fun clearSubscriptionInfo(userId: String) {
        getSubscriptionDao().deleteSubscriptionInfo(userId)
    }

    suspend fun saveSubscriptionInfo(
        info: SubscriptionInfoModel,
        userId: String,
    ) {
        val subscriptionInfo = info.toSubscriptionInfo(imei = userId)
        getSubscriptionDao().upsertSubscriptionInfo(subscriptionInfo)
    }

    suspend fun saveSubscriptionDataUse(
        model: SubscriptionDataUseModel,
        userId: String,
    ) {
        val subscriptionDataUse = model.toDataUseInfo(imei = userId)
        getSubscriptionDao().upsertDataUseInfo(subscriptionDataUse)
    }

    /**
     * Returns without a request when there are no credentials, and logs and swallows any
     * exception, so callers never see a failure here.
     */
    suspend fun fetchSubscriptionInfoAndSaveInDatabase(imei: String) {
        val responseString =
            logInManager.garminCredentials?.let { credential ->
                AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(credential).value))
            }
        if (responseString == null) return
        try {
            val response = messengerClient.getSubscriptionInfo(responseString, imei)
            if (response != null) {
                // The NoSubscriptionModel sentinel means the server has no plan, so the cached row
                // is deleted. A null response keeps the cache as it is.
                if (response == SubscriptionInfoModel.NoSubscriptionModel) {
                    clearSubscriptionInfo(imei)
                } else {
                    saveSubscriptionInfo(response, imei)
                }
            } else {
                Timber.d("Failed to retrieve subscription info.")
            }
        } catch (e: Exception) {
            Timber.d("Failed to retrieve subscription info: ${e.message}")
        }
    }

    /**
     * Mirrors the subscription info fetch: NoDataUseModel deletes the cached data use row for this
     * imei, a real model is upserted, and null leaves the cache unchanged.
     */
    suspend fun fetchSubscriptionDataUseAndSaveInDatabase(imei: String) {
        val responseString =
            logInManager.garminCredentials?.let { credential ->
                AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(credential).value))
            }
        if (responseString == null) return
        try {
            val response = messengerClient.getSubscriptionDataUse(responseString, imei)
            if (response != null) {
                if (response == SubscriptionDataUseModel.NoDataUseModel) {
                    clearSubscriptionDataUse(imei)
                } else {
                    saveSubscriptionDataUse(response, imei)
                }
            } else {
                Timber.d("Failed to retrieve subscription data use.")
            }
        } catch (e: Exception) {
            Timber.d("Failed to retrieve subscription data use: ${e.message}")
        }
    }

    /**
     * The default imei is computed at each call from the current device imei, normalised by the
     * Long round trip.
     */
    suspend fun fetchPlanInfoAndSaveInDatabase(
        imei: String? =
            logInManager
                .safeGetDeviceImei()
                ?.toLong()
                ?.toString(),
    ) {
        withContext(Dispatchers.IO) {
            // Inactive users and a missing imei end the call before the in-progress flag is
            // touched.
            if (!UserTypeChecks.isActiveUser(context)) return@withContext
            val id = imei ?: return@withContext
            // The flag is cleared in finally, so an exception or a cancellation does not leave it
            // stuck at true.
            setSubsInfoInProgress(true)
            try {
                // Data use is fetched only after the subscription info call returns, in sequence
                // on the IO dispatcher.
                fetchSubscriptionInfoAndSaveInDatabase(imei = id)
                fetchSubscriptionDataUseAndSaveInDatabase(imei = id)
            } finally {
                setSubsInfoInProgress(false)
            }
        }
    }

    suspend fun getAllActivationJobs() = getSubscriptionDao().getAllActivationJobs()

    fun observeSubscriptionInfoFlow() = getSubscriptionDao().observeDataUseInfo()

    /**
     * Recomputes on every emission of any of the three sources. The lambda's subscriptionInfo
     * receives subscriptionsDataUseFlow (the DAO's observeSubscriptionInfo), and dataUse receives
     * observeSubscriptionInfoFlow (observeDataUseInfo).
     */
    fun getCachedSubscriptionStateFlow(): Flow<SubscriptionState> {
        val cachedSubscriptionsFlow =
            combine(
                subscriptionsDataUseFlow,
                observeSubscriptionInfoFlow(),
                logInManager.loggedInStatusStateFlow.asFlow(),
            ) { subscriptionInfo, dataUse, loggedInStatus ->
                val imei =
                    loggedInStatus
                        .deviceImei()
                        ?.toLong()
                        ?.toString()
                        ?: logInManager.assignedDeviceImei?.toLong()?.toString()

                // For example, with imei "123", a subscription row for "123" and no data use row,
                // the result is Subscribed with a null data use. With no subscription row for
                // "123", the result is NotSubscribed.
                val subscriptionState =
                    findSubscriptionStatus(
                        targetDeviceID = imei,
                        subscriptionInfo = subscriptionInfo,
                        dataUseInfo = dataUse,
                    )?.let { status ->
                        SubscriptionState.Subscribed(
                            status = status,
                        )
                    } ?: SubscriptionState.NotSubscribed

                subscriptionState
            }

        return cachedSubscriptionsFlow
    }

    /**
     * A subscription row for the imei is required and data use is optional. With duplicate rows,
     * the first in list order wins, and a null targetDeviceID matches only rows whose imei is
     * null.
     */
    fun findSubscriptionStatus(
        targetDeviceID: String?,
        subscriptionInfo: List<SubscriptionInfoEntity>,
        dataUseInfo: List<DataUseInfo>,
    ): SubscriptionStatus? {
        val matchingSubscription = subscriptionInfo.firstOrNull { it.imei == targetDeviceID } ?: return null
        val matchingDataUse = dataUseInfo.firstOrNull { it.imei == targetDeviceID }

        return SubscriptionStatus(matchingSubscription, matchingDataUse)
    }

    fun getActivationJobsFlow(): Flow<List<ActivationJobEntity>> = getSubscriptionDao().observeActivationJobs()

    /**
     * Flow that emits the activity type of the first job for the user's imei
     * whose UAC flow finished and that has no resolution yet.
     */
    fun getJobInProgressActivityTypeStateFlow(): Flow<ActivationJobEntity.ActivityType?> {
        // The imei held in timeStamp comes from the login status and falls back to the assigned
        // device, each normalised through Long.
        return combine(
            getActivationJobsFlow(),
            this@SubscriptionsManager.logInManager.loggedInStatusStateFlow.asFlow(),
        ) { jobs, loggedInStatus: LoggedInStatus ->
            val timeStamp =
                loggedInStatus
                    .deviceImei()
                    ?.toLong()
                    ?.toString()
                    ?: this@SubscriptionsManager.logInManager.assignedDeviceImei?.toLong()?.toString()

            // The jobs keep the order in which the DAO emits them, so with several matches the
            // first one listed is reported.
            jobs
                .filter {
                (
                    it.imei == timeStamp &&
                        it.resolution == null &&
                        (it.uacAction == ActivationJobEntity.UACAction.Finished)
                    )
            }.map {
                    job ->
                job.activityType
            }.firstOrNull()
        }
    }

    /**
     * Flow that emits the user's most recent job whose UAC flow finished,
     * if that job has a resolution state of Failed or Timeout.
     */
    fun getLatestJobIfTimeoutOrFailedStateFlow(): Flow<ActivationJobEntity?> =
        combine(getActivationJobsFlow(), logInManager.loggedInStatusStateFlow.asFlow()) { jobs, loggedInStatus ->
            val timeStamp =
                loggedInStatus
                    .deviceImei()
                    ?.toLong()
                    ?.toString()
                    ?: logInManager.assignedDeviceImei?.toLong()?.toString()

            // Sorted newest startDate first, so only the newest finished job for this imei is
            // examined.
            val retrievedJobs =
                jobs
                    .filter {
                        it.imei == timeStamp &&
                            (it.uacAction == ActivationJobEntity.UACAction.Finished)
                    }.sortedWith(ActivationJobTimeComparator())
                    .firstOrNull()

            // Only that newest job is tested. If it has no resolution or is Finished, the flow
            // emits null, even when an older job failed or timed out.
            retrievedJobs?.takeIf {
                it.resolution in
                    listOf(ActivationJobEntity.Resolution.Failed, ActivationJobEntity.Resolution.Timeout)
            }
        }

    /**
     * Runs the DAO's getQuery for the imei on the IO dispatcher and returns its result unchanged.
     */
    suspend fun getPackageInstanceId(imei: String) =
        withContext(Dispatchers.IO) {
            getSubscriptionDao()
                .getQuery(imei)
        }
}
