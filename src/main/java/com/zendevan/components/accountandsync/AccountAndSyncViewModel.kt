/*
 * Exposes account, sign-in and sync state to the UI as state flows, and runs the network refreshes
 * that update that state. Most flows are seeded once at construction from the login manager or the
 * preference store, and change only through the refresh and setter methods. Profile fetches,
 * live-track lookups and sign-out cleanup run in viewModelScope on the IO dispatcher, so they are
 * cancelled when the view model is cleared. Fetched profile data goes into the system account
 * first and is then read back into the name and image flows. Share info goes into the preference
 * store.
 */
package com.zendevan.components.accountandsync

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevan.appcore.LoginPreferences
import com.zendevan.components.login.EarthmateSystemAccountProvider
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.Event
import com.zendevan.components.login.util.WebMapShareInfo
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.login.util.getAccessTokenFromCredentials
import com.zendevan.components.presets.GarminMessengerClient
import com.zendevan.components.web.exploresync.ExploreSyncClient
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.sync.AccountSyncAdapter
import com.zendevan.earthmate.sync.models.GCUserProfile
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountAndSyncViewModel internal constructor(
    private val logInManager: LogInManager,
    private val messengerClient: GarminMessengerClient,
    private val systemAccountProvider: EarthmateSystemAccountProvider,
    private val subscriptionsManager: SubscriptionsManager,
    private val accountStore: LoginPreferences,
    private val exploreSyncClient: ExploreSyncClient,
    private val syncAdapter: AccountSyncAdapter
) : ViewModel() {

    /**
     * Holds the latest click wrapped in an Event; null means nothing has been posted yet.
     */
    private val accountAndSyncClickEventMutableFlow = MutableStateFlow<Event<SyncScreenState>?>(null)
    private val accountAndSyncClickEventFlow: Flow<Event<SyncScreenState>?> =
        accountAndSyncClickEventMutableFlow.asStateFlow()

    private val accountAndSyncPageMutableStateFlow = MutableStateFlow<DialogAction>(DialogAction.Dismiss)
    private val accountAndSyncPageStateFlow = accountAndSyncPageMutableStateFlow

    private val lastSyncTimeMutableFlow = MutableStateFlow<Date?>(null)
    private val lastSyncTimeFlow = lastSyncTimeMutableFlow

    /**
     * Seeded from the account info at construction; later account changes appear only after
     * refreshGcProfileInfo.
     */
    private val gcFullNameMutableFlow =
        MutableStateFlow(logInManager.accountInfo.garminConnectFullName())
    private val gcFullNameFlow = gcFullNameMutableFlow

    private val gcProfileImageUrlMutableFlow =
        MutableStateFlow(logInManager.accountInfo.userProfileImageUrl())
    private val gcProfileImageUrlFlow = gcProfileImageUrlMutableFlow

    private val isLoggedInMutableFlow =
        MutableStateFlow(logInManager.getLoggedInStatus().isSignedIn)
    private val isLoggedInFlow = isLoggedInMutableFlow

    /**
     * Null until a fetch reports a value, because the live-track refresh may store a null result.
     */
    private val isLivetrackEnabledMutableFlow =
        MutableStateFlow<Boolean?>(accountStore.getAccountFlag())
    private val isLivetrackEnabledFlow = isLivetrackEnabledMutableFlow

    private val isSessionExpiredMutableFlow = MutableStateFlow(false)
    private val isSessionExpiredFlow = isSessionExpiredMutableFlow

    /**
     * Read once at construction, so a later account switch does not change what getUserEmail
     * returns.
     */
    private val userEmail: String? = logInManager.accountInfo.accountName()
    private val manageGarminAccountUrl: Uri = Uri.parse("https://www.account-portal.example/account/profile/")
    private val viewAndDownloadDataOnlineUrl: Uri =
        Uri.parse("https://www.account-portal.example/account/datamanagement/")

    fun refreshLoggedInState() {
        isLoggedInMutableFlow.value = logInManager.getLoggedInStatus().isSignedIn
    }

    /**
     * Counts as expired when there are no credentials, no token, or an empty token value.
     */
    fun refreshSessionExpired() {
        isSessionExpiredMutableFlow.value =
            logInManager.garminCredentials?.accessToken?.value.isNullOrEmpty()
    }

    /**
     * Each field falls back to the current account's value when the profile or that field is null.
     * If build() yields null, the current account is written back unchanged.
     */
    private fun saveProfileToSystemAccount(profile: GCUserProfile?) {
        val currentAccount = logInManager.accountInfo
        val accountInfo = currentAccount.newBuilder()
            .setGarminConnectFullName(profile?.fullName ?: currentAccount.garminConnectFullName())
            .setUserProfileImageUrl(
                profile?.profileImageUrlMedium ?: currentAccount.userProfileImageUrl()).build()
                ?: currentAccount
        systemAccountProvider.setAccountInfo(accountInfo)
    }

    /**
     * A null info resets both flags to false and both stored values to null.
     */
    private fun applyShareInfo(info: WebMapShareInfo?) {
        accountStore.setAccountFlag(info?.isLiveTrackEnabled ?: false)
        accountStore.setRefreshToken(info?.liveTrackUrl)
        accountStore.setFlag(info?.isMapShareEnabled ?: false)
        accountStore.setSessionToken(info?.mapShareUrl)
    }

    fun setPage(page: DialogAction) {
        accountAndSyncPageMutableStateFlow.value = page
    }

    fun setLastSyncTime(date: Date?) {
        lastSyncTimeMutableFlow.value = date
    }

    /**
     * Does not update the logged-in flow; refreshLoggedInState must be called to read the new
     * status.
     */
    fun signOut() {
        logInManager.signOut()

        // Launched after the synchronous sign-out, so subscription cleanup may finish after this
        // method returns.
        viewModelScope.launch(Dispatchers.IO) { subscriptionsManager.stopPollerAndClearSubsInfo() }
    }

    fun refreshGcProfileInfo() {
        gcProfileImageUrlMutableFlow.value = logInManager.accountInfo.userProfileImageUrl()
        gcFullNameMutableFlow.value = logInManager.accountInfo.garminConnectFullName()
    }

    fun getAccountAndSyncClickEventFlow(): Flow<Event<SyncScreenState>?> =
        accountAndSyncClickEventFlow

    fun getAccountAndSyncPageStateFlow(): StateFlow<DialogAction> = accountAndSyncPageStateFlow

    fun getCustomerGuid(): String? = logInManager.accountInfo.customerGuid()

    fun getGcFullNameFlow(): StateFlow<String?> = gcFullNameFlow

    fun getGcProfileImageUrlFlow(): StateFlow<String?> = gcProfileImageUrlFlow

    fun getLastSyncTimeFlow(): StateFlow<Date?> = lastSyncTimeFlow

    fun getManageGarminAccountUrl(): Uri = manageGarminAccountUrl

    fun getUserEmail(): String? = userEmail

    fun fetchUserProfileAndSave() {
        viewModelScope.launch(Dispatchers.IO) {
            // With no credentials the authorization is an empty string, and the profile request is
            // still sent with it.
            val accessTokenAuthorization = logInManager.garminCredentials?.let {
                getAccessTokenAuthorization(getAccessTokenFromCredentials(it).value)
            } ?: ""
            val userProfile = messengerClient.getGarminConnectUserProfile(
                AccessToken(accessTokenAuthorization))
            saveProfileToSystemAccount(userProfile)
            // Must run after saveProfileToSystemAccount, because it reads the name and image back
            // from logInManager.accountInfo.
            refreshGcProfileInfo()
        }
    }

    fun getViewAndDownloadDataOnlineUrl(): Uri = viewAndDownloadDataOnlineUrl


    /**
     * Replaces any earlier unconsumed event, so only the latest click is kept.
     */
    fun postClickEvent(click: SyncScreenState) {
        accountAndSyncClickEventMutableFlow.value = Event(click)
    }

    fun getIsLivetrackEnabledFlow(): StateFlow<Boolean?> =
        isLivetrackEnabledFlow

    fun getIsLoggedInFlow(): StateFlow<Boolean> = isLoggedInFlow

    fun getIsSessionExpiredFlow(): StateFlow<Boolean> = isSessionExpiredFlow

    fun refreshLiveTrackState() {
        viewModelScope.launch(Dispatchers.IO) {
            // Without credentials the coroutine ends here and leaves the stored flags and the flow
            // unchanged.
            val credentials = logInManager.garminCredentials ?: return@launch

            val info = exploreSyncClient.getMapShareInfo(
                accessToken = getAccessTokenAuthorization(credentials.accessToken.value),
                clientId = logInManager.accountInfo.customerGuid() ?: "",
                baseUrl = logInManager.accountInfo.syncUrl() ?: ""
            )

            // Read before applyShareInfo overwrites the stored flag, so the comparison sees the
            // previous value. For example, if it was false and the response reports true, a sync
            // runs.
            val oldFlag = accountStore.getFlag()
            if (oldFlag != info?.isMapShareEnabled) {
                syncAdapter.runSync()
            }

            applyShareInfo(info)
            // Published after the store is written, so observers never see a value the store does
            // not yet hold.
            isLivetrackEnabledMutableFlow.value = info?.isLiveTrackEnabled
        }
    }
}
