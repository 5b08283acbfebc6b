/*
 * Runs as a started and bound Android service that tracks firmware for one inReach device. It asks
 * the web for the latest firmware, drives the firmware download, hands the device update off to
 * the connection layer and publishes a combined status. Intents arrive in onStartCommand and are
 * dispatched by action in handleAction, while results come back through the listener and delegate
 * callbacks. Those events are turned into message codes 0, 1 and 2 on a single worker
 * HandlerThread, so status computation and registry refreshes run one at a time off the main
 * thread. The computed FirmwareUpdateState is kept in a volatile field that binder clients read,
 * and a local broadcast goes out only when it changes.
 */
package com.zendevan.components.myinreach.firmware;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.AndroidRuntimeException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.components.iridium.FirmwareDataSource;
import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.components.iridium.FirmwareUpdateDelegate;
import com.zendevan.components.iridium.FirmwareUpdater;
import com.zendevan.components.iridium.InReachConnectionCoordinator;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.web.SyncApiFactory;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.components.web.SyncInfoService;
import com.zendevan.datacore.web.Firmware;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.sync.FirmwareChunkSource;
import com.zendevan.earthmate.sync.FirmwareDownloadInfo;
import com.zendevan.earthmate.sync.models.FirmwareResponseModel;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.libcore.HandlerThreadUtils;
import com.zendevan.sensorcore.iridium.IridiumManager;

import app.pairing.ExpectedImeiStore;
import androidx.core.content.ContextCompat;

import java.util.Date;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okio.ByteString;
import timber.log.Timber;

