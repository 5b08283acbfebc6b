/*
 * Ties firmware downloads to the download database, a FirmwareDownloader and a
 * FirmwareDownloadHandler. setDownloadInfo finds or creates the Download row and its Firmware link
 * row for an imei and watermark, then hands the download and a TransferProgress cookie to the
 * downloader, which was built with this object as its listener. Download callbacks cast the cookie
 * back, store the latest DownloadProgress2, and either notify the StatusListener or pass the
 * download to the handler. getProgress and isRunning only read that stored progress, and the
 * listener hears nothing until setListener is called.
 */
package com.zendevan.components.myinreach.firmware;

import android.app.DownloadManager;
import android.content.Context;

import com.zendevan.datacore.download.Download;
import com.zendevan.datacore.download.DownloadDao;
import com.zendevan.datacore.download.Firmware;

import okio.ByteString;
import timber.log.Timber;

public class FirmwareUpdateCallbackImpl implements FirmwareUpdateContract.FirmwareDownloader, FirmwareUpdateContract.DownloadEventListener, FirmwareDownloadListener {

    /**
     * Starts at the shared UNKNOWN value so getProgress has a value before the first callback;
     * each download callback replaces it with the progress it received.
     */
    private DownloadProgress2 m_downloadProgress = DownloadProgress2.UNKNOWN;
    /**
     * Null until setListener; every notification checks it, so events before then are dropped.
     */
    private FirmwareUpdateContract.StatusListener m_delegate;
    private final DownloadDao m_downloadDb;
    private FirmwareUpdateContract.TransferCallback m_downloadManager;
    private final FirmwareDownloadHandler m_firmwareFileManager;
    /**
     * The transfer last passed to the downloader; null until the first setDownloadInfo, and pause
     * does nothing while it is null.
     */
    private TransferProgress m_currentDownload;


    /**
     * <p>Constructor for FirmwareUpdateCallbackImpl.</p>
     *
     * @param context a {@link android.content.Context} object.
     * @param downloadDb a {@link com.zendevan.datacore.download.DownloadDao} object.
     * @param downloadManager a {@link android.app.DownloadManager} object.
     * @param fileManager a {@link com.zendevan.components.myinreach.firmware.FirmwareDownloadHandler} object.
     */
    public FirmwareUpdateCallbackImpl(Context context, DownloadDao downloadDb, DownloadManager downloadManager, FirmwareDownloadHandler fileManager) {
        m_downloadDb = downloadDb;
        // The downloader gets this object as its listener, so its download callbacks come back
        // into this class.
        m_downloadManager = new FirmwareDownloader(context,
            downloadManager, downloadDb, this);
        m_downloadManager.onRetry(1);
        m_downloadManager.onProgress(0);
        m_firmwareFileManager = fileManager;
    }

    @Override
    public void start() {
        m_downloadManager.onCancelled();
    }

