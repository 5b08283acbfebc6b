/*
 * Drives firmware file downloads through Android's DownloadManager and reports their outcome to a
 * DownloadEventListener. Callers hand over a Download record and an opaque tag through
 * onRequestFailed. The class then either reattaches to an existing DownloadManager job or enqueues
 * a new one, stores the job id in the Download database and remembers the tag in m_tagForId.
 * Between onStarted and onCancelled, a content observer and a completion broadcast receiver feed
 * onDownloadStatusChanged. That method reports progress and, on completion, resolves the local
 * file, hashes and sizes it, and checks it against the expected values using the requirement bit
 * masks set through onProgress and onRetry.
 */
package com.zendevan.components.myinreach.firmware;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import com.zendevan.appcore.ByteStringUtils;
import com.zendevan.datacore.download.Download;
import com.zendevan.datacore.download.DownloadDao;
import com.zendevan.libcore.NumberParser;

import androidx.core.content.ContextCompat;

import java.io.FileNotFoundException;
import java.io.InputStream;

import okio.ByteString;
import timber.log.Timber;

public final class FirmwareDownloader implements FirmwareUpdateContract.TransferCallback {

    /**
     * Only the DownloadManager completion broadcast is received this way; progress changes arrive
     * through the content observer instead.
     */
    private static final IntentFilter DOWNLOAD_MANAGER_INTENT_FILTER =
            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    private final Context m_context;
    private final DownloadManager m_downloadManager;
    private final FirmwareUpdateContract.DownloadEventListener m_delegate;
    private final DownloadDao m_downloadDb;
    /**
     * Bit mask read by isDownloadValid for hash checks; it is set by onProgress and is 0, the
     * strictest setting, until then.
     */
    private int m_hashVerificationRequirement;
    /**
     * Bit mask read by isDownloadValid for size checks; it is set by onRetry and is 0, the
     * strictest setting, until then.
     */
    private int m_fileSizeVerificationRequirement;
    private ContentObserver m_downloadObserver;
    private Handler m_contentObserverHandler;
    private BroadcastReceiver m_downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a download id are ignored, so the -1 default is not reached. Ids
            // that are not in m_tagForId are dropped later in onDownloadStatusChanged.
            if (intent.hasExtra(DownloadManager.EXTRA_DOWNLOAD_ID)) {
                dispatchStatusChanged(FirmwareDownloader.this,
                        DOWNLOAD_COMPLETE_BROADCAST,
                        intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        }
    };
    /**
     * Maps each DownloadManager id this instance tracks to the caller's tag. Only ids present here
     * are reported to the delegate, and the tag is what identifies the download to the listener.
     */
    private final LongSparseArray<Object> m_tagForId = new LongSparseArray<>();

    public FirmwareDownloader(Context context,
                              DownloadManager downloadManager,
                              DownloadDao downloadDb,
                              FirmwareUpdateContract.DownloadEventListener delegate) {
        m_context = context;
        m_delegate = delegate;
        m_downloadDb = downloadDb;
        m_downloadManager = downloadManager;
        // new Handler() binds to the looper of the constructing thread, so content observer
        // callbacks are delivered on that thread and the constructor must run on a thread that has
        // a Looper.
        m_contentObserverHandler = new Handler();
    }

    /**
     * Source markers for onDownloadStatusChanged. Only the broadcast source leads to file
     * verification and a final success or failure report; the observer source only reports
     * progress.
     */
    private final static int DOWNLOAD_COMPLETE_BROADCAST = 0;
    private final static int DOWNLOAD_COMPLETE_CONTENT_OBSERVER = 1;

    public static void dispatchStatusChanged(FirmwareDownloader downloader,
                                             int source,
                                             long downloadId) {
        downloader.onDownloadStatusChanged(source, downloadId);
    }

    /**
     * Maps a download manager status to 2 (downloading), 3 (completed), 4 (failed) or 0 (unknown).
     */
    public static int mapDownloadStatus(int downloadManagerStatus) {
        // For example, STATUS_PAUSED maps to downloading, so a paused job counts as still in
        // progress and handleExistingDownload reattaches to it rather than restarting it.
        switch (downloadManagerStatus) {
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
                return DownloadProgress2.STATUS_DOWNLOADING;
            case DownloadManager.STATUS_SUCCESSFUL:
                return DownloadProgress2.STATUS_DOWNLOAD_COMPLETE;
            case DownloadManager.STATUS_FAILED:
                return DownloadProgress2.STATUS_ERROR;
            default:
                return DownloadProgress2.STATUS_UNKNOWN;
        }
    }

