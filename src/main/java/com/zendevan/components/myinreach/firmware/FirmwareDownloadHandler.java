/*
 * Verifies finished firmware downloads and keeps the file store and the firmware rows in step.
 * onDownloadComplete copies a download into the store, checks its hash and size against the
 * download row, records the filename on the linked firmware rows and deletes every other firmware
 * file. reconcileDownloads later re-checks stored files and deletes those that no longer match.
 * deleteDownload removes a file and clears its row's filename. Events go to one optional delegate
 * and are dropped while it is null.
 */
package com.zendevan.components.myinreach.firmware;

import android.net.Uri;

import app.storage.file.FileStore;

import com.zendevan.appcore.ByteStringUtils;
import com.zendevan.datacore.download.Download;
import com.zendevan.datacore.download.DownloadDao;
import com.zendevan.datacore.download.Firmware;

import java.io.FileNotFoundException;

import okio.ByteString;
import okio.Source;
import timber.log.Timber;

/**
 * Handles status changes related to firmware updates, notifying the delegate when states change, and managing the local file system based on state.
 */
public class FirmwareDownloadHandler {
    private final FileStore m_filesDirectory;
    private final DownloadDao m_downloadDb;
    /**
     * Package-private and nullable; set it through setDelegate before events should be received.
     */
    FirmwareDownloadListener m_delegate;

    public FirmwareDownloadHandler(FileStore filesDirectory,
                                   DownloadDao downloadDb) {
        m_filesDirectory = filesDirectory;
        m_downloadDb = downloadDb;
    }

    /**
     * Save the file referenced by the given download into the files directory and,
     * if its fingerprint matches, update the firmware rows with the name of the file.
     */
    public void onDownloadComplete(Download download) {
        String filename = getFileName(download.getRemoteUri());
        // A failed copy stops here, with no rows touched and no event sent.
        if ( ! m_filesDirectory.saveFromUri(Uri.parse(download.getLocalUri()), filename)) {
            return;
        }

        DownloadedFile expectedFile = fingerprintOf(download);
        DownloadedFile actualFile = expectedFile == null ? null : readFingerprint(filename, download.getHashFunction());

        // A missing expected fingerprint, or a file whose hash or size differs, also stops here.
        if (expectedFile == null || ! expectedFile.equals(actualFile)) {
            return;
        }

        notifyDownloadReady(download);

        // Each successful row update fires one onUpdateNeeded, so a download linked to several
        // rows notifies several times.
        for (Firmware firmware : m_downloadDb.listFirmwareForDownload(download.getId())) {
            Firmware updatedFirmware = firmware.withLocalFilename(filename);

            if (m_downloadDb.updateFirmware(updatedFirmware)) {
                notifyUpdateNeeded();
            } else {
                Timber.w("Unable to update database for %s", updatedFirmware);
            }
        }

        // Runs after the row updates, so rows that now hold filename are kept and only other files
        // are removed.
        deleteOtherDownloads(filename);
    }

    public final void deleteDownload(Firmware downloadedFirmware) {
        String currentFilename = downloadedFirmware.getLocalFilename();

        // Rows without a local file are left alone and fire no event.
        if (currentFilename != null) {
            m_filesDirectory.deleteFile(currentFilename);
            m_downloadDb.updateFirmware(downloadedFirmware.withLocalFilename(null));
            notifyDownloadRemoved();
        }
    }

    public void notifyDownloadReady(Download download) {
        if (m_delegate != null){
            m_delegate.onDownloadReady(download);
        }
    }

    public void notifyUpdateNeeded() {
        if (m_delegate != null) {
            m_delegate.onUpdateNeeded();
        }
    }

    public void notifyDownloadRemoved() {
        if (m_delegate != null) {
            m_delegate.onDownloadRemoved();
        }
    }

    public final String getFileName(String remoteUri) {
        return Uri.parse(remoteUri).getLastPathSegment();
    }


    /**
     * Null when there is no download, its hex hash does not parse, or its size is unknown; callers
     * treat null as having nothing to check against.
     */
    public final DownloadedFile fingerprintOf(Download download) {
        if (download == null) {
            return null;
        }

        ByteString hash = ByteStringUtils.parseHexByteString(download.getHashActual());
        Long size = download.getSizeActual();

        if (hash == null || size == null) {
            return null;
        }

        return DownloadedFile.create(hash, size);
    }

    /**
     * version is the download's hash function value, used to build the hashing source. Null on a
     * null filename or a missing file, which then never equals a real expectation.
     */
    public final DownloadedFile readFingerprint(String filename, int version) {
        if (filename == null) {
            return null;
        }

        Source source;
        try {
            source = m_filesDirectory.openSink(filename);
        } catch (FileNotFoundException e) {
            Timber.e(e);
            return null;
        }

        okio.Buffer buffer = new okio.Buffer();
        return DownloadedFile.fromStream(ByteStringUtils.createSourceForVersion(buffer, version), source);
    }

    /**
     * filename must not be null. Every row with a different filename, including rows with none,
     * goes through deleteDownload.
     */
    public final void deleteOtherDownloads(String filename) {
        for (Firmware firmware : m_downloadDb.listFirmware()) {
            if ( ! filename.equals(firmware.getLocalFilename())) {
                deleteDownload(firmware);
            }
        }
    }

    /**
     * For each downloaded firmware file, examine the fingerprint (hash, size)
     * of the local file with the row(s) in the database, removing when they
     * differ, notify if they match.
     */
    public void reconcileDownloads() {
        for (Firmware firmware : m_downloadDb.listFirmware()) {

            Download download = m_downloadDb.findById(firmware.getDownloadRowId());

            DownloadedFile expectedFile = fingerprintOf(download);
            DownloadedFile actualFile = download == null ? null : readFingerprint(firmware.getLocalFilename(), download.getHashFunction());

            if (expectedFile == null) {
                // can't reconcile without expectations.
                continue;
            }

            // A match fires onUpdateNeeded once per row; a mismatch, including a missing file or
            // no local filename, goes to deleteDownload.
            if (expectedFile.equals(actualFile)) {
                notifyUpdateNeeded();
            } else {
                deleteDownload(firmware);
            }
        }
    }

    public void setDelegate(FirmwareDownloadListener delegate)
    {
        this.m_delegate = delegate;
    }

}
