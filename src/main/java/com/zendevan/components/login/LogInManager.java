/*
 * Manages the app's signed-in state and which device it is bound to. `login` turns credentials
 * into an authorization header and asks the sync info service for a sync URL. If needed it
 * provisions an account and polls until it is ready, then fetches the user and decides which
 * device IMEI to keep. It then writes the account into the system account store and publishes a
 * new `LoggedInStatus`. `setLoggedInStatus` is the only place after construction that changes the
 * cached status: it emits it, persists it and, when it differs, pushes it to the components passed
 * to `init`, so `init` must run before any status change. Remote lookups run on single-thread
 * executors and are awaited with `Future.get`, so the public methods that use them block the
 * caller.
 */
package com.zendevan.components.login;

import timber.log.Timber;

import app.pairing.WirelessIdentityManager;
import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.appcore.UserType;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.appcore.UserTypePrefs;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.EnvironmentResetter;
import com.zendevan.components.iridium.IridiumCallbacks;
import com.zendevan.components.login.util.CreateExploreAccountResponse;
import com.zendevan.components.login.util.GarminCredentials;
import com.zendevan.components.pairing.conflict.ConflictStateHolder;
import com.zendevan.components.pairing.conflict.UacOperationStore;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.web.SyncInfoService;
import com.zendevan.components.web.SyncLoginService;
import com.zendevan.components.web.SyncApiFactory;
import com.zendevan.components.web.messenger.models.DeviceDisplayInformation;
import com.zendevan.components.web.messenger.models.DeviceIdentifier;
import com.zendevan.components.web.messenger.models.RmaSwapOptions;
import com.zendevan.components.web.uac.SubscriptionsClient;
import com.zendevan.components.web.uac.models.DeviceAvailabilityModel;
import com.zendevan.datacore.web.DeviceRow;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.sync.ExploreAccountUtils;
import com.zendevan.earthmate.sync.Activator;
import com.zendevan.earthmate.sync.ExploreSyncStatus;
import com.zendevan.earthmate.sync.SyncErrorHolder;
import com.zendevan.earthmate.sync.SyncInfoFetcher;
import com.zendevan.earthmate.sync.SyncLoginRestClient;
import com.zendevan.earthmate.sync.models.ActivateRequestModel;
import com.zendevan.earthmate.sync.models.ActivateResponseModel;
import com.zendevan.earthmate.sync.models.GCUserProfile;
import com.zendevan.earthmate.sync.models.SyncInfoModel;
import com.zendevan.earthmate.sync.models.User;
import com.zendevan.earthmate.sync.models.UserInfo;
import com.zendevan.earthmate.util.CompanionDeviceUtil;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.libcore.ObjectEquality;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

import static com.zendevan.components.login.util.SSOAuthUtilKt.getAccessTokenAuthorization;
import static com.zendevan.components.login.util.SSOAuthUtilKt.getAccessTokenFromCredentials;
import static com.zendevan.components.login.util.SSOAuthUtilKt.getMfaTokenFromCredentials;
import static com.zendevan.components.login.util.SSOAuthUtilKt.getRefreshTokenFromCredentials;
import static com.zendevan.components.login.util.WebTypesKt.getEmptyCredentials;
import static com.zendevan.components.myinreach.uac.RmaSwapMappingsKt.toDeviceIdentifiers;
import static com.zendevan.components.myinreach.uac.RmaSwapMappingsKt.toUacDevices;

/**
 * Acts as the `Activator` for the sync layer, so `activate` can register a device identity using
 * the authorization that `login` stored.
 */
public class LogInManager implements Activator {
    private final EarthmateSystemAccountProvider m_systemAccountProvider;
    private final LoggedInStatusStore m_loggedInStatusStore;
    private final GarminTokenExchangerClient m_tokenExchangerClient;
    private final Context m_context;
    private final OkHttpClient m_okHttpClient;
    private final ExploreAccountUtils.AccountInfoUpdater m_appliesUserInfo;
    private final WirelessIdentityManager m_wirelessIdentityManager;
    private final ServiceIntentFactory m_serviceIntents;
    private WebServiceHolder m_deploymentEnvironmentManager;
    private final GarminMessengerClient m_garminMessengerClient;
    private final BluetoothAdapterWrapper m_wirelessAdapter;
    private SubscriptionsClient m_subscriptionsClient;
    private final LoginPreferences m_exploreAccountStore;
    /**
     * Authorization header built from the access token in the last `login` call. It stays null
     * until then and is reused by `activate` and by the messenger and subscription lookups.
     */
    private String authorization;
    /**
     * Both REST clients are rebuilt by `initSyncInfoClient` and `initSyncLoginClient`, and stay
     * null until those run; `activate` checks the login client for null before using it.
     */
    private SyncInfoFetcher m_syncInfoRestClient;
    private SyncLoginRestClient m_syncLoginRestClient;
    /**
     * A `BehaviorSubject` replays the latest status to each new subscriber; only
     * `setLoggedInStatus` pushes into it.
     */
    private io.reactivex.subjects.BehaviorSubject<LoggedInStatus> loggedInStatusStateFlow =
            io.reactivex.subjects.BehaviorSubject.create();
    io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Null until the first `setLoggedInStatus`. Many methods below dereference it directly, so
     * they require a status to have been set.
     */
    private LoggedInStatus m_loggedInStatus;
    /**
     * This field and the five below are set by `init`, not the constructor, and stay null until
     * `init` runs.
     */
    private DeviceConfigurationRepository m_deviceConfigurationManager;
    private AccountFeatureStore m_exploreFeatureManager;
    private DeviceStore m_exploreDeviceManager;
    private IridiumCallbacks m_sppWirelessHandlerThread;
    private EnvironmentResetter m_transientComponentManager;
    private ExploreAccountUtils.SyncDataCleaner m_deletesSyncedInfo;
    /**
     * One error holder is shared by both REST clients, so sync info and sync login errors are
     * recorded in the same place.
     */
    private final SyncErrorHolder m_errorHandler = new SyncErrorHolder();
    /**
     * Volatile so that the flag set and cleared on another thread by `migrateAccount` is seen by
     * later callers.
     */
    private volatile boolean isMigrating = false;

