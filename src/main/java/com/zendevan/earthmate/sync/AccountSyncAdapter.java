package com.zendevan.earthmate.sync;

import timber.log.Timber;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.SyncPrefs;
import com.zendevan.components.iridium.EnvironmentResetter;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicy;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.systemcontacts.SystemContactsScheduler;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.sync.cloudstorage.AcceptanceState;
import com.zendevan.earthmate.sync.cloudstorage.AcceptanceStore;
import com.zendevan.earthmate.sync.models.ActivateRequestModel;
import com.zendevan.earthmate.sync.models.ActivateResponseModel;
import com.zendevan.earthmate.sync.models.DeviceModel;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.SyncError.SyncErrorCode;
import com.zendevan.earthmate.sync.models.SyncInfoModel;
import com.zendevan.earthmate.sync.models.User;
import com.zendevan.earthmate.sync.models.UserInfo;

import java.util.Date;

import app.account.sync.AccountFeatureStore;

/**
 * Syncs the Explore account: account info, user, device data and messaging. When cloud storage is
 * enabled it also syncs tracks, waypoints, routes, navigation state and pending downloads. The
 * injected fields are null until onPerformSync runs inject.
 */
public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
    LogInManager m_logInManager;

    ExploreSyncApiServiceHolder m_exploreSyncApiServiceHolder;
    WebServiceHolder m_deploymentEnvironmentManager;
    ExploreAccountUtils.AccountInfoUpdater m_appliesUserInfo;
    EnvironmentResetter m_transientComponentManager;
    SystemContactsScheduler m_systemContactsSyncManager;
    GarminMessengerClient m_garminMessengerClient;
    ServiceIntentFactory m_serviceIntents;
    ExploreSyncStatusBuilder m_featuresFactory;
    AccountFeatureStore m_exploreFeatureManager;
    DeviceCommandModifiedTracker m_deviceCommandsPrefs;
    SyncTimestamps m_lastWebSyncSettings;
    UpdateCheckPolicy m_latestFirmwareUpdateTimeManager;
    SyncRunner m_navObjectWebSync;
    RouteManager m_routeManager;

    private static final String LOG_TAG = "ExploreAccountSync";

    /**
     * Loaded from the log-in manager at the start of each sync. refreshAccountInfo may replace it
     * with an updated copy.
     */
    private ExploreAccountInfo m_accountInfo;

    public AccountSyncAdapter(Context context) {
        // autoInitialize is true, so the framework handles an account whose syncable state is
        // unknown without a separate initialization request.
        super(context, true);
    }

    /**
     * Logs a sync message.
     */
    public static void log(String message) {
        Timber.d(message);
    }

    /**
     * Returns true when the client has failed. A failure with no recorded error is reported as
     * TimeoutError.
     */
    public final boolean checkAndReportError(ExploreSyncApiClient client, SyncErrorHolder errorHolder, SyncResult result) {
        boolean isError = client.hasFailed();
        // If we failed, we may have a more detailed SyncError, otherwise fall back to a timeout error.
        SyncError error = errorHolder.takeLastError();
        if (isError) {
            if (error == null) {
                error = new SyncError(SyncErrorCode.TimeoutError);
            }
            reportSyncError(error, result);
        }
        return isError;
    }

    public final boolean isCloudStorageEnabled() {
        // Read fresh on each call, so the repeated checks during a sync see a change made
        // mid-sync.
        return AcceptanceStore.INSTANCE.getAcceptance(getContext()) == AcceptanceState.Enabled;
    }

    /**
     * Returns true, meaning abort, only when the URL is null or empty. Connectivity only chooses
     * which error code is reported.
     */
    public final boolean checkSyncUrl(SyncResult result, String syncUrl) {
        // We have a connection, if we don't have a SyncUrl, try again later.
        if (ExploreNetworkReachability.isNetworkConnected(getContext())) {
            if (syncUrl == null || syncUrl.isEmpty()) {
                reportSyncError(new SyncError(SyncErrorCode.MissingSyncUrl), result);
                // Abort the sync, no point in continuing.
                return true;
            }
        } else {
            // Check if we were ever able to get a SyncUrl.
            if (syncUrl == null || syncUrl.isEmpty()) {
                reportSyncError(new SyncError(SyncErrorCode.MissingSyncUrlNoInternet), result);
                return true;
            }
        }
        // Default, continue with the sync.
        return false;
    }

    /**
     * Gets any updated Account Info for the current user.
     * @return true if the account info is valid. false otherwise.
     */
    public final boolean refreshAccountInfo(SyncErrorListener errorListener) {
        // Kept to detect change; the log-in manager is written only when the refreshed info
        // differs.
        ExploreAccountInfo previous = m_accountInfo;
        if (m_accountInfo == null) {
            return false;
        }

        if (m_accountInfo.username() == null) {
            // username is null. assume it is the same as accountName until we get some better information.
            m_accountInfo = m_accountInfo.newBuilder()
                    .setUsername(m_accountInfo.accountName())
                    .build();
        }

        // Get the sync server.
        SyncInfoFetcher syncInfoFetcher = new SyncInfoFetcher(m_deploymentEnvironmentManager.getSyncInfoService(), errorListener);
        SyncInfoModel syncInfoModel = syncInfoFetcher.getSyncInfo(java.util.UUID.fromString(m_accountInfo.customerGuid()));

        // A null or unchanged URL keeps the stored one, so a failed fetch never clears a known
        // sync URL.
        String url = syncInfoModel != null ? syncInfoModel.SyncURL : null;
        if (url != null && !url.equals(m_accountInfo.syncUrl())) {
            m_accountInfo = m_accountInfo.newBuilder()
                    .setSyncUrl(url)
                    .build();
        }

        if(!m_accountInfo.equals(previous)) {
            m_logInManager.setAccountInfo(m_accountInfo);
        }

        // Valid only with both a username and a sync URL. The username is null here only if
        // accountName was null.
        return m_accountInfo.username() != null
                && m_accountInfo.syncUrl() != null;
    }

    /**
     * Handles the reporting of syncErrors.
     * Specific handlers for specific errors codes work as follows:
     * <ul>
     * <li><code>AuthenticationError</code> increments the sync result's auth exception count and,
     * for reason code 3, clears the account's features</li>
     * <li>
     * <code> TimeoutError, IOError</code> increment the sync result's IO exception count </li>
     * <li><code>UnOwnedDeviceError, UnassignedDeviceError, UnknownDeviceError, ParseError</code>
     * increment the sync result's parse exception count </li>
     * </ul>
     * Followed by:
     * Sending a broadcast so that listeners may display more specific errors to the user.
     *
     * @param error  - a SyncError object returned from a client call.
     * @param result - The sync result object from onPerformSync(...)
     */
    public final void reportSyncError(SyncError error, SyncResult result) {
        // error must not be null; it is dereferenced for the log message.
        log("Sync Error: " + error.getMessage(getContext()));

        SyncErrorCode errorCode = error.getErrorCode();
        if (errorCode != null) {
            switch (errorCode) {
                case TimeoutError:
                case IOError:
                    ++result.stats.numIoExceptions;
                    break;
                case UnOwnedDeviceError:
                case UnassignedDeviceError:
                case UnknownDeviceError:
                case ParseError:
                    ++result.stats.numParseExceptions;
                    break;
                case AuthenticationError:
                    ++result.stats.numAuthExceptions;
                    String name = m_accountInfo.accountName();
                    // Only reason code 3 clears features; other authentication failures keep them.
                    if (name != null && error.getReasonCode() == 3) {
                        m_exploreFeatureManager.setFeatures(name, null);
                    }
                    break;
                case InternalError:
                    break;
                case MissingSyncUrl:
                    break;
                case MissingSyncUrlNoInternet:
                    break;
                case IncorrectUsername:
                    break;
            }
        }

        // Broadcast for every error, including codes that change no counter.
        Intent intent = new Intent("com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR");
        intent.putExtra("com.zendevan.intent.extra.EXPLORE_ACCOUNTSYNC_SYNC_ERROR", error);
        getContext().sendBroadcast(intent);
        // SyncService listens on the local broadcast manager.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Contacts-only sync. Returns false without an assigned device or an authenticated API
     * service. Unlike onPerformSync, it does not refresh account info.
     */
    public boolean runSync() {
        Long currentDeviceImei = m_logInManager.getAssignedDeviceImei();
        if (currentDeviceImei == null) {
            return false;
        }
        MessagingSyncHelper helper = new MessagingSyncHelper(getContext(),
                m_lastWebSyncSettings, m_logInManager, m_systemContactsSyncManager, m_garminMessengerClient);

        // Read after the device check, so m_accountInfo is untouched when no device is assigned.
        m_accountInfo = m_logInManager.getAccountInfo();
        SyncErrorHolder errorHolder = new SyncErrorHolder();
        SyncApiService apiService = m_exploreSyncApiServiceHolder.getAuthenticatedSyncApiService();
        if (apiService == null) {
            return false;
        }

        ExploreSyncApiClient client = new ExploreSyncApiClient(apiService, errorHolder);

        return helper.syncContacts(client, currentDeviceImei, m_accountInfo, new Date());
    }

    /**
     * Gets the model of the user and updates any account information.
     * If that model has a different user name, then the username of the logged in status is updated
     * to match.
     *
     * @return true if the user was found, false if not.
     */
    public final boolean syncUserInfo(final ExploreSyncApiClient client, ExploreAccountInfo info, Long currentDeviceImei) {

        // A null user ends with false; the caller then reports the holder's last error.
        final User user = client.getUser();
        if (user == null) {
            return false;
        }

        // Activates a device by its bluetooth id and returns the IMEI. Returns null when the
        // response is missing or its IMEI is empty.
        Activator activator = new Activator() {
            @Override
            public String activate(String bluetoothId) {
                ActivateRequestModel activateRequest = new ActivateRequestModel();
                activateRequest.DeviceIdentity = bluetoothId;

                final ActivateResponseModel model = client.activateDevice(activateRequest);
                if (model != null && !TextUtils.isEmpty(model.IMEI)) {
                    return model.IMEI;
                }

                return null;
            }
        };

        m_appliesUserInfo.updateAccountInfo(UserInfo.processUser(user), info.newBuilder(), activator,
                currentDeviceImei, info.accountName());

        // Update the logged in status with login name.
        if (user.login() != null) {
            // Renames only when a known account name differs from the login. The current device
            // IMEI and bluetooth address are kept.
            if (info.accountName() != null && !user.login().equals(info.accountName())) {
                LoggedInStatus loggedInStatus = LoggedInStatus.builder()
                        .exploreAccount(user.login())
                        .deviceImei(m_logInManager.getLoggedInStatus().deviceImei())
                        .deviceBluetoothAddress(m_logInManager.getLoggedInStatus().deviceBluetoothAddress())
                        .build();

                m_logInManager.setLoggedInStatus(loggedInStatus);
            }
        }

        return true;
    }

    /**
     * Syncs this account.
     * Refreshes the account info and the user, then syncs the messaging data and, while cloud
     * storage is enabled, the navigation objects. Any step that fails ends the sync.
     * Once the sync is complete, a broadcast is sent indicating the sync is complete.
     *
     * @param syncResult The sync result object with failure details.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
            SyncResult syncResult) {
        // Inject this adapter's dependencies.
        ZendeVanApplication dApplication = (ZendeVanApplication) getContext().getApplicationContext();
        // Must run before any injected field is used; every field below is null until then.
        dApplication.getApplicationComponent().inject(this);

        try {
            log("Performing Explore Account Sync...");

            // The error report below reads the account's name.
            m_accountInfo = m_logInManager.getAccountInfo();
            final boolean sessionValid = m_logInManager.checkCredentialsValidity();

            if (!sessionValid) {
                Timber.d("Sync Error: Sesssion expired");
                reportSyncError(new SyncError(SyncErrorCode.AuthenticationError), syncResult);
                // Continue on and try to sync anyway.
            }

            // Reloaded on every sync so that info changed outside the adapter is used by the
            // refresh.
            m_accountInfo = m_logInManager.getAccountInfo();
            SyncErrorHolder errorHolder = new SyncErrorHolder();
            if (!refreshAccountInfo(errorHolder)) {
                // Refreshing failed: stop if the sync url is missing, otherwise report the error.
                if (checkSyncUrl(syncResult, m_accountInfo.syncUrl())) {
                    return;
                }
                reportSyncError(errorHolder.takeLastError(), syncResult);
                return;
            }

            // Without an authenticated API service the sync ends silently, with no error, no done
            // broadcast and no last-sync time.
            SyncApiService apiService = m_exploreSyncApiServiceHolder.getAuthenticatedSyncApiService();
            if (apiService == null) {
                return;
            }
            ExploreSyncApiClient client = new ExploreSyncApiClient(apiService, errorHolder);

            if (!syncUserInfo(client, m_accountInfo, m_logInManager.getCurrentPairedDeviceImei())) {
                SyncError userError = errorHolder.takeLastError();
                reportSyncError(userError != null ? userError : new SyncError(SyncErrorCode.TimeoutError), syncResult);
                return;
            }

            // The firmware check runs as a separate service, independent of the outcome of this
            // sync.
            if (m_latestFirmwareUpdateTimeManager.shouldCheck()) {
                getContext().startService(m_serviceIntents.createFirmwareCheckIntent());
            }

            // Fetch the device model of the assigned or stand-alone device.
            DeviceModel deviceModel = null;
            // An assigned device takes precedence over a stand-alone one. With neither, no device
            // data is synced, but the done broadcast still goes out.
            if (m_accountInfo.assignedImei() != null) {
                deviceModel = client.getDevice(m_accountInfo.assignedImei());
            } else if (m_accountInfo.standAloneImei() != null) {
                deviceModel = client.getDevice(m_accountInfo.standAloneImei());
            }

            // A failed device fetch stops the sync before any sync date is written.
            if (checkAndReportError(client, errorHolder, syncResult)) {
                return;
            }

            if (deviceModel != null && deviceModel.SyncData != null) {
                Date lastWebSyncWaypoints = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.Waypoints);
                Date lastWebSyncRoutes = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.Routes);
                Date lastPresetSync = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.Presets);
                Date lastQuickTextSync = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.QuickTexts);
                Date lastContactsSync = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.Contacts);
                Date lastDeviceCommandsSync = deviceModel.SyncData.get(DeviceModel.SyncDataDataType.DeviceCommands);

                // Saved before the messaging sync, so it persists even if a later step fails.
                m_deviceCommandsPrefs.setModifiedDate(getContext(), lastDeviceCommandsSync);

                final MessagingSyncHelper messagingSyncHelper = new MessagingSyncHelper(getContext(),
                        m_lastWebSyncSettings, m_logInManager, m_systemContactsSyncManager, m_garminMessengerClient);
                messagingSyncHelper.syncAll(client, m_accountInfo, lastPresetSync, lastQuickTextSync, lastContactsSync,
                        true, true, true);

                if (checkAndReportError(client, errorHolder, syncResult)) {
                    return;
                }

                // Unless cloud storage is disabled, start the track sync.
                if (isCloudStorageEnabled()) {
                    getContext().startService(m_serviceIntents.createExploreTrackSyncIntent());
                }

                // If cloud storage is enabled, then sync waypoints.
                if (isCloudStorageEnabled()) {
                    m_navObjectWebSync.syncWaypoints(client, m_accountInfo, lastWebSyncWaypoints);
                    if (checkAndReportError(client, errorHolder, syncResult)) {
                        return;
                    }
                }

                // If cloud storage is enabled, then sync routes.
                if (isCloudStorageEnabled()) {
                    m_navObjectWebSync.syncRoutes(client, m_accountInfo, lastWebSyncRoutes);
                    if (checkAndReportError(client, errorHolder, syncResult)) {
                        return;
                    }
                }

                // Push the navigation state.
                if (isCloudStorageEnabled()) {
                    m_navObjectWebSync.pushNavigationState(client, m_routeManager);
                    if (checkAndReportError(client, errorHolder, syncResult)) {
                        return;
                    }
                }

                // Each cloud step re-checks acceptance, so disabling cloud storage mid-sync skips
                // the steps still to come.
                if (isCloudStorageEnabled()) {
                    m_navObjectWebSync.uploadPendingDownloads(client, m_accountInfo);
                    if (checkAndReportError(client, errorHolder, syncResult)) {
                        return;
                    }
                }
            }

            // Send broadcast that the sync is done.
            Intent syncIntent = new Intent(getContext().getString(R.string.accountsync_completed_action));
            // Also sent when there was no device model, so it does not mean device data was
            // synced.
            getContext().sendBroadcast(syncIntent);

            // Written only on this path; every early return keeps the previous last-sync time.
            Date lastSyncDate = new Date(System.currentTimeMillis());
            SyncPrefs.INSTANCE.setLastSyncTime(getContext(), lastSyncDate);

            log("Explore Account Sync Finished with " + client.getResultSummary());
        } catch (Exception exception) {
            // Report any unexpected failure as an internal error.
            log("Explore Account Sync terminated due to exception: " + exception.toString());
            // Any exception ends the sync with InternalError; no done broadcast is sent.
            reportSyncError(new SyncError(SyncErrorCode.InternalError), syncResult);
        }
    }
}