    /**
     * <p>setListener.</p>
     *
     * @param delegate a {@link com.zendevan.components.myinreach.firmware.FirmwareUpdateContract.StatusListener} object.
     */
    @Override
    public void setListener(FirmwareUpdateContract.StatusListener delegate) {
        m_delegate = delegate;
        // The handler gets no delegate until a listener is set, so it cannot call back into this
        // object before then.
        m_firmwareFileManager.setDelegate(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDownloadComplete(Download download, DownloadProgress2 progress, Object cookie) {
        // The cookie must be a TransferProgress or null, or the cast throws ClassCastException;
        // setDownloadInfo gives the downloader a TransferProgress alongside each download. The
        // failure and cancel callbacks cast the same way.
        onDownloadStatus(download, progress, (TransferProgress) cookie);
    }

    /** {@inheritDoc} */
    @Override
    public void onDownloadReady(Download download) {
        m_downloadManager.onPaused(download);
    }

    @Override
    public void onUpdateNeeded() {
        if (m_delegate != null) {
            m_delegate.onError();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void pause() {
        if (m_currentDownload != null) {
            m_downloadManager.onSuccess(m_currentDownload);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void resume() {
        // Resuming goes through the file handler's reconcileDownloads, not through the downloader.
        m_firmwareFileManager.reconcileDownloads();
    }

    /** {@inheritDoc} */
    @Override
    public void onDownloadFailure(Download download, DownloadProgress2 progress, Object cookie) {
        onDownloadFailed(download, progress, (TransferProgress) cookie);
    }

    @Override
    public void stop() {
        m_downloadManager.onStarted();
    }

    /**
     * <p>setDownloadInfo.</p>
     *
     * @param info a {@link com.zendevan.components.myinreach.firmware.FirmwareUpdateContract.FirmwareDownloadInfo} object.
     */
    @Override
    public void setDownloadInfo(FirmwareUpdateContract.FirmwareDownloadInfo info) {
        ByteString hash = info.getHash();
        String url = info.getUrl();
        Long imei = info.imei();
        Integer watermark = info.watermark();
        // Runs before m_currentDownload is replaced, so the previous transfer, if any, is the one
        // handed to the downloader's onSuccess.
        this.pause();
        TransferProgress transfer = m_currentDownload = TransferProgress.create(imei, watermark);
        // One Firmware row per imei and watermark pair: when it already exists, its saved Download
        // is reused and the hash and url passed in now are not applied.
        Firmware alreadyExists = m_downloadDb.findFirmware(imei, watermark);
        Download download;
        if (alreadyExists != null) {
            download = m_downloadDb.findById(alreadyExists.getDownloadRowId());
        } else {
            // Hash function id 1 with the expected hash as lowercase hex from okio; a null hash
            // leaves the expected value null.
            Download dl = Download
                .emptyBuilder()
                .setHashFunction(1)
                .setHashExpected(hash == null ? null : hash.hex())
                .setRemoteUri(url)
                .build();
            // Saved first because the Firmware row stores the id the database assigns to this
            // download.
            download = m_downloadDb.saveDownload(dl);
            Firmware downloaded = Firmware
                .createNew(watermark, imei)
                .withDownloadRowId(download.getId());
            m_downloadDb.insertFirmware(downloaded);
        }
        m_downloadManager.onRequestFailed(download, transfer);

    }

    /** {@inheritDoc} */
    @Override
    public boolean isRunning() {
        // Only STATUS_DOWNLOADING counts as running; the unknown, none, complete and error states
        // all return false.
        return m_downloadProgress.getStatus() == DownloadProgress2.STATUS_DOWNLOADING;
    }

    /** {@inheritDoc} */
    @Override
    public void onDownloadRemoved() {
        if (m_delegate != null) {
            m_delegate.onStart();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDownloadCancel(Download download, DownloadProgress2 progress, Object cookie) {
        // Cancel events take the success path: the progress is stored and the download goes to the
        // file handler, with no listener call.
        onDownloadSuccess(download, progress, (TransferProgress) cookie);
    }

    /**
     * <p>getProgress.</p>
     *
     * @return a {@link com.zendevan.components.myinreach.firmware.DownloadProgress2} object.
     */
    @Override
    public DownloadProgress2 getProgress() {
        return m_downloadProgress;
    }

    /**
     * <p>onDownloadFailed.</p>
     *
     * @param download a {@link com.zendevan.datacore.download.Download} object.
     * @param progress a {@link com.zendevan.components.myinreach.firmware.DownloadProgress2} object.
     * @param cookie a {@link TransferProgress} object.
     */
    public void onDownloadFailed(Download download, DownloadProgress2 progress, TransferProgress cookie) {
        // Stored before the listener is told, so a listener that reads getProgress or isRunning
        // sees this progress; onDownloadStatus keeps the same order.
        m_downloadProgress = progress;
        Timber.d("onDownloadFailure(%s, %s, %s)", download, progress, cookie);
        if (m_delegate != null) {
            m_delegate.onComplete();
        }
    }

    /**
     * <p>onDownloadStatus.</p>
     *
     * @param download a {@link com.zendevan.datacore.download.Download} object.
     * @param progress a {@link com.zendevan.components.myinreach.firmware.DownloadProgress2} object.
     * @param cookie a {@link TransferProgress} object.
     */
    public void onDownloadStatus(Download download, DownloadProgress2 progress, TransferProgress cookie) {
        Timber.d("onDownloadStatus(%s, %s, %s)", download, progress, cookie);
        m_downloadProgress = progress;
        if (m_delegate != null) {
            m_delegate.onComplete();
        }
    }

    /**
     * <p>onDownloadSuccess.</p>
     *
     * @param download a {@link com.zendevan.datacore.download.Download} object.
     * @param progress a {@link com.zendevan.components.myinreach.firmware.DownloadProgress2} object.
     * @param cookie a {@link TransferProgress} object.
     */
    public void onDownloadSuccess(Download download, DownloadProgress2 progress, TransferProgress cookie) {
        m_downloadProgress = progress;
        Timber.d("onDownloadSucccess(%s, %s, %s)", download, progress, cookie);
        m_firmwareFileManager.onDownloadComplete(download);
    }
}