    public LogInManager(EarthmateSystemAccountProvider m_systemAccountProvider,
                        LoggedInStatusStore m_loggedInStatusStore,
                        GarminTokenExchangerClient m_tokenExchangerClient,
                        Context m_context,
                        OkHttpClient m_okHttpClient,
                        ExploreAccountUtils.AccountInfoUpdater m_appliesUserInfo,
                        WirelessIdentityManager m_wirelessIdentityManager,
                        ServiceIntentFactory m_serviceIntents,
                        GarminMessengerClient m_garminMessengerClient,
                        WebServiceHolder m_deploymentEnvironmentManager,
                        BluetoothAdapterWrapper m_wirelessAdapter,
                        SubscriptionsClient m_subscriptionsClient,
                        LoginPreferences m_exploreAccountStore) {
        // Starting with null means the first `setLoggedInStatus` passes a null old status to
        // `onLoggedInStatusChanged`, which then skips removing other accounts and clearing user
        // data.
        this.m_loggedInStatus = null;
        this.m_systemAccountProvider = m_systemAccountProvider;
        this.m_loggedInStatusStore = m_loggedInStatusStore;
        this.m_tokenExchangerClient = m_tokenExchangerClient;
        this.m_context = m_context;
        this.m_okHttpClient = m_okHttpClient;
        this.m_appliesUserInfo = m_appliesUserInfo;
        this.m_wirelessIdentityManager = m_wirelessIdentityManager;
        this.m_serviceIntents = m_serviceIntents;
        this.m_deploymentEnvironmentManager = m_deploymentEnvironmentManager;
        this.m_garminMessengerClient = m_garminMessengerClient;
        this.m_wirelessAdapter = m_wirelessAdapter;
        this.m_subscriptionsClient = m_subscriptionsClient;
        this.m_exploreAccountStore = m_exploreAccountStore;
    }

    /**
     * Returns true only when the creation response is non-null, marked successful, carries a job
     * id, and polling that job later reports status 3. Any other outcome returns false. Requires
     * the sync login client to be built already.
     */
    private Boolean createExploreAccount(String accessToken) {
        final CreateExploreAccountResponse createExploreAccountResponse = m_syncLoginRestClient.createExploreAccount(accessToken);
        if (createExploreAccountResponse == null) {
            return false;
        }

        if (createExploreAccountResponse.getSuccessful()) {
            Integer jobId = createExploreAccountResponse.getJobId();
            return jobId != null &&
                    pollCreationStatus(jobId, accessToken);
        }
        return false;
    }

    /**
     * Runs the device display lookup on a one-off thread and blocks until it finishes. A failed or
     * interrupted wait and an empty Optional all produce null, which callers pass on to the
     * mapping as is.
     */
    private List<DeviceDisplayInformation> getDeviceDisplayInformation(List<DeviceIdentifier> deviceIdentifiers) {
        List<DeviceDisplayInformation> deviceDisplayInformation;
        ExecutorService executor = Executors.newSingleThreadExecutor();

        Future<List<DeviceDisplayInformation>> future = executor.submit(() ->
                m_garminMessengerClient.getDeviceDisplayInformation(authorization, deviceIdentifiers).blockingGet().orElse(null)
        );
        // `shutdown` right after `submit` lets the executor's thread end once the queued task
        // completes, without cancelling that task.
        executor.shutdown();

        try {
            deviceDisplayInformation = future.get();
        } catch (ExecutionException | InterruptedException e) {
            Timber.d("Failed to retrieve Device Display Information list: " + e);
            deviceDisplayInformation = null;
        }

        return deviceDisplayInformation;
    }

    /**
     * Returns null without any remote call when no device is paired. Otherwise it blocks on the
     * swap-options lookup for the paired IMEI, and a failure or empty result also yields null.
     */
    private RmaSwapOptions getRmaSwapOptions() {
        RmaSwapOptions rmaSwapOptions;
        if (m_loggedInStatus.deviceImei() != null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();

            Future<RmaSwapOptions> future = executor.submit(() ->
                    m_garminMessengerClient.getRmaSwapOptions(authorization, m_loggedInStatus.deviceImei()).blockingGet().orElse(null)
            );
            executor.shutdown();

            try {
                rmaSwapOptions = future.get();
            } catch (ExecutionException | InterruptedException e) {
                Timber.d("Failed to retrieve RmaSwapOptions: " + e);
                rmaSwapOptions = null;
            }
        } else {
            rmaSwapOptions = null;
        }

        return rmaSwapOptions;
    }

