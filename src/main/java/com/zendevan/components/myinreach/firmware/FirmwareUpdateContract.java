/*
 * Shared constants and interfaces for firmware updates: intent actions, extra keys, request codes
 * and request types. It also defines the callback interfaces that connect call tracking,
 * downloading, download events and the service provider.
 */
package com.zendevan.components.myinreach.firmware;

import com.zendevan.components.web.SyncApiService;
import com.zendevan.components.web.SyncInfoService;
import com.zendevan.datacore.download.Download;
import com.zendevan.earthmate.sync.models.FirmwareResponseModel;

import okio.ByteString;

public interface FirmwareUpdateContract {

    /**
     * Both extra keys are derived from class names, so renaming those classes changes the key
     * strings. Senders and receivers must both use these constants.
     */
    String EXTRA_FIRMWARE_UPDATE_STATUS = FirmwareUpdateState.class.getCanonicalName();
    String EXTRA_FIRMWARE_VERSION = FirmwareVersion.class.getSimpleName();

    /**
     * Used as the requestCode of the notifier's download and update PendingIntents.
     */
    int REQUEST_CODE_START_DOWNLOAD = 0;
    int REQUEST_CODE_UPDATE_INREACH = 1;


    /**
     * Action strings must match exactly between the component that sends an intent and the one
     * that filters for it.
     */
    String ACTION_CHECK_LATEST = "FirmwareUpdateService.CHECK_LATEST";
    String ACTION_FIRMWARE_UPDATE_STATUS_CHANGED = "FirmwareUpdateService.FIRMWARE_UPDATE_STATUS_CHANGED";
    String ACTION_ACKNOWLEDGE_UPDATE = "FirmwareUpdateService.ACKNOWLEDGE_UPDATE";
    String ACTION_START_DOWNLOAD = "FirmwareUpdateService.START_DOWNLOAD";
    String ACTION_START_TRANSFER = "FirmwareUpdateService.START_TRANSFER";
    String ACTION_UPDATE_INREACH = "FirmwareUpdateService.UPDATE_INREACH";
    String ACTION_CANCEL_UPDATE = "FirmwareUpdateService.CANCEL_UPDATE";
    String ACTION_CANCEL_DOWNLOAD = "FirmwareUpdateService.CANCEL_DOWNLOAD";
    String ACTION_FIRMWARE_CHECK_SUCCESS_RSP = "FirmwareUpdateService.FIRMWARE_CHECK_SUCCESS_RSP";
    String EXTRA_IMEI = "imei";
    /**
     * Values a RequestTag returns from getRequestType.
     */
    int REQUEST_TYPE_CHECK = 0;
    int REQUEST_TYPE_DOWNLOAD = 1;

    FirmwareUpdateState getFirmwareUpdateState();
    com.zendevan.earthmate.sync.FirmwareDownloadInfo getSyncSettings();

    /**
     * Implemented by FirmwareUpdateCalls, which keeps at most one stored call per tag for each of
     * its two steps.
     */
    interface FirmwareCallTracker {
        void track(RequestTag tag);
        void cancelAll();
        void cancel(RequestTag tag);
        boolean isTracking(RequestTag tag);
    }

    interface StatusListener {
        void onStart();
        void onComplete();
        void onError();
    }

    interface FirmwareDownloader {
        void start();
        void setListener(StatusListener statusListener);
        void pause();
        void resume();
        void stop();
        void setDownloadInfo(FirmwareDownloadInfo firmwareDownloadInfo);
        boolean isRunning();
        DownloadProgress2 getProgress();
    }

    interface FirmwareDownloadInfo {
        String getUrl();
        ByteString getHash();
        long imei();
        int watermark();
    }

    /**
     * FirmwareUpdateCalls calls the two getters to obtain services and skips the request when
     * either returns null. It reports every outcome through onFirmwareReceived or onFirmwareError.
     */
    interface FirmwareServiceProvider {
        void onFirmwareReceived(RequestTag tag, FirmwareResponseModel rsp);
        void onFirmwareError(RequestTag tag);
        SyncInfoService getSyncInfoService();
        SyncApiService getSyncApiService(String urlBase);
    }
    interface TransferCallback {
        void onStarted();
        void onProgress(int percent);
        void onRequestFailed(Download details, Object payload);
        void onSuccess(Object payload);
        void onCancelled();
        void onRetry(int attempt);
        void onPaused(Download detail);
    }
    interface DownloadEventListener {
        void onDownloadFailure(Download details, DownloadProgress2 progress, Object payload);
        void onDownloadCancel(Download details, DownloadProgress2 progress, Object payload);
        void onDownloadComplete(Download details, DownloadProgress2 progress, Object payload);
    }

    /**
     * Tags are map keys in FirmwareUpdateCalls, so an implementation needs consistent equals and
     * hashCode for lookup, cancel and isTracking to work.
     */
    interface RequestTag {
        long imei();
        int getRequestType();
    }
}