public class FirmwareUpdateAndroidService extends Service implements FirmwareUpdateContract.StatusListener, FirmwareUpdateContract.FirmwareServiceProvider, FirmwareUpdateDelegate,
        FirmwareInfoListener {

	@Inject IntentFactory m_activityIntents;
    @Inject WebDataStore m_webDb;
    @Inject InReachConnectionCoordinator m_connectionManager;
    @Inject WebServiceHolder m_deploymentEnvironmentManager;
    SyncInfoService m_syncInfoService;
    @Inject OkHttpClient m_unauthenticatedOkHttpClient;
    @Inject LogInManager m_logInManager;
    @Inject ExpectedImeiStore m_expectedImeiStore;
    @Inject DeviceConfigurationRepository m_deviceConfigurationManager;
    @Inject DeviceImeiProvider m_inReachDeviceImeiProvider;
    @Inject FirmwareUpdateNotifier m_firmwareUpdateNotificationManager;
    @Inject FirmwareInfoRegistry m_firmwareInfoManager;
    @Inject FirmwareUpdater m_firmwareUpdateClient;
    @Inject FirmwareUpdateContract.FirmwareDownloader m_firmwareDownloader;
    /**
     * Name for the worker HandlerThread; it must be injected before onCreate constructs
     * FirmwareWorkerThread.
     */
    @Inject String m_firmwareUpdateWorkerThreadName;
    @Inject FirmwareStore m_webFirmwareAvailableManager;

    /**
     * Created in onCreate with this service as its callback target; it tracks web requests by
     * RequestTag so duplicates can be checked and requests cancelled, singly or all at once in
     * onDestroy.
     */
    private FirmwareUpdateContract.FirmwareCallTracker m_webService;
    private IBinder m_binder;

    /**
     * Holds the last state published by broadcastFirmwareStatus. It is volatile because the worker
     * thread writes it and binder clients read it from other threads; it stays UNKNOWN until the
     * first broadcast.
     */
    private volatile FirmwareUpdateState m_firmwareUpdateState = FirmwareUpdateState.UNKNOWN;

    /**
     * Stays null until the worker looper is prepared; postStatusUpdate and postFirmwareCheck check
     * it, and requests made before then are dropped, not queued.
     */
    private Handler m_workerHandler;
    private HandlerThread m_workerThread;

    /**
     * Binder returned to bound clients; both methods read service state directly on the caller's
     * thread rather than through the worker.
     */
    public class FirmwareBinder extends Binder implements FirmwareUpdateContract {

        @Override
        public com.zendevan.earthmate.sync.FirmwareDownloadInfo getSyncSettings() {
            // Returns null when neither the pairing store nor login supplies an IMEI; otherwise
            // returns whatever the registry holds for that IMEI, which may also be null.
            Long imei = getExpectedImei();
            if (imei == null) {
                return null;
            }

            return m_firmwareInfoManager.getFirmwareInfo(imei);
        }

        @Override
        public FirmwareUpdateState getFirmwareUpdateState() {
            return m_firmwareUpdateState;
        }
    }

    /**
     * Receives device configuration and connection-status broadcasts and only requests a status
     * recompute, because connection state feeds computeFirmwareStatus.
     */
    private final BroadcastReceiver m_inReachMainAppStateChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("Main App State InReachManager state change connected(%b)" , InReachManager.getInstance().isDeviceConnected());

            postStatusUpdate();

        }
    };

    /**
     * Swaps in the sync info service for the newly chosen deployment environment, so later
     * getSyncInfoService calls reflect the override.
     */
    private BroadcastReceiver m_deploymentEnvironmentChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            m_syncInfoService = m_deploymentEnvironmentManager.getSyncInfoService();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        ((ZendeVanApplication)getApplication()).getApplicationComponent().inject(this);

        m_syncInfoService = m_deploymentEnvironmentManager.getSyncInfoService();

        m_binder = new FirmwareBinder();
        // The downloader is stopped here and started again in onDestroy; the worker resumes it
        // later through message 2.
        m_firmwareDownloader.stop();
        m_webService = new FirmwareUpdateCalls(this);

        // Registering this service as the listener routes the downloader's callbacks here.
        m_firmwareDownloader.setListener(this);

        m_prefs = new PreferencesAcknowledgementStore(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(m_firmwareUpdateNotificationManager, FirmwareUpdateNotifier.INTENT_FILTER);
        LocalBroadcastManager.getInstance(this).registerReceiver(m_deploymentEnvironmentChangedReceiver, new IntentFilter(getString(R.string.action_deployment_environment_override_changed)));

        IntentFilter inReachMainAppStateChangedIntentFilter = new IntentFilter();
        inReachMainAppStateChangedIntentFilter.addAction("com.zendevan.intent.action.INREACH_DEVICE_CONFIGURATION_RECEIVED");
        inReachMainAppStateChangedIntentFilter.addAction("com.zendevan.intent.action.INREACH_CONNECTION_STATUS_UPDATE_RECEIVED");

        ContextCompat.registerReceiver(
                this,
                m_inReachMainAppStateChangedBroadcastReceiver,
                inReachMainAppStateChangedIntentFilter,
                ContextCompat.RECEIVER_EXPORTED);

        // Both delegates are set before the worker starts. Callbacks that arrive before the worker
        // handler exists lose only their status posts.
        m_firmwareUpdateClient.setDelegate(this);
        m_firmwareInfoManager.setDelegate(this);

        // The worker starts last, so its initial resume and refresh messages run after all
        // receivers, listeners and delegates are registered.
        m_workerThread = new FirmwareWorkerThread();
        m_workerThread.start();
    }

    public class FirmwareWorkerThread extends HandlerThread {

        public FirmwareWorkerThread() {
            super(m_firmwareUpdateWorkerThreadName);
        }

        @Override
        public void onLooperPrepared() {
            m_workerHandler = new Handler(this.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (m_workerHandler != null) {
                        switch (msg.what) {
                            case 0:
                                // Removing the other queued 0 messages merges a burst of
                                // postStatusUpdate calls into one recompute. For example, three
                                // posts queued before this runs produce one broadcast, not three.
                                m_workerHandler.removeMessages(0);
                                broadcastFirmwareStatus();
                                break;
                            case 1:
                                // Refresh requests are merged the same way. Message 2 below is not
                                // merged, so each one resumes the downloader.
                                m_workerHandler.removeMessages(1);
                                m_firmwareInfoManager.refresh();
                                break;
                            case 2:
                                m_firmwareDownloader.resume();
                                break;
                            default:
                        }
                    }
                }
            };

            // resume the firmware downloader
            m_workerHandler.sendEmptyMessage(2);

            // refresh the known firmware information
            m_workerHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The helper's result is kept; when it is 2, the thread is also quit directly at the end
        // of this method.
        int status = HandlerThreadUtils.quitThreadSafely(m_workerThread);

        // Every tracked web request is cancelled before the listener and delegates are unhooked
        // below.
        m_webService.cancelAll();
        m_firmwareDownloader.start();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(m_firmwareUpdateNotificationManager);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(m_deploymentEnvironmentChangedReceiver);

        // This receiver was registered through ContextCompat rather than LocalBroadcastManager, so
        // it is unregistered on the context itself.
        unregisterReceiver(m_inReachMainAppStateChangedBroadcastReceiver);

        m_firmwareDownloader.setListener(null);
        m_firmwareUpdateClient.setDelegate(null);
        m_firmwareInfoManager.setDelegate(null);

        if (status == 2 && m_workerThread != null) {
            m_workerThread.quit();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system receives a null intent, so the action is read
        // defensively; a null action does nothing.
        String action = (intent == null)? null: intent.getAction();

        if (action != null) {
            handleAction(action, intent.getExtras());
        }

        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // back the worker and its initial resume and refresh.
        return Service.START_STICKY;
    }

    @Override
    public void onFirmwareInfosChanged() {
        postStatusUpdate();
    }

    @Override
    public void onFirmwareReceived(FirmwareUpdateContract.RequestTag tag, FirmwareResponseModel firmwareResponseModel) {
        // The release date is optional and is stored as epoch milliseconds, or as null.
        Date releaseDate = firmwareResponseModel.releaseDate();

        final Firmware.FirmwareBuilder builder = Firmware.builder()
                .setImei(tag.imei())
                .setFirmwareRevId(firmwareResponseModel.firmwareRevId())
                .setUrl(firmwareResponseModel.hexFileUrl())
                .setChecksum(firmwareResponseModel.hexFileChecksum())
                .setCompressedUrl(firmwareResponseModel.compressedUrl())
                .setCompressedCheck(firmwareResponseModel.compressedChecksum())
                .setName(firmwareResponseModel.displayName())
                .setReleaseDate((releaseDate == null)? null: releaseDate.getTime())
                .setReleaseNotesUrl(firmwareResponseModel.releaseNotesUrl())
                .setVersionMajor(firmwareResponseModel.versionMajor())
                .setVersionMinor(firmwareResponseModel.versionMinor())
                .setVersionRev(firmwareResponseModel.versionRev());

        Firmware firmware = builder.build();

        // The firmware is stored before the request type is checked, so both info and download
        // responses update the available-firmware store.
        m_webFirmwareAvailableManager.setFirmware(firmware);

        // Queues a registry refresh on the worker so that later lookups can see the new firmware.
        postFirmwareCheck();

        // Only download requests (type 1) pass the file to the downloader, with versionRev
        // supplied as the size. If the checksum, size or URL is null, no download info is set.
        if (tag.getRequestType() == 1) {
            final ByteString fileChecksum = firmware.getCompressedCheck();
            final Integer size = firmware.getVersionRev();
            final String url = firmware.getCompressedUrl();

            if (fileChecksum != null && size != null && url != null) {
                m_firmwareDownloader.setDownloadInfo(ImeiAuthCredentialsValue.create(tag.imei(), size, fileChecksum, url));
            }
        }

        // The broadcast is local, so only receivers inside this app see the success.
        Intent intent = new Intent("FirmwareUpdateService.FIRMWARE_CHECK_SUCCESS_RSP");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        postStatusUpdate();
    }

    /**
     * Errors are only logged; no retry or status update is posted from here.
     */
    @Override
    public void onFirmwareError(FirmwareUpdateContract.RequestTag tag) {
        Timber.d("Unable to check latest firmware for %s", tag);
    }

    public Long getExpectedImei() {
        // The pairing store's IMEI wins, with the login-assigned device IMEI as the fallback; both
        // may be null, giving null.
        return (m_expectedImeiStore.getExpectedImei() != null)? m_expectedImeiStore.getExpectedImei(): m_logInManager.getAssignedDeviceImei();
    }

    public Integer getDeviceFirmwareVersion() {
        Long imei = m_inReachDeviceImeiProvider.imei();
        // Uses the connected device's IMEI and returns the registry's totalSize for it, or null
        // when the IMEI or the registry entry is missing.
        FirmwareDownloadInfo firmwareDownloadInfo = (imei == null)? null: m_firmwareInfoManager.getFirmwareInfo(imei);

        return (firmwareDownloadInfo != null)?
                firmwareDownloadInfo.totalSize():
                null;
    }

    /**
     * Picks one status code by priority. An active or pending device update comes first, then a
     * transfer, then a running download, then waiting for the update client. Only when none of
     * these apply does it look at stored firmware info: with an expected device it checks just
     * whether info and a local file exist, and otherwise it compares the configuration's watermark
     * with the available totalSize.
     */
    public final int computeFirmwareStatus() {
        int status;

        // Is an update in progress?
        if (m_firmwareUpdateClient.isUpdateInProgress()) {
            status = 8;
        } else if (m_firmwareUpdateClient.isUpdatePending()) {
            status = 9;
        } else if (m_firmwareUpdateClient.isTransferring() || m_firmwareUpdateClient.isTransferPending()) {
            status = 6;
        } else if (m_firmwareDownloader.isRunning()) {
            status = 3;
        } else if (m_connectionManager.isWaitingForFirmwareUpdateClient()) {
            status = 10;
        } else {
            if (m_firmwareUpdateClient.hasExpectedDevice()) {
                Long expectedImei = m_firmwareUpdateClient.getExpectedDeviceImei();
                if (expectedImei == null) {
                    status = 10;
                } else {
                    FirmwareDownloadInfo firmwareDownloadInfo = m_firmwareInfoManager.getFirmwareInfo(expectedImei);
                    if (firmwareDownloadInfo == null) {
                        status = 0;
                    } else if (firmwareDownloadInfo.localUri() == null) {
                        status = 1;
                    } else {
                        status = 4;
                    }
                }
            } else {
                DeviceConfiguration deviceConfiguration = m_deviceConfigurationManager.getCurrentConfiguration();

                final long expectedImei = deviceConfiguration.imei();

                // An IMEI of 0 in the configuration is treated as no device and yields 0.
                if (expectedImei == 0L) {
                    status = 0;
                } else {
                    int deviceFirmwareWatermark = deviceConfiguration.firmwareWatermark();
                    FirmwareDownloadInfo firmwareDownloadInfo = m_firmwareInfoManager.getFirmwareInfo(expectedImei);
                    Integer availableFirmwareWatermark = (firmwareDownloadInfo == null)? null: firmwareDownloadInfo.totalSize();

                    if (firmwareDownloadInfo == null || availableFirmwareWatermark == null) {
                        status = 0;
                    } else if (deviceFirmwareWatermark >= availableFirmwareWatermark) {
                        status = 11;
                    } else if (!deviceConfiguration.supportsBluetoothFirmwareUpdates() || firmwareDownloadInfo.sourceUri() == null) {
                        status = 12;
                    } else if (firmwareDownloadInfo.localUri() == null) {
                        status = 1;
                    } else if (InReachManager.getInstance().isDeviceConnected()) {
                        status = 4;
                    } else {
                        status = 5;
                    }
                }
            }
        }


        return status;
    }

    PreferencesAcknowledgementStore m_prefs;

    public final void broadcastFirmwareStatus() {
        // Runs on the worker thread through message 0.
        int status = computeFirmwareStatus();

        // The state combines the download progress, the client's transfer progress and the value
        // from getDeviceFirmwareVersion with the status code.
        FirmwareUpdateState updateState = FirmwareUpdateState.builder()
                .setProgress(m_firmwareDownloader.getProgress())
                .setFailureReason(m_firmwareUpdateClient.getTransferProgress())
                .setHttpCode(getDeviceFirmwareVersion())
                .setStatus(status)
                .build();

        // A broadcast goes out only when FirmwareUpdateState.equals reports a difference, so
        // listeners never receive two identical states in a row.
        if (!updateState.equals(m_firmwareUpdateState)) {
            m_firmwareUpdateState = updateState;

            Timber.d("Updated Firmware FirmwareUpdateStatus %s", updateState);

            Intent intent = new Intent("FirmwareUpdateService.FIRMWARE_UPDATE_STATUS_CHANGED");
            intent.putExtra(FirmwareUpdateContract.EXTRA_FIRMWARE_UPDATE_STATUS, updateState);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    public final void postStatusUpdate() {
        if (m_workerHandler != null) {
            m_workerHandler.sendEmptyMessage(0);
        }
    }

    public final void postFirmwareCheck() {
        if (m_workerHandler != null) {
            m_workerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Actions are matched as exact strings and unknown ones are ignored. This runs on the main
     * thread from onStartCommand, not on the worker.
     */
    public final void handleAction(String action, Bundle bundle) {
        switch(action) {
            case "FirmwareUpdateService.CHECK_LATEST":
                checkLatestFirmware();
                break;

            case "FirmwareUpdateService.START_DOWNLOAD":
                // Cancelling first clears any tracked download request and pauses the downloader
                // before a new type-1 request is tracked.
                cancelDownload();
                startFirmwareDownload();
                break;

            case "FirmwareUpdateService.CANCEL_DOWNLOAD":
                cancelDownload();
                break;

            case "FirmwareUpdateService.CANCEL_UPDATE":
                cancelUpdate();
                break;

            case "FirmwareUpdateService.UPDATE_INREACH":
                updateInReach();
                break;

            case "FirmwareUpdateService.START_TRANSFER":
                // START_TRANSFER only fetches firmware info for the given IMEI; without an "imei"
                // extra it does nothing.
                if (bundle != null && bundle.containsKey("imei")) {
                    requestFirmwareInfo(bundle.getLong("imei"));
                }
                break;

            case "FirmwareUpdateService.ACKNOWLEDGE_UPDATE":
                if (bundle != null && bundle.containsKey(FirmwareUpdateContract.EXTRA_FIRMWARE_VERSION)) {
                    // A missing value reads as the default 0, and 0 is never acknowledged.
                    int version = bundle.getInt(FirmwareUpdateContract.EXTRA_FIRMWARE_VERSION, 0);

                    if (version != 0) {
                        m_firmwareUpdateNotificationManager.acknowledgeUpdate(version);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Asks the web only when the registry has nothing for this IMEI, and skips the request if the
     * tracker reports an equal info request already in flight.
     */
    public final void requestFirmwareInfo(long imei) {
        FirmwareDownloadInfo firmwareDownloadInfo = m_firmwareInfoManager.getFirmwareInfo(imei);
        if (firmwareDownloadInfo == null) {
            FirmwareUpdateContract.RequestTag tag = FirmwareRequest.forImei(imei, 0);
            if (!m_webService.isTracking(tag)) {
                m_webService.track(tag);
            }
        }
    }

    /**
     * Cancels the tracked download request for the expected IMEI, and pauses the downloader and
     * posts a status update even when no IMEI is known.
     */
    public final void cancelDownload() {
        Long imei = getExpectedImei();

        if (imei != null) {
            m_webService.cancel(FirmwareRequest.forImei(imei, 1));
        }

        m_firmwareDownloader.pause();

        postStatusUpdate();
    }

    public final void cancelUpdate() {
        m_firmwareUpdateClient.stopHandlerThread();
    }

    /**
     * Unlike requestFirmwareInfo, this checks neither cached info nor an existing tracked request.
     */
    public final void checkLatestFirmware() {
        Long imei = getExpectedImei();

        if (imei != null) {
            m_webService.track(FirmwareRequest.forImei(imei, 0));
        }
    }

    public final void startFirmwareDownload() {
        Long imei = getExpectedImei();
        if (imei != null) {
            m_webService.track(FirmwareRequest.forImei(imei, 1));

            postStatusUpdate();
        }
    }

    public final void updateInReach() {
        Timber.d("Restart inReach in Blueloader");

        // Without a Bluetooth connection the dialog is opened instead. Starting an activity from a
        // Service context can throw AndroidRuntimeException, which is only logged.
        if (!IridiumManager.getInstance(this).isBluetoothConnected()) {
            try {
                startActivity(m_activityIntents.openUacDialog());
            } catch (AndroidRuntimeException e) {
                Timber.e(e, "Failed to bring MyInReach Activity to foreground");
            }
        } else {
            InReachManager.getInstance().startFirmwareUpdate();
            // While this flag is set, computeFirmwareStatus reports 10 unless a higher-priority
            // condition holds.
            m_connectionManager.setWaitingForFirmwareUpdateClient(true);

            postStatusUpdate();
        }
    }

    @Override
    public SyncApiService getSyncApiService(String masterSyncToken) {
        // Each call builds a new service from the unauthenticated client and the given token.
        return SyncApiFactory.createSyncApiService(m_unauthenticatedOkHttpClient, masterSyncToken);
    }

    @Override
    public void onComplete() {
        postStatusUpdate();
    }

    @Override
    public void onStateChanged(int state) {
        postStatusUpdate();
    }

    /**
     * An error triggers a registry refresh rather than a status recompute.
     */
    @Override
    public void onError() {
        postFirmwareCheck();
    }

    @Override
    public void onStart() {
        // initiate firmware check
        postFirmwareCheck();
    }

    @Override
    public SyncInfoService getSyncInfoService() {
        return m_syncInfoService;
    }

    @Override
    public FirmwareDataSource getFirmwareDataSource(long imei) {
        // When info is missing, a web info request is queued and null is returned; a chunk source
        // is available only after the info arrives.
        FirmwareDownloadInfo info = m_firmwareInfoManager.getFirmwareInfo(imei);
        if (info == null) {
            requestFirmwareInfo(imei);
        }

        return (info == null)? null: new FirmwareChunkSource(this, info);
    }

    // request type 0 asks for firmware information, 1 for a firmware download
    public abstract static class FirmwareRequest implements FirmwareUpdateContract.RequestTag {

        public static FirmwareUpdateContract.RequestTag forImei(long imei, int requestType) {
            return create(imei, requestType);
        }

        public static FirmwareUpdateContract.RequestTag create(long imei, int requestType) {
            return new ImeiRequestTypePairImpl(imei, requestType);
        }

        @Override
        public abstract int getRequestType();

        @Override
        public abstract long imei();
    }

}