    /**
     * An IMEI counts as active when it appears in either the assigned device rows or the activated
     * device rows of the user; a null IMEI is never active. Example: IMEI 42 present only in
     * `activatedDeviceRows` returns true.
     */
    private boolean isDeviceActiveOnCurrentAccount(UserInfo userInfo, Long deviceImei) {
        boolean isDeviceActiveOnAccount = false;
        if (deviceImei != null) {
            for (DeviceRow deviceRow : userInfo.deviceRows()) {
                // `longValue` makes this a numeric comparison; comparing two boxed `Long` objects
                // with `==` would compare references instead.
                if (deviceRow.getImei() == deviceImei.longValue()) {
                    isDeviceActiveOnAccount = true;
                }
            }
        }

        if (deviceImei != null) {
            for (DeviceRow deviceRow : userInfo.activatedDeviceRows()) {
                if (deviceRow.getImei() == deviceImei.longValue()) {
                    isDeviceActiveOnAccount = true;
                }
            }
        }

        return isDeviceActiveOnAccount;
    }

    /**
     * Pushes the new IMEI and account to the components from `init`, then resets transient
     * application state. It is called only when the status really changed.
     */
    private void onLoggedInStatusChanged(LoggedInStatus oldStatus, LoggedInStatus newStatus) {
        m_deviceConfigurationManager.setCurrentImei(newStatus.deviceImei());
        m_exploreFeatureManager.setAccount(newStatus.exploreAccount());
        m_exploreDeviceManager.setAccount(newStatus.exploreAccount());
        m_sppWirelessHandlerThread.setLoggedInStatus(newStatus);
        m_transientComponentManager.resetApplication();
        // On the very first status there is no previous account or device, so cleanup is skipped.
        if (oldStatus != null) {
            //Remove all accounts other than the current one.
            m_systemAccountProvider.removeAccountsExcept(newStatus.exploreAccount());
            // User data is cleared only when both the Bluetooth address and the IMEI count as
            // changed, and each counts as changed when either side is null or the values differ.
            // Example: old IMEI 1 with address A to new IMEI 2 with address B clears; old IMEI 1
            // to new IMEI 1 with only the account changed does not.
            if ((oldStatus.deviceBluetoothAddress() == null || newStatus.deviceBluetoothAddress() == null ||
                    !ObjectEquality.equalsNullSafe(oldStatus.deviceBluetoothAddress(), newStatus.deviceBluetoothAddress())) &&
                    (oldStatus.deviceImei() == null || newStatus.deviceImei() == null ||
                            !ObjectEquality.equalsNullSafe(oldStatus.deviceImei(), newStatus.deviceImei()))
            ) {
                m_deletesSyncedInfo.clearUserData();
            }
        }
    }

    /**
     * Polls at most 15 times with a 4000 ms sleep before each call, so it waits up to about 60 s.
     * Status 3 returns true, statuses 4, 5 and 7 return false, and any other status keeps polling
     * until the tries run out.
     */
    private boolean pollCreationStatus(Integer jobId, String accessToken) {
        int result;

        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(4000);
            } catch (Exception ex) {
                // An interrupted or failed sleep is only logged, and the poll for that round still
                // runs.
                Timber.d("Thread sleep caused an error");
            }

            result = m_syncLoginRestClient.getAccountCreationStatus(accessToken, jobId);

            if (result == 3) {
                return true;
            }

