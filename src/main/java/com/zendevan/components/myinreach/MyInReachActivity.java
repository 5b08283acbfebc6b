/*
 * Runs the device status screen. It gathers state from the device manager, the battery and
 * emergency manager, the settings update manager, a bound firmware update service, a firmware
 * status loader and four subscription flows, and pushes it into the base class's update methods.
 * onCreate injects dependencies before super.onCreate and starts collecting the subscription
 * flows. onResume registers the broadcast receivers and the device, Bluetooth and settings
 * observers, binds the service, refreshes and starts network fetches; onPause undoes each of those
 * steps and clears the Rx subscriptions. Most callbacks switch to the UI thread and rerun the same
 * refresh methods, and button presses all arrive through onButtonClicked.
 */
package com.zendevan.components.myinreach;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import analytics.EventAnalytics;
import app.pairing.WirelessIdentityManager;
import app.rma.device.SubscriptionMapper;
import androidx.core.content.ContextCompat;

import com.zendevan.earthmate.R;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.DialogFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.MailCheckPrefs;
import com.zendevan.appcore.PermissionRationaleDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.SimplifiedBannerPrefs;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.components.iridium.FirmwareUpdateDevice;
import com.zendevan.components.login.util.GarminCredentials;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.myinreach.firmware.FirmwareStatusLoader;
import com.zendevan.components.myinreach.firmware.FirmwareStatusTextProvider;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateAndroidService;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateContract;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateState;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateStatus;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicy;
import com.zendevan.components.myinreach.models.SubscriptionInfoUiState;
import com.zendevan.components.myinreach.uac.RmaSwapMappingsKt;
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager;
import com.zendevan.components.pairing.BluetoothDiscoveryListener;
import com.zendevan.components.pairing.PairingFlowController;
import com.zendevan.components.pairing.BluetoothDiscoveryReceiver;
import com.zendevan.components.pairing.conflict.ConflictSubscriptionKt;
import com.zendevan.components.pairing.conflict.UacOperationStore;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.util.JavaFlow;
import com.zendevan.components.util.JavaSuspendHelper;
import com.zendevan.components.web.messenger.models.RmaSwapOptions;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.components.web.uac.models.PendingPlanChangeType;
import com.zendevan.components.web.uac.models.SubscriptionState;
import com.zendevan.components.web.uac.models.SubscriptionStatus;
import com.zendevan.components.webview.ExploreDomainWebSiteLink;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;
import com.zendevan.earthmate.sync.DeploymentEnvironmentStore;
import com.zendevan.earthmate.sync.ExploreNetworkReachability;
import com.zendevan.earthmate.sync.FirmwareDownloadInfo;
import com.zendevan.earthmate.sync.models.SimplifiedBannerState;
import com.zendevan.earthmate.util.CompanionDeviceUtil;
import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.libcore.BluetoothHelper;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import kotlin.Unit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class MyInReachActivity extends BaseMyInReachActivity {
    private static final String FWUPDATE_DIALOG_TAG = "fwUpdateDialog";
    private static final String SETTINGS_UPDATE_DIALOG_TAG = "settingsUpdateDialog";
    /**
     * Request code for the login screen opened from the activate button; onActivityResult checks
     * it together with RESULT_OK before replaying the button press.
     */
    public static final Integer ACTIVATE_DEVICE_SIGN_IN_REQUEST_CODE = 101;
    /**
     * 900000 ms is 15 minutes. checkUacTimeout compares it with the time elapsed since the pending
     * UAC operation's stored start timestamp.
     */
    public static final Long UAC_POLLING_TIMEOUT_MILIS = 900000L;
    /**
     * Sentinel stored by UacOperationStore for "no pending operation". It is compared against both
     * the target IMEI and the started timestamp.
     */
    public static final Long INVALID_UAC_PREF_VALUE = -1L;
    public static final String INTENT_EXTRA_IMEI = "IMEI";

    /**
     * Package-private dependencies. onCreate calls the application component's
     * injectMyInReachActivity before super.onCreate, so they are expected to be in place before
     * any base-class lifecycle code or callback reads them.
     */
    ActivationState m_activationStateProvider;
    DeploymentEnvironmentStore m_deploymentEnvironmentStore;
    DeviceConfigurationRepository m_deviceConfigurationManager;
    FirmwareStatusTextProvider m_firmwareUpdateErrorStringProvider;
    FirmwareStore m_webFirmwareAvailableManager;
    SettingsUpdateManager m_settingsUpdateManager;
    /**
     * A new receiver is built on every onResume and unregistered in onPause. The null check there
     * covers a pause that comes before the first resume.
     */
    BluetoothDiscoveryReceiver m_wirelessAdapterEventBroadcastReceiver;
    FirmwareUpdateDevice m_firmwareUpdateDevice;
    MessengerAppHelper m_messengerAppHelper;
    DeviceIdentityProvider m_deviceAndWebConfiguration;
    WirelessIdentityManager m_wirelessIdentityManager;
    BluetoothAdapterWrapper m_wirelessAdapter;
    SubscriptionsManager subscriptionsManager;
    ServiceIntentFactory m_serviceIntents;
    UrlFactory urlFactory;
    UpdateCheckPolicy m_latestFirmwareUpdateTimeManager;
    public static final String SUBS_INFO_EXTRA_KEY = "subsInfo";
    EventAnalytics eventAnalytics;
    GarminMessengerClient garminMessengerClient;
    UACWebViewManager uacWebViewManager;
    /**
     * Latest result from the firmware status loader, null until the first delivery.
     * updateMessengerApp and the settings-update button check for null before using it.
     */
    private FirmwareUpdateStatus m_firmwareData;
    /**
     * Set only while the firmware update service is connected. updateFirmwareStatus reads sync
     * settings from it only when it is non-null.
     */
    private FirmwareUpdateContract m_firmwareUpdateService = null;
    /**
     * Set as soon as bindService is called, not when the connection arrives.
     * unbindFirmwareUpdateService relies on it so that unbindService runs only after a bind, since
     * the platform throws for an unknown connection.
     */
    private boolean m_isFirmwareUpdateServiceBound;
    /**
     * Built only for a Subscribed state and kept after that. updateActionItems treats non-null as
     * "subscription info received", and BUTTON_PLAN_CHANGE_BANNER reads its pending change type.
     */
    private SubscriptionInfoUiState subscriptionInfoUiState;
    /**
     * Non-null while the job-in-progress flow reports an activity type. updateActionItems derives
     * planChangeInProgress from this.
     */
    private ActivationJobEntity.ActivityType activationJobActivityType;
    /**
     * Latest failed or timed-out activation job from its flow, or null. It decides whether the
     * job-failed banner is shown.
     */
    private ActivationJobEntity failedOrTimeoutJob;
    /**
     * Last value from the cached subscription flow. Every check here uses instanceof Subscribed,
     * so null and the other states all count as not subscribed.
     */
    private SubscriptionState subscriptionState;
    /**
     * Refreshed from the bound service in updateFirmwareStatus. The release-notes button and
     * isFirmwareUpdateRequired read its source URI and total size.
     */
    private FirmwareDownloadInfo m_androidFirmwareUpdateInfo;
    /**
     * Loader callbacks for firmware status. refreshAll restarts loader id 0 with these callbacks
     * on every refresh, so each refresh ends with a new firmware status delivery.
     */
    private final LoaderManager.LoaderCallbacks<FirmwareUpdateStatus> m_firmwareInfoLoader = new LoaderManager.LoaderCallbacks<FirmwareUpdateStatus>() {
        @Override
        public Loader<FirmwareUpdateStatus> onCreateLoader(int i, Bundle bundle) {
            // The loader is given the application context, not the activity, along with the
            // injected configuration, firmware store and identity provider.
            return new FirmwareStatusLoader(getApplicationContext(), m_deviceConfigurationManager, m_webFirmwareAvailableManager, m_deviceAndWebConfiguration);
        }

        // Hops to the UI thread, then stores the data and redraws battery, action items and status
        // flags. applyFirmwareData also posts its own UI work only when the data has changed.
        public void deliverData(Loader<FirmwareUpdateStatus> loader, FirmwareUpdateStatus data) {
            runOnUiThread(() -> {
                applyFirmwareData(data);
                updateBatteryLevel();
                updateActionItems();
                updateStatusFlags();
            });
            timber.log.Timber.d("%s", data);
        }

        @Override
        public void onLoaderReset(Loader<FirmwareUpdateStatus> loader) {
        }

        @Override
        public void onLoadFinished(Loader<FirmwareUpdateStatus> loader, FirmwareUpdateStatus data) {
            // Every finished load goes through deliverData. onLoaderReset does nothing, so
            // m_firmwareData keeps the last result.
            deliverData(loader, data);
        }
    };
    /**
     * The same instance is registered both as a platform receiver and with LocalBroadcastManager
     * under one filter, so one handler serves both broadcast sources.
     */
    private final BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> {
                final String action = intent.getAction();
                // An emergency mode change only affects settings status, which shows SosActive
                // while an emergency is running.
                if ("com.zendevan.intent.action.EMERGENCY_MODE_CHANGED".equals(action)) {
                    updateSettingsStatus();
                } else if ("FirmwareUpdateService.FIRMWARE_UPDATE_STATUS_CHANGED".equals(action)) {
                    // The cached state is replaced only when the extra is present and non-null.
                    // Otherwise the previous state stays, but the firmware status, flags and
                    // action items are still redrawn.
                    if (intent.hasExtra(FirmwareUpdateContract.EXTRA_FIRMWARE_UPDATE_STATUS)) {
                        FirmwareUpdateState firmwareStatus = intent.getParcelableExtra(FirmwareUpdateContract.EXTRA_FIRMWARE_UPDATE_STATUS);
                        if (firmwareStatus != null) {
                            m_firmwareUpdateState = firmwareStatus;
                        }
                    }
                    updateFirmwareStatus();
                    updateStatusFlags();
                    updateActionItems();
                } else if (getString(R.string.appcore_final_device_configuration_event).equals(action)) {
                    updateStatusFlags();
                    updateActionItems();
                }
            });
        }
    };
    /**
     * Only bond state changes are handled; the other discovery events are deliberately empty.
     */
    private final BluetoothDiscoveryListener m_wirelessAdapterEventListener = new BluetoothDiscoveryListener() {
        @Override
        public void onDeviceFound(ParcelableRouteItem device) {

        }

        @Override
        public void onDiscoveryFinished() {

        }

        @Override
        public void onAdapterStateChanged(int state, int previousState) {

        }

        @Override
        public void onBondStateChanged(ParcelableRouteItem device, int state, int previousState) {
            // Reads the activity's current intent. onNewIntent calls setIntent, so this sees the
            // most recent action.
            final Intent intent = getIntent();
            final String action = intent == null ? null : intent.getAction();
            // For the forget-device action the screen stays open until the last bond is removed,
            // then finishes. Without the connect permission the paired list is never queried, so
            // it does not finish.
            if (getString(R.string.action_forget_device).equals(action)) {
                // check to see if there are any paired devices, monitor the bond change event until there's nothing left paired
                if (CompanionDeviceUtil.INSTANCE.hasBluetoothConnectPermission(getApplicationContext()) && m_wirelessAdapter.getPairedDevices(MyInReachActivity.this).isEmpty()) {
                    finish();
                }
            }
        }

        @Override
        public void onDiscoveryStarted() {

        }
    };
    /**
     * Registered with the device manager in onResume and removed in onPause. Each callback moves
     * its UI work onto the UI thread.
     */
    private final IridiumEventListener m_deviceEventListener = new IridiumEventListener() {
        @Override
        public void onSettingsUpdated(BatteryStatus batteryStatus) {
            runOnUiThread(() -> {
                // The internal warning value is treated as the battery level. Null hides the
                // indicator, and setBatteryLevel hides it again for values outside 0..100.
                final Integer level = batteryStatus == null ? null : batteryStatus.getInternalWarning();
                if (level == null) {
                    hideBattery();
                } else {
                    setBatteryLevel(level);
                }
            });
        }

        @Override
        public void onTimestampReceived(long imei) {
            // The IMEI is resolved to a Bluetooth address on the callback thread before posting.
            // connectToDevice ignores a null address.
            final String deviceAddress = m_wirelessIdentityManager.getAddressForImei(imei);
            runOnUiThread(() -> {
                connectToDevice(deviceAddress);
                updateStatusFlags();
                updateSettingsStatus();
                updateActionItems();
            });
        }

        @Override
        public void onSessionEnded() {
            runOnUiThread(() -> {
                updateStatusFlags();
                updateSettingsStatus();
                updateActionItems();
            });
        }

        @Override
        public void onLinkStateChanged(boolean connected) {
            runOnUiThread(() -> {
                updateStatusFlags();
                updateActionItems();
            });
        }
    };
    private final SettingsUpdateManager.SettingsUpdateListener m_settingsUpdateObserver = new SettingsUpdateManager.SettingsUpdateListener() {
        @Override
        public void onSettingsChanged() {
            // Called without a runOnUiThread hop, unlike the device callbacks.
            updateSettingsStatus();
        }
    };
    // Called on bind/unbind of the firmware update service
    private ServiceConnection m_firmwareUpdateServiceConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder that does not implement FirmwareUpdateContract is ignored, which leaves the
            // service reference null.
            if (binder instanceof FirmwareUpdateContract) {
                m_firmwareUpdateService = (FirmwareUpdateContract) binder;
                // Reads the current state straight from the service, so the screen reflects it at
                // connection time without waiting for the next status broadcast.
                m_firmwareUpdateState = m_firmwareUpdateService.getFirmwareUpdateState();
                updateFirmwareStatus();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared. m_isFirmwareUpdateServiceBound stays true, so the
            // unbind in onPause still runs.
            m_firmwareUpdateService = null;
        }
    };
    /**
     * Collects every Rx subscription started here. onPause uses clear, which disposes them but
     * keeps the container usable for the next resume.
     */
    io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Starts as UNKNOWN until the bound service or a status broadcast supplies a state.
     */
    private FirmwareUpdateState m_firmwareUpdateState = FirmwareUpdateState.UNKNOWN;

    /**
     * A null address does nothing. Companion association is attempted only on Android 8 or newer,
     * the first level with the companion device API.
     */
    private void connectToDevice(String address) {
        if (address != null) {
            InReachManager.getInstance().isDeviceConnected();
            if (CompanionDeviceUtil.INSTANCE.isAndroid8OrNewer()) {
                CompanionDeviceUtil.INSTANCE.associateDevice(this, address);
            }
        }
    }

    /**
     * Skipped when no device IMEI is known. The request runs on the io scheduler, and
     * onSimplifiedBannerLoaded receives the result on that thread and posts the UI refresh itself.
     */
    private void fetchSimplifiedBanner() {
        GarminCredentials credentials = m_loginManager.getGarminCredentials();
        Long deviceImei = m_loginManager.safeGetDeviceImei();
        if (deviceImei != null) {
            io.reactivex.disposables.Disposable disposable = JavaSuspendHelper.INSTANCE.fetchAndSaveSimplifiedBannerState(garminMessengerClient, credentials, deviceImei.toString())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(this::onSimplifiedBannerLoaded, MyInReachActivity::logBannerStateError);
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Logs the trigger and starts the plan-info fetch. The Disposable is kept only so that onPause
     * can cancel it.
     */
    private void requestSubscriptionInfo() {
        eventAnalytics.logEvent(EarthmateAnalytics.Event.SubscriptionInfoTriggerFromMyInreach);
        io.reactivex.disposables.Disposable disposable = JavaSuspendHelper.INSTANCE.fetchPlanInfoAndSaveInDatabaseRx(subscriptionsManager);
        compositeDisposable.add(disposable);
    }

    /**
     * The same filter is used for both the platform and the local registration in onResume.
     */
    private IntentFilter createIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.zendevan.intent.action.REFRESH_TRACKING");
        filter.addAction("com.zendevan.intent.action.EMERGENCY_MODE_CHANGED");
        filter.addAction("FirmwareUpdateService.FIRMWARE_UPDATE_STATUS_CHANGED");
        filter.addAction(getString(R.string.appcore_final_device_configuration_event));
        return filter;
    }

    public static void logBannerStateError(Throwable t) {
        timber.log.Timber.d("Failed to retrieve Simplified Banner State: " + t);
    }

    /**
     * Stores every state, but builds UI state only for Subscribed. With no data-use record, the
     * four usage fields are null. Suspended or SOS-only both set the suspended flag, and a
     * non-null plan-change plan id sets hasPlanChange. Unit is returned to satisfy the Kotlin
     * collector.
     */
    private Unit onSubscriptionStateChanged(SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
        if (subscriptionState instanceof SubscriptionState.Subscribed) {
            SubscriptionStatus status = ((SubscriptionState.Subscribed) subscriptionState).getStatus();
            Integer daysUntilDayOfMonth = DaysUntilDayOfMonthCalculator.INSTANCE.daysUntilDayOfMonth(status.getSubscriptionInfo().getBillingDayOfMonth());
            this.subscriptionInfoUiState = new SubscriptionInfoUiState(status.getSubscriptionInfo().getShortPlanName(),
                    status.getSubscriptionInfo().isSuspended() || status.isSosOnly(), status.getSubscriptionInfo().getMonthlyMessageCountLimit(),
                    SubscriptionMapper.INSTANCE.toBillingModel(status.getSubscriptionInfo().getRiskOrByte()),
                    SubscriptionMapper.INSTANCE.toExploreAccountType(status.getSubscriptionInfo().getEnterpriseOrConsumer()),
                    status.getSubscriptionDataUse() != null ? status.getSubscriptionDataUse().getMessagesUsed() : null,
                    status.getSubscriptionDataUse() != null ? status.getSubscriptionDataUse().getPresetsUsed() : null,
                    status.getSubscriptionDataUse() != null ? status.getSubscriptionDataUse().getTrackPointsUsed() : null,
                    status.getSubscriptionDataUse() != null ? status.getSubscriptionDataUse().getValidAt() : null,
                    daysUntilDayOfMonth, status.getSubscriptionInfo().getPlanId(), status.planChangeBannerText(this), status.getSubscriptionInfo().isUserWithSimplifiedPlan(),
                    status.getSubscriptionInfo().getPlanChangePlanId() != null, status.pendingPlanChangeType());
            // The plan indicator, the UAC conflict check and the full refresh run on the UI
            // thread, in that order, using the state just built.
            runOnUiThread(() -> {
                showPlanIndicator(subscriptionInfoUiState);
                resolveUacConflict(subscriptionState);
                refreshAll();
            });
        }
        return Unit.INSTANCE;
    }

    /**
     * Null means no job is in progress. The refresh recomputes the progress and banner visibility
     * from it.
     */
    private Unit onActivityTypeChanged(ActivationJobEntity.ActivityType activityType) {
        this.activationJobActivityType = activityType;
        runOnUiThread(this::refreshAll);
        return Unit.INSTANCE;
    }

    public static void logAutologinUrlError(Throwable t) {
        timber.log.Timber.d("Failed to retrieve autologin url: " + t);
    }

    /**
     * Matches the dialog click-listener shape so it can be passed as the negative button handler.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Returns before changing any UI when no IMEI is logged in. The activate flag set true here is
     * reset to false in both startRmaSwapActivity and onRmaSwapFailed, so it spans the whole
     * request.
     */
    private void fetchRmaSwapOptions() {
        Long imei = m_loginManager.getLoggedInStatus().deviceImei();
        if (imei == null) {
            return;
        }
        setActivateUacEnabled(true);

        GarminCredentials credentials = m_loginManager.getGarminCredentials();
        io.reactivex.disposables.Disposable disposable = JavaSuspendHelper.INSTANCE.rmaSwapOptions(garminMessengerClient, credentials, imei)
                .flatMap(rmaSwapOptions -> {
                    // When swap options exist, the source devices' display info is fetched and
                    // merged. A missing info result becomes an empty list, and absent options also
                    // produce an empty list.
                    if (rmaSwapOptions.isPresent()) {
                        RmaSwapOptions options = rmaSwapOptions.get();
                        return JavaSuspendHelper.INSTANCE.deviceDisplayInformation(garminMessengerClient, credentials, RmaSwapMappingsKt.toDeviceIdentifiers(options.getSourceDevices()))
                                .map(deviceInfoOptional -> {
                                    List serverDevices = (List) deviceInfoOptional.orElse(new ArrayList<>());
                                    return RmaSwapMappingsKt.toUacDevices(options.getSourceDevices(), serverDevices);
                                });
                    } else {
                        return io.reactivex.Single.just(new ArrayList<>());
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(sourceDevices -> startRmaSwapActivity(imei, sourceDevices), t -> onRmaSwapFailed(imei, t));
        compositeDisposable.add(disposable);
    }

    public final void updateMessengerApp() {
        // Messenger app status is built from firmware data, so nothing is shown until the loader
        // has delivered once.
        if (m_firmwareData != null) {
            updateMessengerAppStatus(m_messengerAppHelper.buildAppStatus(m_firmwareData));
        }
    }

    /**
     * Each flag is tested independently, so several can be set together, for example SosActive
     * with InReachConnected.
     */
    public final void updateSettingsStatus() {
        final Set<MyInReachSettingsUpdateAvailableStatus> status = EnumSet.noneOf(MyInReachSettingsUpdateAvailableStatus.class);
        final IridiumManager device = IridiumManager.getInstance(getApplicationContext());
        final InReachManager battery = InReachManager.getInstance();
        if (battery.isRunning() && battery.isEmergencyActive()) {
            status.add(MyInReachSettingsUpdateAvailableStatus.SosActive);
        }
        if (device.isBluetoothConnected()) {
            status.add(MyInReachSettingsUpdateAvailableStatus.InReachConnected);
        }
        if (m_settingsUpdateManager.isUpdating()) {
            status.add(MyInReachSettingsUpdateAvailableStatus.UpdateInProgress);
        }
        if (m_settingsUpdateManager.needsUpdate()) {
            status.add(MyInReachSettingsUpdateAvailableStatus.UpdateAvailable);
        }
        updateSettingsUpdate(status);
    }

    /**
     * Connection flags follow a precedence order: a connected firmware-update device wins, then an
     * app Bluetooth connection, then NotPaired, which needs a logged-in status that is not paired
     * and connected. At most one of the three is set.
     */
    public final void updateStatusFlags() {
        final EnumSet<MyInReachStatusFlag> status = EnumSet.noneOf(MyInReachStatusFlag.class);
        final IridiumManager device = IridiumManager.getInstance(getApplicationContext());
        if (m_firmwareUpdateDevice.isConnected()) {
            status.add(MyInReachStatusFlag.FirmwareUpdateDeviceConnected);
        } else if (device != null && device.isBluetoothConnected()) {
            status.add(MyInReachStatusFlag.MainAppConnected);
        } else if (m_loginManager.getLoggedInStatus() != null && !m_loginManager.getLoggedInStatus().isDevicePairedAndConnected()) {
            status.add(MyInReachStatusFlag.NotPaired);
        }
        updateStatusText(status);
        final MyInReachCheckMessagesStatus checkMessagesStatus;
        UacOperationStore uacPrefTargetImei = new UacOperationStore(this);
        // While a UAC operation is pending and the account is not subscribed, message checks are
        // disabled without calling computeMessageCheckStatus, so that method's preference writes
        // are skipped.
        if (!(subscriptionState instanceof SubscriptionState.Subscribed) && uacPrefTargetImei.getTargetImei() != INVALID_UAC_PREF_VALUE) {
            checkMessagesStatus = MyInReachCheckMessagesStatus.Disabled;
        } else {
            checkMessagesStatus = computeMessageCheckStatus();
        }
        updateCheckMessagesStatus(checkMessagesStatus);
    }

    @Override
    public void onButtonClicked(int buttonIndex) {
        switch (buttonIndex) {
            case BUTTON_CHECK_MESSAGES:
                InReachManager.getInstance().sendMailboxCheck();
                break;
            // Any existing settings dialog is removed in the same transaction as the new one is
            // shown, so only one exists at a time.
            case BUTTON_SETTINGS_UPDATE: {
                final FragmentManager manager = getSupportFragmentManager();
                final FragmentTransaction transaction = manager.beginTransaction();
                final Fragment oldDialog = manager.findFragmentByTag(SETTINGS_UPDATE_DIALOG_TAG);
                if (oldDialog != null) {
                    transaction.remove(oldDialog);
                }
                // The status text for update availability is passed as the dialog's device name.
                // It is null when no firmware data has arrived, and the dialog then falls back to
                // its default name.
                final String versionString = m_firmwareData != null ? MyInReachStatusUtils.getStatusText(this, m_firmwareData.getUpdateAvailability()) : null;
                SettingsUpdateDialog.newInstance(versionString).show(transaction, SETTINGS_UPDATE_DIALOG_TAG);
                break;
            }
            case BUTTON_RELEASE_NOTES: {
                // The release-notes link is derived from the firmware download URI and kept only
                // when it is a network URL. A required update always opens the required-update
                // support page; otherwise release notes are opened if something can handle them,
                // falling back to general support.
                final Uri releaseNoteLink = m_androidFirmwareUpdateInfo == null ? null : buildSupportUri(m_androidFirmwareUpdateInfo.sourceUri());
                final Uri firmwareUpdateUri = URLUtil.isNetworkUrl(releaseNoteLink == null ? null : releaseNoteLink.toString()) ? releaseNoteLink : null;
                final Intent firmwareUpdateIntent = new Intent(Intent.ACTION_VIEW, firmwareUpdateUri);

                if (isFirmwareUpdateRequired()) {
                    final Intent supportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_firmware_update_required_support)));
                    if (supportIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(supportIntent);
                    }
                } else {
                    if (firmwareUpdateUri != null && firmwareUpdateIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(firmwareUpdateIntent);
                    } else {
                        final Intent supportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_support)));
                        if (supportIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(supportIntent);
                        }
                    }
                }
                break;
            }
            case BUTTON_OPEN_MESSENGER_APP:
                try {
                    startActivity(m_messengerAppHelper.getLaunchIntent());
                } catch (ActivityNotFoundException ignore) {
                }
                break;
            case BUTTON_OPEN_SETTINGS_OF_MESSENGER_APP:
                try {
                    startActivity(m_messengerAppHelper.getSettingsIntent());
                } catch (ActivityNotFoundException ignore) {
                }
                break;
            case BUTTON_DOWNLOAD_MESSENGER_APP:
                try {
                    startActivity(m_messengerAppHelper.getMarketIntent());
                } catch (ActivityNotFoundException ignore) {
                }
                break;
            case BUTTON_ACTIVATE_UAC:
                try {
                    // Without a network connection a Wi-Fi settings dialog is shown instead. Only
                    // the two UAC statuses listed lead anywhere; any other status does nothing.
                    if (ExploreNetworkReachability.isNetworkConnected(this)) {
                        switch (m_loginManager.getLoggedInStatus().getUacStatus()) {
                            case PAIRED_AND_NOT_LOGGED_IN:
                                // After a successful login, onActivityResult replays a button
                                // press to continue activation.
                                startActivityForResult(m_activityIntents.openLogin(false), ACTIVATE_DEVICE_SIGN_IN_REQUEST_CODE);
                                break;
                            case LOGGED_IN_AND_PAIRED:
                                fetchRmaSwapOptions();
                                break;
                        }
                    } else {
                        DialogFactory.createWifiSettingsDialog(this).show();
                    }
                } catch (ActivityNotFoundException ignore) {
                }
                break;
            case BUTTON_MANAGE_INREACH:
                // An unpaired device gets a retry dialog whose positive action starts pairing and
                // whose negative action only sets a cancelled result.
                if (m_loginManager.getLoggedInStatus().isDevicePaired()) {
                    startActivity(m_activityIntents.openDevices());
                } else {
                    DialogFactory.createRetryDialog(this, this::startPairingActivity, this::cancelActivity).show();
                }
                break;
            case BUTTON_PLAN_INDICATOR:
                startActivity(m_activityIntents.openPlanDetails());
                break;
            case BUTTON_LOG_IN:
                try {
                    startActivity(m_activityIntents.openLogin(false));
                } catch (ActivityNotFoundException ignore) {
                }
                break;
            case BUTTON_PAIR_A_DEVICE:
                startDeviceSignIn(false);
                break;
            case BUTTON_PAIR_DIFFERENT_DEVICE:
                startDeviceSignIn(true);
                break;
            case BUTTON_SIMPLIFIED_BANNER:
                try {
                    startActivity(m_activityIntents.openWebPage(ExploreDomainWebSiteLink.PLAN_CHANGE_DETAILS.name()));
                } catch (ActivityNotFoundException ignore) {
                }
                break;
            case BUTTON_PLAN_PRICING_AND_DETAILS: {
                final Uri buyPlanUri = Uri.parse(getString(R.string.url_buy_plan));
                startActivity(new Intent(Intent.ACTION_VIEW, buyPlanUri));
                break;
            }
            case BUTTON_MANAGE_SUBSCRIPTION:
                startActivity(m_activityIntents.openPlanDetails());
                break;
            case BUTTON_PLAN_CHANGE_BANNER:
                // A pending cancellation leads to the contact screen; any other pending change
                // opens device info for the same IMEI.
                if (subscriptionInfoUiState.getPendingPlanChangeType() == PendingPlanChangeType.CANCELLATION) {
                    startActivity(m_activityIntents.openContact(m_loginManager.safeGetDeviceImei()));
                } else {
                    startActivity(m_activityIntents.openDeviceInfo(m_loginManager.safeGetDeviceImei()));
                }
                break;
            case BUTTON_JOB_FAILED_BANNER:
                try {
                    final Uri faqs = Uri.parse(getString(R.string.url_support));
                    final Intent supportIntent = new Intent(Intent.ACTION_VIEW, faqs);
                    if (supportIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(supportIntent);
                    }
                } catch (ActivityNotFoundException ignore) {
                }
                break;
            case BUTTON_SMC_CARD:
                // Fetches the auto-login URL in the background; the browser is opened later from
                // handleAutoLoginUrl.
                fetchAutoLoginUrl();
                break;
            default:
                break;
        }
    }

    public final void requestBluetoothPermission() {
        // Requests the Bluetooth connect permissions only when needed. The result comes back
        // through onRequestPermissionsResult under REQUEST_BLUETOOTH_CONNECT_CODE.
        PermissionRequestHelper.requestPermissionsIfNeeded(this, BluetoothHelper.getConnectPermissions(), CompanionDeviceUtil.REQUEST_BLUETOOTH_CONNECT_CODE, PermissionRationaleDialog.MESSAGE_TYPE_BLUETOOTH_CONNECT_AND_SCAN);
    }

    /**
     * Acts only for a Subscribed state with a pending target IMEI. When the target equals the
     * assigned device, the operation is done and the store is cleared; otherwise user info is
     * synced if the subscription covers the target or the stored operation code is 3.
     */
    public final void resolveUacConflict(SubscriptionState subscriptionState) {
        if (subscriptionState instanceof SubscriptionState.Subscribed) {
            UacOperationStore uacPrefTargetImei = new UacOperationStore(this);
            Long targetImei = uacPrefTargetImei.getTargetImei();
            Long devicePairedImei = m_loginManager.getAssignedDeviceImei();
            if (!targetImei.equals(INVALID_UAC_PREF_VALUE)) {
                if (targetImei.equals(devicePairedImei)) {
                    uacPrefTargetImei.clear();
                } else {
                    if (ConflictSubscriptionKt.isSubscriptionForImei((SubscriptionState.Subscribed) subscriptionState, targetImei) || uacPrefTargetImei.getOperationCode() == 3L) {
                        m_loginManager.syncUserInfo();
                    }
                }
            }
        }
    }

    /**
     * Example: an operation started at time T and checked at T + 900001 ms exceeds the timeout, so
     * user info is synced and the store cleared. A missing start timestamp never times out.
     * Separately, the store is cleared once the assigned device IMEI matches the target.
     */
    public final void checkUacTimeout() {
        UacOperationStore uacPrefTargetImei = new UacOperationStore(this);
        long stbId = uacPrefTargetImei.getTargetImei();
        if (stbId != INVALID_UAC_PREF_VALUE) {
            long timeStarted = uacPrefTargetImei.getStartedTimestamp();
            if (timeStarted != INVALID_UAC_PREF_VALUE && System.currentTimeMillis() - timeStarted > UAC_POLLING_TIMEOUT_MILIS) {
                m_loginManager.syncUserInfo();
                uacPrefTargetImei.clear();
            }
            if (m_loginManager.getAssignedDeviceImei() != null && m_loginManager.getAssignedDeviceImei() == uacPrefTargetImei.getTargetImei()) {
                uacPrefTargetImei.clear();
            }
        }
    }

    /**
     * Reports Disabled unless all hold: subscribed, the activation provider does not report
     * activated, no firmware-update device is connected, the app has a Bluetooth link and the
     * manager is running. The method also writes mail-check preferences, so calling it has side
     * effects.
     */
    public final MyInReachCheckMessagesStatus computeMessageCheckStatus() {
        final MyInReachCheckMessagesStatus checkMessagesStatus;
        final IridiumManager device = IridiumManager.getInstance(getApplicationContext());
        final InReachManager battery = InReachManager.getInstance();
        if (subscriptionState instanceof SubscriptionState.Subscribed
                && !m_activationStateProvider.isActivated()
                && !m_firmwareUpdateDevice.isConnected()
                && device != null && device.isBluetoothConnected() && battery.isRunning()) {
            // An active check sets the initiated flag. On the first later call that finds the
            // check finished, the last check time is recorded once and the flag is reset.
            if (battery.isCheckingMessages()) {
                MailCheckPrefs.INSTANCE.setMailCheckInitiated(true);
                checkMessagesStatus = MyInReachCheckMessagesStatus.Active;
            } else if (m_deviceConfigurationManager.getCurrentConfiguration().supportsMessageChecks()) {
                if (MailCheckPrefs.INSTANCE.isMailCheckInitiated()) {
                    MailCheckPrefs.INSTANCE.setLastMailCheckTime(this, new Date(System.currentTimeMillis()));
                    MailCheckPrefs.INSTANCE.setMailCheckInitiated(false);
                }
                checkMessagesStatus = MyInReachCheckMessagesStatus.Available;
            } else {
                checkMessagesStatus = MyInReachCheckMessagesStatus.Disabled;
            }
        } else {
            checkMessagesStatus = MyInReachCheckMessagesStatus.Disabled;
        }
        return checkMessagesStatus;
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. The connection callback supplies the binder
     * later.
     */
    public void bindFirmwareUpdateService() {
        bindService(new Intent(this, FirmwareUpdateAndroidService.class), m_firmwareUpdateServiceConnect, Context.BIND_AUTO_CREATE);
        m_isFirmwareUpdateServiceBound = true;
    }

    public void unbindFirmwareUpdateService() {
        if (m_isFirmwareUpdateServiceBound) {
            unbindService(m_firmwareUpdateServiceConnect);
            m_isFirmwareUpdateServiceBound = false;
        }
    }

    /**
     * Example: path /a/b/c/d/e becomes "/a".."/e", giving the support URL + "/b" + "/?faq=e".
     * Segments after the fifth are ignored. Fewer than five segments, or a null or empty path,
     * give the plain support URL.
     */
    public final Uri buildSupportUri(Uri downloadUri) {
        if (downloadUri != null && downloadUri.getPathSegments() != null && !downloadUri.getPathSegments().isEmpty()) {
            if (downloadUri.getPathSegments().size() < 5) {
                return Uri.parse(getString(R.string.url_support));
            }

            final List<String> segments = new ArrayList<>(5);
            for (String segment : downloadUri.getPathSegments()) {
                segments.add("/" + segment);
            }

            return Uri.parse(getString(R.string.url_support) +
                    segments.get(1) +
                    segments.get(4).replace("/", "/?faq=")
            );
        }
        return Uri.parse(getString(R.string.url_support));
    }

    /**
     * Only the show-UAC-dialog action is handled; any other action or a null intent does nothing.
     */
    public final void handleIntentAction(Intent intent) {
        final String action = intent == null ? null : intent.getAction();
        if (getString(R.string.action_show_uac_dialog).equals(action)) {
            showUacDialog();
        }
    }

    /**
     * Only model 6 can return true. A watermark from 1 up to just below 1101380 returns true at
     * once. With a missing configuration, a zero watermark or one at or above that value, the
     * result is true only when download info exists and its total size exceeds a non-zero
     * watermark.
     */
    public final boolean isFirmwareUpdateRequired() {
        if (this.m_deviceAndWebConfiguration.getModel() == 6) {
            if (this.m_deviceConfigurationManager == null || this.m_deviceConfigurationManager.getCurrentConfiguration() == null || this.m_deviceConfigurationManager.getCurrentConfiguration().firmwareWatermark() == 0 || (this.m_deviceConfigurationManager.getCurrentConfiguration().firmwareWatermark() >= 1101380)) {
                if (this.m_androidFirmwareUpdateInfo == null || this.m_androidFirmwareUpdateInfo.totalSize() == null) {
                    return false;
                }
                return !(this.m_deviceConfigurationManager == null || this.m_deviceConfigurationManager.getCurrentConfiguration() == null || this.m_deviceConfigurationManager.getCurrentConfiguration().firmwareWatermark() == 0 || this.m_androidFirmwareUpdateInfo.totalSize() <= this.m_deviceConfigurationManager.getCurrentConfiguration().firmwareWatermark());
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the banner text to preferences rather than the UI. Hide stores an empty string, which
     * updateActionItems reads as "no banner", and any other state leaves the stored text
     * unchanged. Dates use Joda-Time's long date style in the default locale.
     */
    public final void showSimplifiedBanner(SimplifiedBannerState simplifiedBannerState) {
        switch (simplifiedBannerState.getBannerState()) {
            case NewPlansAvailable:
                SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.banner_new_plans_available, new DateTime(simplifiedBannerState.getPlansAvailableOnDate()).toString(DateTimeFormat.longDate())));
                break;
            case ChangedPlansAlready:
                SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.banner_plans_changed_already));
                break;
            case PlanWillChangeOnRenewDate:
                if (simplifiedBannerState.getAnnualRenewalDate() != null) {
                    SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.banner_plan_will_change_on_date, new DateTime(simplifiedBannerState.getAnnualRenewalDate()).toString(DateTimeFormat.longDate())));
                } else {
                    SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, getString(R.string.banner_plan_will_change_on_renewal));
                }
                break;
            case Hide:
                SimplifiedBannerPrefs.INSTANCE.setSimplifiedBannerStateText(this, "");
                break;
            default:
                break;
        }
        // May run on the io thread that delivered the banner, so the action-item refresh is posted
        // to the UI thread.
        runOnUiThread(this::updateActionItems);
    }

    public final void onSimplifiedBannerLoaded(Optional<SimplifiedBannerState> bannerState) {
        bannerState.ifPresent(this::showSimplifiedBanner);
    }

    /**
     * Shaped as a dialog click listener so the retry dialog can use it as a method reference.
     */
    public final void startPairingActivity(DialogInterface dialogInterface, int i) {
        // Launch the activity to find the device to pair
        startActivityForResult(m_activityIntents.openPairingSupportedDevices(true), 3);
    }

    /**
     * Sets a cancelled result but does not finish the activity.
     */
    public final void cancelActivity(DialogInterface dialogInterface, int i) {
        setResult(RESULT_CANCELED);
    }

    /**
     * Null clears the failed-job banner on the next refresh.
     */
    public final Unit onActivationJobChanged(ActivationJobEntity job) {
        this.failedOrTimeoutJob = job;
        runOnUiThread(this::refreshAll);
        return Unit.INSTANCE;
    }

    /**
     * Progress visibility follows the subscription-info request flow.
     */
    public final Unit onBooleanChanged(Boolean inProgress) {
        runOnUiThread(() -> this.setProgressVisible(inProgress));
        return Unit.INSTANCE;
    }

    public final void handleAutoLoginUrl(Optional<String> url) {
        // An empty Optional does nothing. The URL is opened on the UI thread because the result
        // arrives on the io scheduler.
        url.ifPresent(this::openUrlOnUiThread);
    }

    public final void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public final void openUrlOnUiThread(String url) {
        runOnUiThread(() -> openUrl(url));
    }

    /**
     * Copies the device list into an ArrayList before putting it into the proposal intent. An
     * empty or null list goes straight to the activation flow.
     */
    public final void startRmaSwapActivity(Long imei, List sourceDevices) {
        setActivateUacEnabled(false);
        if (sourceDevices != null && !sourceDevices.isEmpty()) {
            startActivityForResult(m_activityIntents.openAdditionalServiceProposal(imei.toString(), new ArrayList<>(sourceDevices), false), 102);
        } else {
            startActivity(m_activityIntents.openActivationFlow(imei, false));
        }
    }

    public final void onRmaSwapFailed(Long imei, Throwable throwable) {
        timber.log.Timber.d("Chaining rmaSwapOptions and device info failed: " + throwable.getMessage());
        setActivateUacEnabled(false);
        startActivity(m_activityIntents.openActivationFlow(imei, false));
    }

    public final void onUnpairConfirmed(Boolean changeAccount, Boolean sg2,
                                        DialogInterface dialogInterface, int i) {
        if (changeAccount) {
            startActivity(m_activityIntents.openPairingSupportedDevices(false));
        } else {
            startActivity(m_activityIntents.openPairingInstructions(PairingFlowController.INSTRUCTION_TYPE_HAS_SCREEN, false, sg2));
        }
        m_loginManager.unpairInReach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the activation login is handled; it replays button index
        // 6.
        if (requestCode == ACTIVATE_DEVICE_SIGN_IN_REQUEST_CODE && resultCode == RESULT_OK) {
            onButtonClicked(6);
        }
    }

    /**
     * Injection happens before super.onCreate so the injected fields are set before base-class
     * code runs. The intent action is handled only on a fresh start, so recreation does not open
     * the UAC dialog a second time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((ZendeVanApplication) getApplication()).getApplicationComponent().injectMyInReachActivity(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            handleIntentAction(getIntent());
        }
        // Ask for the Bluetooth connect permissions if needed
        requestBluetoothPermission();
        // If a device is connected, associate it as a companion device
        final InReachManager battery = InReachManager.getInstance();
        final boolean isDeviceConnected = battery.isDeviceConnected();
        // When a device is already connected at launch, its address is looked up from the
        // logged-in IMEI and associated as a companion device.
        if (isDeviceConnected) {
            final String deviceAddress = m_wirelessIdentityManager.getAddressForImei(this.m_loginManager.getLoggedInStatus().deviceImei());
            connectToDevice(deviceAddress);
        }

        // All four flows are collected in the lifecycle scope. Each callback stores its value and
        // posts a refresh to the UI thread.
        JavaFlow.collectInJava(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), false, subscriptionsManager.getCachedSubscriptionStateFlow(), this::onSubscriptionStateChanged);
        JavaFlow.collectInJava(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), false, subscriptionsManager.getJobInProgressActivityTypeStateFlow(), this::onActivityTypeChanged);
        JavaFlow.collectInJava(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), false, subscriptionsManager.getLatestJobIfTimeoutOrFailedStateFlow(), this::onActivationJobChanged);
        JavaFlow.collectInJava(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), false, subscriptionsManager.isSubsInfoInProgressFlow(), this::onBooleanChanged);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The login manager is disposed after the base class has torn down.
        m_loginManager.dispose();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in the bond-state listener, see
        // this intent.
        setIntent(intent);
        handleIntentAction(intent);
    }

    @Override
    public void onPause() {
        // Undoes onResume: both receiver registrations, the Bluetooth receiver, the device
        // observer, the settings observer, the service binding and the Rx subscriptions.
        super.onPause();
        // unregister the broadcast receivers
        unregisterReceiver(m_broadcastReceiver);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(m_broadcastReceiver);
        if (m_wirelessAdapterEventBroadcastReceiver != null) {
            m_wirelessAdapterEventBroadcastReceiver.unregister();
        }
        final IridiumManager device = IridiumManager.getInstance(getApplicationContext());
        device.unregisterObserver(m_deviceEventListener);
        m_settingsUpdateManager.setObserver(null);
        // unbind the firmware update service
        unbindFirmwareUpdateService();
        // dispose of all rx subscriptions
        compositeDisposable.clear();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The UAC debug item is made visible only for a subscribed account with debug enabled;
        // this method never hides it again.
        if (subscriptionState instanceof SubscriptionState.Subscribed) {
            SubscriptionStatus subscriptionStatus = ((SubscriptionState.Subscribed) subscriptionState).getStatus();
            if (subscriptionStatus.getSubscriptionInfo().isUacDebugEnabled()) {
                MenuItem uacDebug = menu.findItem(R.id.uacDebug);
                uacDebug.setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CompanionDeviceUtil.REQUEST_BLUETOOTH_CONNECT_CODE) {
            // Only a granted first permission triggers the refresh. A denial or an empty result
            // array leaves the connections as they are.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Refresh the Bluetooth connections now that the permission was granted
                m_loginManager.forceBluetoothConnectionsRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register the broadcast receivers
        final IntentFilter intentFilter = createIntentFilter();
        // Registered as exported so that broadcasts from outside the app are delivered; the local
        // registration covers in-process broadcasts.
        ContextCompat.registerReceiver(this, m_broadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(m_broadcastReceiver, intentFilter);
        m_wirelessAdapterEventBroadcastReceiver = new BluetoothDiscoveryReceiver(getApplicationContext());
        m_wirelessAdapterEventBroadcastReceiver.setDelegate(m_wirelessAdapterEventListener);
        m_wirelessAdapterEventBroadcastReceiver.register();
        m_settingsUpdateManager.setObserver(m_settingsUpdateObserver);
        // register for events from the device
        final IridiumManager device = IridiumManager.getInstance(getApplicationContext());
        if (device != null) {
            device.registerObserver(m_deviceEventListener);
            // When the device manager exists, the observer is added and signal strength
            // acquisition is stopped while this screen is visible.
            InReachManager.getInstance().stopAcquiringSignalStrength();
        }
        // Redraws from cached state before the service binds. onServiceConnected then updates the
        // firmware status again.
        refreshAll();
        // bind the firmware update service
        bindFirmwareUpdateService();

        // Expired or completed UAC operations are cleared before the network fetches, so their
        // results are drawn against the updated store.
        checkUacTimeout();

        if (UserTypeChecks.INSTANCE.isActiveUser(this)) {
            fetchSimplifiedBanner();
            requestSubscriptionInfo();
        }

        // Resets the activate flag on each resume, covering a swap request that was cancelled by a
        // pause.
        setActivateUacEnabled(false);
    }

    public final void fetchAutoLoginUrl() {
        // The URL request runs on the io scheduler, and errors are only logged.
        io.reactivex.disposables.Disposable disposable = JavaSuspendHelper.INSTANCE.autoLoginUrl(urlFactory.smcBaseUrl().url().toString(), uacWebViewManager)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::handleAutoLoginUrl, MyInReachActivity::logAutologinUrlError);
        compositeDisposable.add(disposable);
    }

    /**
     * Ends by restarting the firmware loader, whose delivery calls applyFirmwareData and redraws
     * again. Since every subscription or job emission calls refreshAll, each emission also reloads
     * firmware status.
     */
    public final void refreshAll() {
        updateSettingsStatus();
        updateStatusFlags();
        updateBatteryLevel();
        updateFirmwareStatus();
        updateMessengerApp();
        updateActionItems();
        getSupportLoaderManager().restartLoader(0, null, m_firmwareInfoLoader);
    }

    public final void applyFirmwareData(FirmwareUpdateStatus data) {
        final FirmwareUpdateStatus oldData = m_firmwareData;
        m_firmwareData = data;
        // UI work is skipped when the new data equals the old, so repeated identical loads do not
        // redraw. A firmware check service start is considered only on a change where the device
        // version is known, and only when the policy allows it.
        if (oldData == null || !oldData.equals(data)) {
            runOnUiThread(() -> {
                MyInReachActivity.this.updateFirmwareInfo(data);
                MyInReachActivity.this.updateMessengerApp();
                MyInReachActivity.this.updateActionItems();
            });
            if (data != null && data.getDeviceVersion() != null) {
                if (m_latestFirmwareUpdateTimeManager.shouldCheck()) {
                    startService(m_serviceIntents.createFirmwareCheckIntent());
                }
            }
        }
    }

    public final void showUacDialog() {
        // The dialog is shown only when no fragment with its class-name tag exists, so repeated
        // intents do not stack copies.
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment fragment = fm.findFragmentByTag(MyInReachAlertDialogFragment.class.getSimpleName());
        if (fragment == null) {
            final MyInReachAlertDialogFragment dialog = MyInReachAlertDialogFragment.newInstance();
            dialog.show(getSupportFragmentManager(), MyInReachAlertDialogFragment.class.getSimpleName());
        }
    }

    public final void startDeviceSignIn(Boolean changeAccount) {
        try {
            // The sg2 flag is true only for model 6 and is passed to the pairing instructions.
            Boolean sg2 = this.m_deviceAndWebConfiguration != null && this.m_deviceAndWebConfiguration.getModel() == 6;
            // A user who is not signed in and not paired and connected first gets a confirmation
            // dialog; confirming runs onUnpairConfirmed, which navigates and then unpairs.
            // Otherwise navigation happens directly, without unpairing.
            if ((m_loginManager.getLoggedInStatus() == null || !m_loginManager.getLoggedInStatus().isSignedIn()) && !m_loginManager.getLoggedInStatus().isDevicePairedAndConnected()) {
                DialogFactory.createMessageTwoButtonDialog(this, (dialogInterface, i) -> onUnpairConfirmed(changeAccount, sg2, dialogInterface, i), MyInReachActivity::dismissDialog).show();
            } else {
                if (changeAccount) {
                    startActivity(m_activityIntents.openPairingSupportedDevices(false));
                } else {
                    startActivity(m_activityIntents.openPairingInstructions(PairingFlowController.INSTRUCTION_TYPE_HAS_SCREEN, false, sg2));
                }
            }
        } catch (ActivityNotFoundException ignore) {
        }
    }

    public final void updateActionItems() {
        boolean devicePaired = m_loginManager.getLoggedInStatus().isDevicePairedAndConnected();
        boolean firmwareUpdateRequired = MyInReachStatusUtils.hasFirmwareUpdate(m_firmwareData);
        boolean signedIn = m_loginManager.getLoggedInStatus().isSignedIn();
        boolean subscribed = subscriptionState instanceof SubscriptionState.Subscribed;
        boolean planChangeInProgress = activationJobActivityType != null;
        boolean jobFailedOrTimeout = failedOrTimeoutJob != null;
        // True when the activation provider reports either unactivated or activated.
        boolean isDeviceUnactivated = m_activationStateProvider.isUnactivated() || m_activationStateProvider.isActivated();
        boolean subsInfoRequestSent = subscriptionInfoUiState != null;
        boolean hasPlanChange = subscriptionInfoUiState != null && subscriptionInfoUiState.getHasPlanChange();
        String simplifiedBannerStateText = SimplifiedBannerPrefs.INSTANCE.getSimplifiedBannerStateText(this);
        String planChangeBannerText = hasPlanChange ? subscriptionInfoUiState.getPlanChangeBannerText() : "";
        UacOperationStore uacPrefTargetImei = new UacOperationStore(this);
        // A UAC operation is pending whose operation code is not 3
        boolean signOutButtonDisabledCondition =
                uacPrefTargetImei.getTargetImei() != INVALID_UAC_PREF_VALUE && uacPrefTargetImei.getOperationCode() != 3L;
        // Check if the device itself is an assigned STB or a router assigned to an STB
        m_loginManager.isDeviceActiveOnCurrentAccount(m_loginManager.getLoggedInStatus().deviceImei());
        Objects.equals(m_loginManager.getLoggedInStatus().deviceImei(), m_loginManager.getAssignedDeviceImei());
        boolean isActiveUser = UserTypeChecks.INSTANCE.isActiveUser(this);
        // True only while a CancelPlan or ChangePlan job is in progress. It is passed negated to
        // the plan-change banner.
        boolean hasTransferablePlan = this.activationJobActivityType
                != null && (this.activationJobActivityType == ActivationJobEntity.ActivityType.CancelPlan || this.activationJobActivityType == ActivationJobEntity.ActivityType.ChangePlan);
        // UI update sequence
        setSuspendedVisible(!signedIn && isDeviceUnactivated && devicePaired && firmwareUpdateRequired && !signOutButtonDisabledCondition);
        setManageButtonsVisible(isActiveUser && signedIn && !subscribed && !planChangeInProgress && devicePaired && firmwareUpdateRequired && !signOutButtonDisabledCondition,
                !simplifiedBannerStateText.isEmpty());
        setSignInVisible(isActiveUser && !signedIn);
        setTakeDeviceOutsideVisible(isActiveUser && signedIn && subscribed && isDeviceUnactivated &&
                devicePaired && firmwareUpdateRequired && !signOutButtonDisabledCondition);
        setPlanIndicatorVisible(isActiveUser && signedIn && subscribed && firmwareUpdateRequired && subsInfoRequestSent);
        updateSimplifiedBanner(isActiveUser && (devicePaired || signedIn) && firmwareUpdateRequired, simplifiedBannerStateText);
        updatePlanChangeBanner(isActiveUser && (devicePaired || signedIn) && firmwareUpdateRequired && !planChangeInProgress, planChangeBannerText, getString(2131887228), !hasTransferablePlan);
        updateUacProgress(isActiveUser && signedIn && planChangeInProgress, activationJobActivityType);
        updateJobFailedBanner(isActiveUser && signedIn && !planChangeInProgress && jobFailedOrTimeout, failedOrTimeoutJob);
        setManageInreachVisible(isActiveUser && firmwareUpdateRequired && signedIn && subscribed && !planChangeInProgress);
        // The pair buttons depend only on whether the device is paired and connected.
        setPairButtonsVisible(!devicePaired);
    }

    public final void updateBatteryLevel() {
        final InReachManager battery = InReachManager.getInstance();
        // The battery status is read only while the manager is running; otherwise the indicator is
        // hidden.
        final BatteryStatus status = battery.isRunning() ? battery.getBatteryStatus() : null;
        final Integer level = status == null ? null : status.getInternalWarning();
        if (level == null) {
            hideBattery();
        } else {
            setBatteryLevel(level);
        }
    }

    public final void setBatteryLevel(int level) {
        // only levels within 0..100 are shown
        if ((level >= 0) && (level <= 100)) {
            updateBatteryLevel(level);
        } else {
            hideBattery();
        }
    }

    public final void updateFirmwareStatus() {
        // The sync settings come from the bound service and are null while it is unbound, in which
        // case the version passed on is null. isFirmwareUpdateRequired is evaluated after the info
        // is refreshed.
        if (m_firmwareUpdateState != null) {
            m_androidFirmwareUpdateInfo = m_firmwareUpdateService == null ? null : m_firmwareUpdateService.getSyncSettings();
            updateFirmwareUpdatesAvailable(m_androidFirmwareUpdateInfo != null ? m_androidFirmwareUpdateInfo.version() : null, m_firmwareUpdateState, m_firmwareUpdateErrorStringProvider, isFirmwareUpdateRequired());
        }
    }

    /**
     * Confirms a settings update, or explains why none can start now. The manager is injected in
     * onAttach.
     */
    public static final class SettingsUpdateDialog extends AppCompatDialogFragment {
        private static final String EXTRA_DEVICE_NAME = "deviceName";

        SettingsUpdateManager m_settingsUpdateManager;

        public static SettingsUpdateDialog newInstance(String deviceName) {
            final SettingsUpdateDialog dialog = new SettingsUpdateDialog();

            // No arguments bundle is set for a null name, so onCreateDialog falls back to its
            // default.
            if (deviceName != null) {
                final Bundle args = new Bundle();
                args.putString(EXTRA_DEVICE_NAME, deviceName);
                dialog.setArguments(args);
            }

            return dialog;
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            final Bundle args = this.getArguments();
            // The name is saved into the instance state as well as the arguments, and
            // onCreateDialog reads it from there when the arguments lack it.
            final String deviceName = args == null ? null : args.getString(EXTRA_DEVICE_NAME);
            if (deviceName != null) {
                outState.putString(EXTRA_DEVICE_NAME, deviceName);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Before doing anything else, make sure the settings update manager considers itself to be in a state where it needs an update
            if (!m_settingsUpdateManager.needsUpdate()) {
                timber.log.Timber.d("Settings Update Manager state is inconsistent");
            }
            final InReachManager battery = InReachManager.getInstance();
            String title = getString(R.string.settings_update_title);
            final String message;
            // An active emergency takes precedence over disconnection and keeps the normal title.
            // Example: emergency on and device disconnected gives the emergency message. Either
            // case produces an OK-only dialog.
            if (battery.isEmergencyActive()) {
                message = getString(R.string.settings_update_emergency_message);
            } else if (!battery.isDeviceConnected()) {
                title = getString(R.string.settings_update_not_connected_title);
                message = getString(R.string.settings_update_not_connected_message);
            } else {
                message = null;
            }
            if (message != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.button_confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
                return builder.create();
            } else {
                // The name comes from the arguments, then the saved state, then the default name.
                String deviceName = getArguments() == null ? null : getArguments().getString(EXTRA_DEVICE_NAME);
                if (deviceName == null) {
                    if (savedInstanceState != null) {
                        deviceName = savedInstanceState.getString(EXTRA_DEVICE_NAME);
                    }
                    if (deviceName == null) {
                        deviceName = "inReach";
                    }
                }
                //arg0 = device name
                final String updateMessage = getString(R.string.settings_update_message, deviceName);
                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(title);
                builder.setMessage(updateMessage);
                builder.setPositiveButton(R.string.button_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update starts before the dialog is dismissed. "Not now" only
                        // dismisses.
                        m_settingsUpdateManager.startUpdate();
                        dismiss();
                    }
                });
                builder.setNegativeButton(R.string.button_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
                return builder.create();
            }
        }

        @Override
        public void onAttach(Context context) {
            // Injection in onAttach runs before onCreateDialog, where m_settingsUpdateManager is
            // first used.
            super.onAttach(context);
            ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().injectSettingsUpdateDialog(this);
        }
    }
}