    /**
     * @param downloadStatus failure reason (PAUSED_* or ERROR_*)
     */
    @Nullable
    public static Integer mapFailureReason(int status, int downloadStatus) {
        // The reason column is kept only for paused or failed jobs; for running, pending or
        // successful ones the error code is left null.
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_FAILED:
                return downloadStatus;
            default:
                return null;
        }
    }

    public class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Timber.d("uri: %s", uri);
            // Per-download changes arrive on child URIs whose last segment is the numeric id. When
            // that segment does not parse to an id, the change is ignored.
            String idStr = uri.getLastPathSegment();
            Long id = NumberParser.tryParseLong(idStr);
            if (id != null) {
                dispatchStatusChanged(FirmwareDownloader.this, DOWNLOAD_COMPLETE_CONTENT_OBSERVER, id);
            }
        }
    }

    @Override
    public void onProgress(int requirement) {
        m_hashVerificationRequirement = requirement;
    }

    @Override
    public void onSuccess(Object tag) {
        // Removes the tagged download entirely and reports it as failed. The progress info is
        // queried before remove, because once the job is removed DownloadManager returns no row
        // for it. The database record is reset and saved. The listener is notified only when both
        // the progress row and the record exist, with the status forced to STATUS_ERROR.
        Long id = findIdByTag(tag);
        if (id == null) {
            Timber.w("Cannot cancel download without download manager id");
        } else {
            DownloadProgress2 info = queryDownloadInfo(id);
            m_downloadManager.remove(id);
            m_tagForId.remove(id);
            Download download = m_downloadDb.findByDownloadManagerId(id);
            if (download != null) {
                download = download.reset();
                m_downloadDb.saveDownload(download);
            }
            if (info != null && download != null) {
                m_delegate.onDownloadFailure(download,
                        info.withStatus(DownloadProgress2.STATUS_ERROR),
                        tag);
            }
        }
    }

    @Override
    public void onStarted() {
        // Observes the whole my_downloads tree with notifyForDescendants set to true, so changes
        // on each per-download child URI reach DownloadObserver.
        m_downloadObserver = new DownloadObserver(m_contentObserverHandler);
        m_context.getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"),
                true,
                m_downloadObserver);
        ContextCompat.registerReceiver(
                m_context,
                m_downloadCompleteReceiver,
                DOWNLOAD_MANAGER_INTENT_FILTER,
                Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onCancelled() {
        // Undoes the registrations made by onStarted, so it is expected to follow onStarted.
        // Callbacks already queued on the handler are dropped as well.
        if (m_downloadObserver != null) m_context.getContentResolver().unregisterContentObserver(m_downloadObserver);
        m_context.unregisterReceiver(m_downloadCompleteReceiver);
        m_contentObserverHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRetry(int requirement) {
        m_fileSizeVerificationRequirement = requirement;
    }

    @Override
    public void onPaused(Download download) {
        // Cancels the DownloadManager job and saves the record with both its job id and its local
        // URI cleared. A later onRequestFailed then finds no existing id and enqueues a fresh
        // download. A record with no id is left untouched.
        Long id = download.getDownloadManagerId();
        if (id != null) {
            m_downloadManager.remove(id);

            download = download.withDownloadManagerId(null)
                    .withLocalUri(null);
            m_downloadDb.saveDownload(download);
        }
    }

    @Override
    public void onRequestFailed(Download download, Object tag) {
        Uri remoteUri = Uri.parse(download.getRemoteUri());
        // A stored DownloadManager id means a job may already exist, so that job is inspected
        // before anything new is enqueued.
        Long existingDownload = download.getDownloadManagerId();
        if (existingDownload != null) {
            handleExistingDownload(download, tag, remoteUri, existingDownload);
        } else {
            enqueueNewDownload(download, tag, remoteUri);
        }
    }

    @Nullable
    public final Long findIdByTag(Object tag) {
        // Linear scan by value, since the map is keyed by id. The first id whose tag equals the
        // argument wins, and null means the tag is not tracked.
        for (int i = 0; i < m_tagForId.size(); i++) {
            long id = m_tagForId.keyAt(i);
            Object t = m_tagForId.get(id);
            if (t.equals(tag)) return id;
        }
        return null;
    }

    @Nullable
    public final DownloadProgress2 queryDownloadInfo(long downloadMgrId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadMgrId);
        Cursor cursor = null;
        // Any exception from the query leaves cursor null, so the method returns null, just as it
        // does for an id that has no row.
        try {
            cursor = m_downloadManager.query(query);
        } catch (Exception ignored) {
            // a failed query is treated as an unknown download
        }

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Each column is looked up by name; getColumnIndexOrThrow throws if a column
                    // is missing from the result.
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    int bytesSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));

                    // For example, a failed job with reason ERROR_INSUFFICIENT_SPACE becomes
                    // status 4 with that reason as its error code, while a successful job becomes
                    // 3 with a null error code.
                    int resultStatus = mapDownloadStatus(status);
                    Integer failureReason = mapFailureReason(status, downloadStatus);

                    return DownloadProgress2.newBuilder()
                            .setStatus(resultStatus)
                            .setBytesDownloaded(bytesSoFar)
                            .setTotalBytes(totalSize)
                            .setErrorCode(failureReason)
                            .build();
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs the same query as queryDownloadInfo but returns only the mapped status. A failed query
     * or a missing row gives STATUS_UNKNOWN, which handleExistingDownload treats like a failed job
     * and restarts.
     */
    public final int queryDownloadStatus(long downloadMgrId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadMgrId);
        Cursor cursor = null;
        try {
            cursor = m_downloadManager.query(query);
        } catch (Exception ignored) {
            // a failed query is treated as an unknown download
        }

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    return mapDownloadStatus(status);
                }
            } finally {
                cursor.close();
            }
        }
        return DownloadProgress2.STATUS_UNKNOWN;
    }

    @Nullable
    @WorkerThread
    public DownloadedFile computeFileHashAndSize(String localFile, okio.HashingSink hashSink) {
        // Returns null, without touching the hash sink, when there is no local URI or when the
        // content resolver cannot open the file or denies access. verifyDownloadedFile treats that
        // null as a missing file and resets the download.
        if (localFile == null) {
            return null;
        }

        Uri uri = Uri.parse(localFile);
        if (uri == null) {
            return null;
        }
        InputStream stream;
        try {
            stream = m_context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Timber.e(e);
            return null;
        } catch (SecurityException e) {
            Timber.e(e);
            return null;
        }
        if (stream != null) {
            // The stream is handed over as an okio source together with the hashing sink. The
            // resulting DownloadedFile supplies the hash and size that verifyDownloadedFile
            // stores.
            return DownloadedFile.fromStream(hashSink, okio.Okio.source(stream));
        }
        return null;
    }

    public boolean isDownloadValid(Download download) {
        // A null record, or one with no local URI, is never valid, whatever the requirement bits
        // say.
        if (download == null) {
            Timber.d("Invalid download checked for validity");
            return false;
        }

        if (download.getLocalUri() == null) {
            Timber.d("File not downloaded %s", download);
            return false;
        }

        Long expectedSize = download.getSizeExpected();

        // With m_fileSizeVerificationRequirement set to 0, a missing expected size or any mismatch
        // fails. With 3, both pass. With 2, a missing expected size still fails but a mismatch
        // passes.
        if (expectedSize == null) {
            // bit 0x1: a download without an expected size is accepted
            if ((m_fileSizeVerificationRequirement & 1) == 0) {
                Timber.v("No expected file size provided %s", download);
                return false;
            }
        } else {
            // bit 0x2: a size mismatch is accepted
            boolean requiresFileSize = (m_fileSizeVerificationRequirement & 2) == 0;
            // Long.equals returns false for a null actual size, so an unmeasured file counts as a
            // mismatch.
            boolean fileSizeOK = expectedSize.equals(download.getSizeActual());

            if (!fileSizeOK && requiresFileSize) {
                Timber.w("File size of downloaded file (%s) did not match expected (%s) for file (%s)", download.getSizeActual(), expectedSize, download);
                return false;
            }
        }

        String expectedHashStr = download.getHashExpected();
        String actualHashStr = download.getHashActual();

        // Hex strings are decoded so the comparison is on bytes, not text; for example, "AB" and
        // "ab" decode to the same value.
        ByteString expectedHash = (expectedHashStr == null) ? null : ByteString.decodeHex(expectedHashStr);
        ByteString actualHash = (actualHashStr == null) ? null : ByteString.decodeHex(actualHashStr);

        if (expectedHash == null) {
            // bit 0x1: a download without an expected hash is accepted
            if ((m_hashVerificationRequirement & 1) == 0) {
                Timber.v("No expected hash provided %s", download);
                return false;
            }
        } else {
            // bit 0x2: a hash mismatch is accepted
            boolean requiresHashPassed = (m_hashVerificationRequirement & 2) == 0;
            // ByteString.equals is false when actualHash is null, so a missing computed hash fails
            // unless bit 0x2 is set.
            boolean hashPassed = expectedHash.equals(actualHash);

            if (!hashPassed && requiresHashPassed) {
                Timber.w("Hash of downloaded file (%s) did not match expected (%s) for file (%s)", actualHash, expectedHash, download);
                return false;
            }
        }

        /* If the hash or size were different but a failure wasn't required, we fall through to here */
        return true;
    }

    public final void notifyDownloadResult(Download download, DownloadProgress2 info, Object tag) {
        // Without a tag there is no caller to report to, so nothing is sent.
        if (tag == null) {
            return;
        }

        // A file that passes isDownloadValid is reported through onDownloadCancel; any other file
        // is reported through onDownloadFailure.
        if (isDownloadValid(download)) {
            m_delegate.onDownloadCancel(download, info, tag);
            return;
        }

        m_delegate.onDownloadFailure(download, info, tag);
    }

    public final void onDownloadStatusChanged(int source, long downloadMgrId) {
        Timber.d("onDownloadStatusChanged(source=%d, downloadManager=%d", source, downloadMgrId);
        // Ids that are not tracked in m_tagForId, or that have no database record, are ignored.
        Object tag = m_tagForId.get(downloadMgrId);
        if (tag == null) {
            return;
        }

        Download download = m_downloadDb.findByDownloadManagerId(downloadMgrId);
        if (download == null) {
            return;
        }

        DownloadProgress2 info = queryDownloadInfo(downloadMgrId);
        // onDownloadComplete is called for every change from either source, including progress
        // updates, with whatever info the query returned, which may be null.
        m_delegate.onDownloadComplete(download, info, tag);
        // Only the completion broadcast refreshes the local URI, hashes the file and sends the
        // final report, so these steps run once per broadcast rather than on every observer
        // change.
        if (source == DOWNLOAD_COMPLETE_BROADCAST) {
            download = refreshDownloadedUri(download, downloadMgrId);
            notifyDownloadResult(download, info, tag);
        }
    }

    public final void handleExistingDownload(Download download, Object tag, Uri remoteUri, long downloadManagerId) {
        // Running, pending or paused jobs are reattached by mapping the id to the new tag with
        // put, which replaces any earlier tag.
        int status = queryDownloadStatus(downloadManagerId);
        DownloadProgress2 info = queryDownloadInfo(downloadManagerId);
        if (status == DownloadProgress2.STATUS_DOWNLOADING) {
            m_tagForId.put(downloadManagerId, tag);
            return;
        }

        if (status == DownloadProgress2.STATUS_DOWNLOAD_COMPLETE) {
            // A finished job has its local URI refreshed and its file verified. If the resulting
            // record still has a local URI, the result is reported; otherwise the file is
            // downloaded again.
            download = refreshDownloadedUri(download, downloadManagerId);
            if (download.getLocalUri() != null) {
                notifyDownloadResult(download, info, tag);
                return;
            }
            enqueueNewDownload(download, tag, remoteUri);
            return;
        }

        // Failed or unknown jobs are removed from DownloadManager and from the tag map before a
        // fresh job is enqueued.
        m_downloadManager.remove(downloadManagerId);
        m_tagForId.remove(downloadManagerId);
        enqueueNewDownload(download, tag, remoteUri);
    }

    public final void enqueueNewDownload(Download download, Object tag, Uri remoteUri) {

        DownloadManager.Request request = new DownloadManager.Request(remoteUri);

        long downloadManagerId = m_downloadManager.enqueue(request);
        Long downloadMgrId = downloadManagerId;

        // append is tuned for keys larger than all existing ones and still places smaller keys
        // correctly.
        m_tagForId.append(downloadManagerId, tag);

        // Saving the new id is what lets onDownloadStatusChanged find this record by id when
        // DownloadManager reports on the job.
        download = download.withDownloadManagerId(downloadMgrId);
        m_downloadDb.saveDownload(download);
    }

    public final Download verifyDownloadedFile(Download download) {
        // The hashing sink is built around an in-memory Buffer for the record's hash function;
        // only the digest it accumulates is used afterwards.
        okio.HashingSink hashSink = ByteStringUtils.createSourceForVersion(new okio.Buffer(), download.getHashFunction());

        DownloadedFile downloadedFile = computeFileHashAndSize(
                download.getLocalUri(),
                hashSink
        );
        // When the file cannot be read, the DownloadManager job is removed and the record is reset
        // and saved. Otherwise the hex-encoded hash and the size are stored on the record. The
        // saved record is returned either way.
        if (downloadedFile == null) {
            m_downloadManager.remove(download.getDownloadManagerId());
            Download resetDownload = download.reset();
            download = m_downloadDb.saveDownload(resetDownload);
        } else {
            download = download.withActualHashAndSize(downloadedFile.getHash() == null ? null : downloadedFile.getHash().hex(), downloadedFile.getSize());
            download = m_downloadDb.saveDownload(download);
        }
        return download;
    }

    public final Download refreshDownloadedUri(Download download, long downloadMgrId) {
        // The URI comes from DownloadManager and may be null. It is saved before verification, so
        // verifyDownloadedFile reads the file from its current location.
        Uri localUri = m_downloadManager.getUriForDownloadedFile(downloadMgrId);
        download = download.withLocalUri(localUri == null ? null : localUri.toString());
        download = m_downloadDb.saveDownload(download);
        return verifyDownloadedFile(download);
    }
}
