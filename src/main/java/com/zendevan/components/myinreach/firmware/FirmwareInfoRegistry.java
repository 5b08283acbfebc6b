/*
 * Keeps an in-memory cache of firmware download descriptions, one per firmware id, built from the
 * web firmware list and the local download database. refresh runs off the main thread and reduces
 * the web list to the highest revision per IMEI. It then joins each entry with its stored firmware
 * and download rows through buildFirmwareInfo and replaces the cached values, while
 * getFirmwareInfo reads the cache. The listener set with setDelegate is called once for each
 * refresh that changed anything.
 */
package com.zendevan.components.myinreach.firmware;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.storage.file.FileStore;

import com.zendevan.datacore.download.Download;
import com.zendevan.datacore.download.DownloadDao;
import com.zendevan.datacore.web.Firmware;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.earthmate.sync.FirmwareDownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirmwareInfoRegistry {
    private final DownloadDao m_downloadDb;
    private final WebDataStore m_webDb;
    private final FileStore m_filesDirectory;
    private FirmwareInfoListener m_delegate;

    public FirmwareInfoRegistry(DownloadDao downloadDb, WebDataStore webDb, FileStore filesDirectory) {
        m_downloadDb = downloadDb;
        m_webDb = webDb;
        m_filesDirectory = filesDirectory;
    }

    /**
     * Concurrent so that getFirmwareInfo can read while refresh writes. It is keyed by the info's
     * firmware id, which buildFirmwareInfo takes from the web entry's IMEI.
     */
    private final ConcurrentHashMap<Long, FirmwareDownloadInfo> m_firmwareInfos = new ConcurrentHashMap<>();

    public final FirmwareDownloadInfo buildFirmwareInfo(Firmware webFirmware, com.zendevan.datacore.download.Firmware dbFirmware, @Nullable Download download) {
        Uri ftuUri = webFirmware.getCompressedUrl() == null ? null : Uri.parse(webFirmware.getCompressedUrl());
        String localFirmwareFile = dbFirmware == null ? null : dbFirmware.getLocalFilename();
        Uri fuiUri = localFirmwareFile == null ? null : m_filesDirectory.getUriForFile(
                localFirmwareFile
        );
        // Both the total and the available size come from the download's actual size, narrowed to
        // int; with no download row, both stay null.
        Long firmwareSize = download == null ? null : download.getSizeActual();
        return FirmwareDownloadInfo.builder()
                .setChecksum(webFirmware.getCompressedCheck())
                .setLocalUri(fuiUri)
                .setTotalSize(firmwareSize == null ? null : firmwareSize.intValue())
                .setAvailableSize(firmwareSize == null ? null : firmwareSize.intValue())
                .setFirmwareId(webFirmware.getImei())
                .setSourceUri(ftuUri)
                .setVersion(webFirmware.getVersionRev() == null ? null : webFirmware.getVersionRev().toString())
                .build();
    }

    public FirmwareDownloadInfo getFirmwareInfo(Long downloadManagerId) {
        // The argument is used directly as the cache key, which refresh fills by firmware id; a
        // null argument returns null.
        return downloadManagerId == null ? null : m_firmwareInfos.get(downloadManagerId);
    }

    @WorkerThread
    public void refresh() {

        List<Firmware> webFirmwares = m_webDb.getFirmwareList();

        Map<Long, Firmware> latestFirmwares = new HashMap<>();

        // For one IMEI with revisions 3, null and 7, the null entry is skipped and 7 is kept. With
        // equal revisions the first one seen stays, because only a strictly higher revision
        // replaces it.
        for (Firmware firmware : webFirmwares) {
            Firmware latest = latestFirmwares.get(firmware.getImei());
            Integer newRev = firmware.getVersionRev();
            Integer oldRev = latest == null ? null : latest.getVersionRev();
            if (newRev == null) {
                continue;
            }

            if (oldRev == null || newRev > oldRev) {
                latestFirmwares.put(firmware.getImei(), firmware);
            }
        }

        boolean firmwareInfoChanged = false;

        for (Firmware webFirmware : latestFirmwares.values()) {
            com.zendevan.datacore.download.Firmware dbFirmware = m_downloadDb.findFirmware(webFirmware.getImei(), webFirmware.getVersionRev());
            // The download row is looked up only when a stored firmware row exists; otherwise the
            // info is built with a null local file and null sizes.
            FirmwareDownloadInfo info = buildFirmwareInfo(webFirmware, dbFirmware, dbFirmware == null ? null : m_downloadDb.findById(dbFirmware.getDownloadRowId()));

            // put returns the previous value, so a new key (previous value null) or a value that
            // differs counts as a change. This loop only replaces entries and never removes them.
            firmwareInfoChanged |= !info.equals(m_firmwareInfos.put(info.firmwareId(), info));

        }

        if (firmwareInfoChanged && m_delegate != null) m_delegate.onFirmwareInfosChanged();
    }

    public void setDelegate(FirmwareInfoListener delegate) {
        m_delegate = delegate;
    }
}