            if (result == 4 || result == 5 || result == 7) {
                return false;
            }
        }

        return false;
    }

    /**
     * Reports a conflict only when the paired device is not inactive, a device is paired, its IMEI
     * differs from the assigned one, the stored conflict preference is unchanged, and the IMEI is
     * in neither device list. Example: paired 42, assigned null, device active, 42 in no row list,
     * preference unchanged gives a conflict; otherwise the result is null.
     */
    private LoginProcessStatus.AvailabilityCallConflict solveConflict(UserInfo userInfo, Boolean isDeviceInactive) {
        Long assignedImei = userInfo.assignedDeviceImei();
        Long pairedImei = m_loggedInStatus.deviceImei();
        boolean isDeviceActiveOnCurrentAccount = isDeviceActiveOnCurrentAccount(userInfo, pairedImei);
        if(!isDeviceInactive && pairedImei != null && !pairedImei.equals(assignedImei)
                && !ConflictStateHolder.INSTANCE.isUacPreferenceChanged(m_context)
                && !isDeviceActiveOnCurrentAccount
        ) {
            return LoginProcessStatus.AvailabilityCallConflict.INSTANCE;
        }
        return null;
    }

    @Override
    public String activate(String deviceIdentity) {
        if (authorization != null && m_syncLoginRestClient != null) {
            ActivateRequestModel requestModel = new ActivateRequestModel();
            requestModel.DeviceIdentity = deviceIdentity;
            ActivateResponseModel responseModel = m_syncLoginRestClient.activate(authorization, requestModel);
            return  responseModel != null && !TextUtils.isEmpty(responseModel.IMEI) ? responseModel.IMEI : null;
        } else return null;
    }

    /**
     * With no stored credentials for the current account it returns true, since there is nothing
     * to check. Otherwise it blocks on the token check: a new token is saved and gives true. An
     * empty result overwrites the stored credentials with empty ones for the same customer id and
     * gives false, so later reads see empty credentials.
     */
    public Boolean checkCredentialsValidity() {
        GarminCredentials credentials = m_systemAccountProvider.getCredentials(m_loggedInStatus.exploreAccount());
        if (credentials != null) {
            Optional<GarminCredentials> tokenOptional = m_tokenExchangerClient.checkCredentialsSingle(credentials).blockingGet();
            if(tokenOptional.isPresent()) {
                m_systemAccountProvider.setCredentials(tokenOptional.get(), m_loggedInStatus.exploreAccount());
                return true;
            } else {
                m_systemAccountProvider.setCredentials(getEmptyCredentials(credentials.getCustomerId()), m_loggedInStatus.exploreAccount());
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The lookup runs only when no user type is stored yet or old credentials are supplied. It
     * runs in the background, so this returns before the result is known. A true answer stores
     * NORMAL, false stores OTHER, and an empty result leaves the stored type untouched.
     */
    public void checkUserType(GarminCredentials oldCredentials, String deviceImei) {
        if (!UserTypePrefs.INSTANCE.hasUserType(m_context) || oldCredentials != null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                m_garminMessengerClient.getIsNormalUserRx(oldCredentials, deviceImei).blockingGet().ifPresent(normalUser -> {
                    UserType userType = normalUser ? UserType.NORMAL :
                            UserType.OTHER;
                    UserTypePrefs.INSTANCE.setUserType(m_context, userType);
                });
            });
            executor.shutdown();
        }
    }

    /**
     * Code 3 is the value `temporaryWhitelistCurrentPairedDevice` writes. Clearing it and
     * restarting connection handling ends that temporary state.
     */
    public void clearUacPrefsIfWhitelisted() {
        UacOperationStore uacOperationStore = new UacOperationStore(m_context);
        if (uacOperationStore.getOperationCode() == 3L) {
            uacOperationStore.clear();
            forceBluetoothConnectionsRefresh();
        }
    }

    public void dispose() {
        compositeDisposable.dispose();
    }

    /**
     * Delegates to the callbacks given to `init`, so it needs `init` to have run.
     */
    public void forceBluetoothConnectionsRefresh() {
        m_sppWirelessHandlerThread.onLoginStarted();
    }

    /**
     * If the stored account still holds a password, a migration to token credentials is started,
     * but not while an emergency is active. The migration completes later on another thread, so
     * the second read here may still return the password-based info.
     */
    public ExploreAccountInfo getAccountInfo() {
        String accountName = m_loggedInStatus == null ? null : m_loggedInStatus.exploreAccount();
        ExploreAccountInfo accountInfo = m_systemAccountProvider.getAccountInfo(accountName);
        if (accountInfo.password() != null) {
            if (!InReachManager.getInstance().isEmergencyActive()) {
                migrateAccount(accountInfo);
            }
        }
        return m_systemAccountProvider.getAccountInfo(accountName);
    }

    public ExploreAccountInfo getAccountInfoForAccount(String accountName) {
        return m_systemAccountProvider.getAccountInfo(accountName);
    }

    /**
     * Returns null when there is no status or no signed-in account; otherwise it returns the
     * assigned IMEI kept in the system account store.
     */
    public Long getAssignedDeviceImei() {
        if  (m_loggedInStatus == null || m_loggedInStatus.exploreAccount() == null) {
            return null;
        }
        return m_systemAccountProvider
                .getAccountInfo(m_loggedInStatus.exploreAccount()).assignedImei();
    }

    public Long getCurrentPairedDeviceImei() {
        return m_loggedInStatus != null ? m_loggedInStatus.deviceImei() : null;
    }

    public String getDeviceBluetoothAddressByImei(Long imei) {
        return m_wirelessIdentityManager.getAddressForImei(imei);
    }

    /**
     * Requires a status to be set, because the account name is read from it directly.
     */
    public GarminCredentials getGarminCredentials() {
        return m_systemAccountProvider.getCredentials(m_loggedInStatus.exploreAccount());
    }

    public LoggedInStatus getLoggedInStatus() {
        return m_loggedInStatus;
    }

    /**
     * Subscribers receive the latest status immediately, then every later one emitted by
     * `setLoggedInStatus`.
     */
    public io.reactivex.subjects.BehaviorSubject<LoggedInStatus> getLoggedInStatusStateFlow() {
        return loggedInStatusStateFlow;
    }

    /**
     * With no status the account name is null, and the provider is queried with that null name.
     */
    public Account getSystemAccount() {
        String accountName = m_loggedInStatus == null ? null : m_loggedInStatus.exploreAccount();
        return m_systemAccountProvider.accountWithTypeAndName(accountName);
    }

    /**
     * Only fills in a missing user type. Stored credentials are preferred; otherwise the paired
     * IMEI is used, and if neither is available nothing is looked up.
     */
    public void getUserType() {
        if (!UserTypePrefs.INSTANCE.hasUserType(m_context)) {
            if (getGarminCredentials() != null) {
                checkUserType(getGarminCredentials(), null);
            } else if (m_loggedInStatus.deviceImei() != null) {
                checkUserType(null, m_loggedInStatus.deviceImei().toString());
            }
        }
    }

    /**
     * Must run before any status change, connection refresh, sign-out or unpair, because those
     * paths call the components stored here.
     */
    public void init(DeviceConfigurationRepository deviceConfigurationManager,
                     AccountFeatureStore exploreFeatureManager,
                     DeviceStore exploreDeviceManager,
                     IridiumCallbacks sppWirelessHandlerThread,
                     EnvironmentResetter transientComponentManager, ExploreAccountUtils.SyncDataCleaner deletesSyncedInfo) {
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_exploreFeatureManager = exploreFeatureManager;
        m_exploreDeviceManager = exploreDeviceManager;
        m_sppWirelessHandlerThread = sppWirelessHandlerThread;
        m_transientComponentManager = transientComponentManager;
        m_deletesSyncedInfo = deletesSyncedInfo;
    }

    /**
     * The URL comes from the current deployment environment, and `login` rebuilds this client on
     * each call, so environment changes take effect at the next login.
     */
    public void initSyncInfoClient() {
        SyncInfoService syncInfoService = SyncApiFactory.createSyncInfoService(m_okHttpClient, m_deploymentEnvironmentManager.getUrlFactory().syncAccountApi());
        m_syncInfoRestClient = new SyncInfoFetcher(syncInfoService, m_errorHandler);
    }

    /**
     * The URL passed in is the one returned by the sync info service, or the one stored in the
     * account info for `syncUserInfo`.
     */
    public void initSyncLoginClient(String url) {
        SyncLoginService syncLoginService = SyncApiFactory.createSyncLoginService(m_okHttpClient, url);
        m_syncLoginRestClient = new SyncLoginRestClient(syncLoginService, m_errorHandler);
    }

    /**
     * Returns one of three results: false when no device is paired, true or false from the
     * availability lookup, and null when the lookup fails or returns nothing. `login` treats null
     * as a failed availability check.
     */
    public Boolean isPairedDeviceInactive() {
        Boolean isInactive = null;

        if (m_loggedInStatus.deviceImei() != null) {
            Long pairedImei = m_loggedInStatus.deviceImei();
            ExecutorService executor = Executors.newSingleThreadExecutor();

            Future<DeviceAvailabilityModel> future = executor.submit(() ->
                    (DeviceAvailabilityModel) m_subscriptionsClient.getDeviceAvailabilityRx(authorization, pairedImei.toString()).blockingGet().orElse(null)
            );
            executor.shutdown();

            try {
                DeviceAvailabilityModel deviceAvailabilityModel = future.get();
                if (deviceAvailabilityModel != null) {
                    if (deviceAvailabilityModel.toDeviceAvailability() == DeviceAvailabilityModel.DeviceAvailability.INACTIVE) {
                        isInactive = true;
                    } else {
                        isInactive = false;
                    }
                }
            } catch (ExecutionException | InterruptedException e) {
                Timber.d("Failed to retrieve Device Availability: " + e);
            }
        } else isInactive = false;
        return isInactive;
    }

    /**
     * Returns a `LoginProcessStatus` instead of throwing. Early returns leave the status
     * unchanged, while success replaces it. Any exception, including one from the blocking profile
     * lookup, is caught at the end and reported as `Failed`.
     */
    public LoginProcessStatus login(GarminCredentials credentials) {
        try {
            String accessToken = getAccessTokenFromCredentials(credentials);
            // Stored in the field so that `activate` and the messenger and subscription lookups
            // reuse this login's token.
            authorization = getAccessTokenAuthorization(accessToken);

            initSyncInfoClient();
            SyncInfoModel syncInfo = m_syncInfoRestClient.getSyncInfo(credentials.getCustomerId().getValue());
            String syncUrl = syncInfo == null ? null : syncInfo.SyncURL;

            // A missing sync info response and a response without a URL both fail here, before any
            // account work.
            if (syncUrl == null) {
                Timber.d("SyncURL null %s", syncInfo);
                return LoginProcessStatus.FailedNoSyncUrl.INSTANCE;
            }

            initSyncLoginClient(syncUrl);

            // An account that is not provisioned is created first, which can block for up to about
            // a minute while the creation job is polled.
            if(!syncInfo.Provisioned) {
                String accessTokenAuthorization = getAccessTokenAuthorization(getAccessTokenFromCredentials(credentials));
                if(!createExploreAccount(accessTokenAuthorization)) {
                    return LoginProcessStatus.FailedProvisioned.INSTANCE;
                }
            }

            String tokenAuthorization = getAccessTokenAuthorization(getAccessTokenFromCredentials(credentials));
            User user = m_syncLoginRestClient.getUser(tokenAuthorization);
            if (user == null) {
                return LoginProcessStatus.FailedNoUserInfo.INSTANCE;
            }
            UserInfo userInfo = UserInfo.processUser(user);

            Long deviceImei = null;

            // The active-user flag comes from stored preferences and decides whether device
            // mismatches can be resolved or must fail.
            boolean isProUser = UserTypeChecks.INSTANCE.isActiveUser(m_context);
            boolean isFromServiceTransfer = false;
            List displayTransferInformation = null;

            // If no device is assigned on the account
            if (!userInfo.hasAnyAssignedDeviceOnAccount() && isProUser) {
                // Only the no-assigned-device path for active users checks availability up front;
                // if that check fails, login fails.
                Boolean pairedDeviceInactive = isPairedDeviceInactive();
                if (pairedDeviceInactive == null) {
                    return LoginProcessStatus.FailedDeviceAvailability.INSTANCE;
                }

                // An inactive paired device is adopted as the account's device; otherwise the IMEI
                // stays null.
                deviceImei = pairedDeviceInactive ? m_loggedInStatus.deviceImei() : deviceImei;

                LoginProcessStatus.AvailabilityCallConflict conflict = solveConflict(userInfo, pairedDeviceInactive);
                if(conflict != null) {
                    return conflict;
                }
            } else if (m_loggedInStatus.deviceImei() == null) {
                // No device is paired at the moment
                deviceImei = m_loggedInStatus.deviceImei();
            } else if (Objects.equals(userInfo.assignedDeviceImei(), m_loggedInStatus.deviceImei())
                    || isDeviceActiveOnCurrentAccount(userInfo, m_loggedInStatus.deviceImei())) {
                // The currently paired device is assigned or active on the account
                deviceImei = userInfo.assignedDeviceImei();
            } else {
                // The currently paired device differs from the one on the account
                if (!ConflictStateHolder.INSTANCE.isUacPreferenceChanged(m_context)) {
                    // For an active user with a device that differs from the account, a service
                    // transfer is tried first. Example: paired 42, assigned 7, 42 in no row list,
                    // preference unchanged, one swap source device gives IMEI 42 and a
                    // `TransferService` result.
                    if(isProUser) {
                        RmaSwapOptions rmaSwapOptions = getRmaSwapOptions();
                        // A transfer needs at least one source device. The paired device is
                        // temporarily whitelisted, and display information is attached for the
                        // caller.
                        if (rmaSwapOptions != null && !rmaSwapOptions.getSourceDevices().isEmpty()) {
                            deviceImei = m_loggedInStatus.deviceImei();
                            List<DeviceDisplayInformation> deviceDisplayInformation = getDeviceDisplayInformation(toDeviceIdentifiers(rmaSwapOptions.getSourceDevices()));
                            displayTransferInformation  = toUacDevices(rmaSwapOptions.getSourceDevices(), deviceDisplayInformation);
                            temporaryWhitelistCurrentPairedDevice(m_loggedInStatus.deviceImei());
                            isFromServiceTransfer = true;
                        } else {
                            // Without transfer options, only a paired device reported inactive is
                            // accepted; a device reported active or a failed lookup ends with
                            // `FailedCanRmaSwap`.
                            Boolean pairedDeviceInactive = isPairedDeviceInactive();
                            if (Boolean.TRUE.equals(pairedDeviceInactive)) {
                                temporaryWhitelistCurrentPairedDevice(m_loggedInStatus.deviceImei());
                                deviceImei = m_loggedInStatus.deviceImei();
                            } else {
                                return LoginProcessStatus.FailedCanRmaSwap.INSTANCE;
                            }
                        }
                    }
                    else {
                        // A user who is not active cannot keep a device that differs from the
                        // account.
                        return LoginProcessStatus.FailedProUserDeviceMissmatch.INSTANCE;
                    }
                } else if(!isProUser) {
                    // Even after the conflict preference changed, a user who is not active cannot
                    // keep the differing device.
                    return LoginProcessStatus.FailedProUserDeviceMissmatch.INSTANCE;
                } else {
                    // An active user whose conflict preference has changed keeps the paired
                    // device.
                    deviceImei = m_loggedInStatus.deviceImei();
                }
            }

            // The system account is created with a null password when it does not exist, and login
            // fails if the platform refuses to add it.
            String accountName = userInfo.login();
            if (m_systemAccountProvider.accountWithTypeAndName(accountName) == null) {
                boolean result = m_systemAccountProvider.addAccountExplicitly(accountName, null);
                if(!result) {
                    return LoginProcessStatus.FailedNoAccount.INSTANCE;
                }
            }

            ExecutorService executor = Executors.newSingleThreadExecutor();

            Future<GCUserProfile> future = executor.submit(() ->
                    m_garminMessengerClient.getGarminConnectUserProfileRx(authorization).blockingGet().orElse(null)
            );
            executor.shutdown();

            // Exceptions from this blocking wait reach the outer catch and make the whole login
            // `Failed`. An empty profile only triggers the fallbacks below.
            GCUserProfile gcUserProfile = future.get();

            // The password is null, so a later `getAccountInfo` sees no password and does not
            // start another migration. A missing profile gives an empty image URL and falls back
            // to the display name.
            ExploreAccountInfo.Builder accountInfo = ExploreAccountInfo.builder()
                    .setAccountName(userInfo.login())
                    .setPassword(null)
                    .setUsername(userInfo.displayName())
                    .setSyncUrl(syncUrl)
                    .setAccessToken(getAccessTokenFromCredentials(credentials))
                    .setTokenType(credentials.getTokenType())
                    .setScope(credentials.getScope())
                    .setRefreshToken(getRefreshTokenFromCredentials(credentials))
                    .setCustomerGuid(credentials.getCustomerId().getStringValue())
                    .setAccessTokenExpirationDate(credentials.getAccessTokenExpirationDate().toString())
                    .setRefreshTokenExpirationDate(credentials.getRefreshTokenExpirationDate().toString())
                    .setMfaToken(getMfaTokenFromCredentials(credentials))
                    .setMfaExpirationDate(credentials.getMfaExpirationDate() != null ?
                            credentials.getMfaExpirationDate().toString() :
                            null)
                    .setUserProfileImageUrl(gcUserProfile != null ?
                            gcUserProfile.getProfileImageUrlMedium() :
                            "")
                    .setGarminConnectFullName(gcUserProfile != null ? gcUserProfile.getFullName() : userInfo.displayName());

            // Receives this manager and the IMEI paired before login, not the `deviceImei` chosen
            // above.
            m_appliesUserInfo.updateAccountInfo(userInfo, accountInfo, this, m_loggedInStatus.deviceImei(), null);

            // The not-assigned check only writes a log line and does not change the result.
            ExploreSyncStatus features = m_exploreFeatureManager.getFeaturesFor(userInfo.login());
            if (userInfo.assignedDeviceImei() == null && !features.isSyncing()) {
                Timber.d(m_context.getString(R.string.uac_device_not_assigned_message, userInfo.login()));
            }

            // The Bluetooth address is looked up for the chosen IMEI, so a null IMEI is passed to
            // the lookup when no device was chosen.
            LoggedInStatus status = LoggedInStatus.builder()
                    .exploreAccount(userInfo.login())
                    .deviceImei(deviceImei)
                    .deviceBluetoothAddress(m_wirelessIdentityManager.getAddressForImei(deviceImei))
                    .build();
            // Persists and emits the new status and, if it changed, updates the components and may
            // clear user data.
            this.setLoggedInStatus(status);

            getUserType();

            Timber.d("Login completed successfully for Explore account: %s", userInfo.displayName());

            // A transfer result returns before the sync service is started.
            if(isFromServiceTransfer) return new LoginProcessStatus.TransferService(m_loggedInStatus.deviceImei(), displayTransferInformation);

            m_context.startService(m_serviceIntents.createSyncServiceIntent());

            return LoginProcessStatus.Success.INSTANCE;
        } catch (Exception e) {
            Timber.e(e);
            return LoginProcessStatus.Failed.INSTANCE;
        }
    }

    /**
     * Runs only when a system account of this type exists and no migration is in progress. It
     * exchanges the stored basic-auth info for tokens on a background thread and logs in with
     * them; `login`'s result is discarded. `handle` resets the flag whether the task completes
     * normally or throws.
     */
    public void migrateAccount(ExploreAccountInfo accountInfo) {
        if (m_systemAccountProvider.accountWithType() != null) {
            if (!isMigrating) {
                isMigrating = true;
                CompletableFuture.runAsync(() -> {
                    Optional<GarminCredentials> tokenOptional = m_tokenExchangerClient.exchangeBasicAuth(accountInfo).blockingGet();
                    tokenOptional.ifPresent(this::login);
                }).handle((value, throwable) -> {
                    isMigrating = false;
                    return null;
                });
            }
        }
    }

    /**
     * Prefers the paired IMEI, then the assigned one, and returns null when there is no status.
     * Example: paired null and assigned 7 returns 7.
     */
    public Long safeGetDeviceImei() {
        Long pairedImei = null;
        if (m_loggedInStatus != null) {
            if (m_loggedInStatus.deviceImei() != null) {
                pairedImei = m_loggedInStatus.deviceImei();
            } else if (getAssignedDeviceImei() != null) {
                pairedImei = getAssignedDeviceImei();
            }
        }

        return pairedImei;
    }

    public void setAccountInfo(ExploreAccountInfo accountInfo) {
        m_systemAccountProvider.setAccountInfo(accountInfo);
    }

    /**
     * Every call updates the field, emits, and persists, even when the new status equals the old
     * one. Only a real change, checked with a null-safe comparison, runs the change handler. The
     * field is set before emitting, so subscribers that call `getLoggedInStatus` see the new
     * value.
     */
    public void setLoggedInStatus(LoggedInStatus loggedInStatus) {
        Timber.i("setLoggedInStatus(%s)", loggedInStatus);

        LoggedInStatus oldStatus = m_loggedInStatus;
        m_loggedInStatus = loggedInStatus;
        loggedInStatusStateFlow.onNext(loggedInStatus);
        m_loggedInStatusStore.setLoggedInStatus(loggedInStatus);
        if (!ObjectEquality.equalsNullSafe(oldStatus, loggedInStatus)) {
            onLoggedInStatusChanged(oldStatus, loggedInStatus);
        }
    }

    public void signOut() {
        // The device is kept after sign-out only if it is both paired and connected; otherwise the
        // new status has no device.
        boolean isPaired = getLoggedInStatus().isDevicePairedAndConnected();
        Long pairedImei = isPaired ? m_loggedInStatus.deviceImei() : null;
        String pairedBtAddress = isPaired ? m_loggedInStatus.deviceBluetoothAddress() : null;

        SharedPreferencesCleaner.INSTANCE.onSignOut(m_context, m_exploreAccountStore);

        // Sync data is cleared before the new status is published, and the flag tells the cleaner
        // whether a device stays paired.
        m_deletesSyncedInfo.clearAllSyncData(isPaired);

        LoggedInStatus status = LoggedInStatus.builder()
                .exploreAccount(null)
                .deviceImei(pairedImei)
                .deviceBluetoothAddress(pairedBtAddress)
                .build();

        setLoggedInStatus(status);
    }

    /**
     * Unlike `signOut`, this does not clear sync data itself; the change handler may still clear
     * user data when the device changes.
     */
    public void signOutAndPair(Long imei, String address) {
        SharedPreferencesCleaner.INSTANCE.onSignOut(m_context, m_exploreAccountStore);

        LoggedInStatus status = LoggedInStatus.builder()
                .deviceImei(imei)
                .exploreAccount(null)
                .deviceBluetoothAddress(address)
                .build();

        setLoggedInStatus(status);
    }

    public void syncUserInfo() {
        // Requires stored account info with a sync URL and stored credentials, and rebuilds the
        // sync login client for that URL. Unlike `login`, no activator is passed to the updater.
        initSyncLoginClient(getAccountInfo().syncUrl());
        User user = m_syncLoginRestClient.getUser(getAccessTokenAuthorization(getAccessTokenFromCredentials(getGarminCredentials())));
        if (user != null) {
            UserInfo userInfo = UserInfo.processUser(user);
            m_appliesUserInfo.updateAccountInfo(userInfo, getAccountInfo().newBuilder(), null, m_loggedInStatus.deviceImei(), null);
        }
    }

    /**
     * Writes operation code 3 with the target IMEI and start time, unless code 3 is already
     * stored, in which case the existing entry, including its target, is kept. Connections are
     * refreshed only when the IMEI differs from the assigned one: paired 42 with assigned 42 skips
     * the refresh.
     */
    public void temporaryWhitelistCurrentPairedDevice(Long pairedImei) {
        UacOperationStore uacOperationStore = new UacOperationStore(m_context);
        if (uacOperationStore.getOperationCode() != 3L) {
            uacOperationStore.save(new HashMap<String, Long>() {{
                put("UAC_OPERATION_CODE", 3L);
                put("UAC_OPERATION_TARGET_IMEI", pairedImei);
                put("UAC_OPERATION_STARTED_TIMESTAMP", System.currentTimeMillis());
            }});
        }

        boolean isDifferentDevice = !Objects.equals(pairedImei, getAssignedDeviceImei());
        if (isDifferentDevice) forceBluetoothConnectionsRefresh();
    }

    public void unpairInReach() {
        // The companion association is removed only when an address is known for the current IMEI.
        String pairedBtAddress = m_wirelessIdentityManager.getAddressForImei(getLoggedInStatus().deviceImei());
        if (pairedBtAddress != null) {
            CompanionDeviceUtil.INSTANCE.removeAssociation(m_context, pairedBtAddress);
        }

        Set<ParcelableRouteItem> deviceList = m_wirelessAdapter.getPairedDevices(m_context);
        // Every device the adapter reports as bonded is unbonded, not only the one that was
        // paired.
        for (ParcelableRouteItem device : deviceList) {
            device.removeBond();
        }

        // A signed-in user keeps the other sync data and only user data is cleared; a signed-out
        // user has all sync data cleared.
        if (m_loggedInStatus.isSignedIn()) {
            m_deletesSyncedInfo.clearUserData();
        } else {
            m_deletesSyncedInfo.clearAllSyncData(false);
        }

        SharedPreferencesCleaner.INSTANCE.onUnpair(m_context, getLoggedInStatus() != null && getLoggedInStatus().exploreAccount() != null);

        // The account is kept and the device is dropped, so the change handler may clear user data
        // again.
        LoggedInStatus status = LoggedInStatus.builder()
                .exploreAccount(getLoggedInStatus().exploreAccount())
                .deviceImei(null)
                .deviceBluetoothAddress(null)
                .build();

        setLoggedInStatus(status);
    }

    /**
     * Returns true only when an account is signed in and the device store reports a non-standard
     * device for it.
     */
    public boolean userHasAnyDeviceAssignedOnAccount() {
        boolean hasDeviceAssigned = false;
        if (m_loggedInStatus.exploreAccount() != null) {
            hasDeviceAssigned = m_exploreDeviceManager.hasNonStandardDevice(m_loggedInStatus.exploreAccount());
        }

        return hasDeviceAssigned;
    }

    /**
     * Unlike the private overload, this checks the local device store for the signed-in account
     * instead of the fetched user rows, and returns false when no account is signed in or the IMEI
     * is null.
     */
    public boolean isDeviceActiveOnCurrentAccount(Long deviceImei) {
        boolean isDeviceActiveOnAccount = false;
        if (m_loggedInStatus.exploreAccount() != null && deviceImei != null) {
            isDeviceActiveOnAccount = m_exploreDeviceManager.hasDevice(m_loggedInStatus.exploreAccount(), deviceImei);
        }

        return isDeviceActiveOnAccount;
    }
}
