/*
 * Caches web firmware records in memory by IMEI and persists each changed record to a WebDataStore
 * on AsyncTask's thread pool. setFirmware replaces the map entry, skips saving when the record
 * equals the one it replaced, and otherwise saves it and sends a local firmware event if its IMEI
 * matches m_currentDeviceImei. getFirmware looks up the entry for m_currentDeviceImei.
 */
package com.zendevan.components.iridium;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.earthmate.R;
import com.zendevan.datacore.web.Firmware;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.libcore.ObjectEquality;

import java.util.HashMap;
import java.util.Map;

public class WebFirmwareStore implements FirmwareStore {

    private final WebDataStore m_webDb;
    private final LocalBroadcastManager m_broadcastManager;
    private final Resources m_resources;

    private Long m_currentDeviceImei;

    @SuppressLint("UseSparseArrays")
    private final Map<Long, Firmware> m_webFirmwareByImei = new HashMap<>(1);

    public WebFirmwareStore(WebDataStore webDataStore, LocalBroadcastManager broadcastManager, Resources resources) {
        m_webDb = webDataStore;
        m_broadcastManager = broadcastManager;
        m_resources = resources;
    }

    @Override
    public void setFirmware(Firmware firmware) {
        // The put happens before the equality test, so the map holds the new object even when it
        // equals the old one; firmware must not be null.
        Firmware previous = m_webFirmwareByImei.put(firmware.getImei(), firmware);

        // previous is null for a first record and equals(null) is false, so a first record for an
        // IMEI is saved and may be announced.
        if (firmware.equals(previous)) {
            return;
        }

        AsyncTask<Firmware, Void, Firmware> asyncTask = new AsyncTask<Firmware, Void, Firmware>() {
            @Override
            protected Firmware doInBackground(Firmware... params) {
                Firmware firmware = params[0];
                m_webDb.saveFirmware(firmware);
                return firmware;
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firmware);

        if (ObjectEquality.equalsNullSafe(firmware.getImei(), m_currentDeviceImei)) {
            m_broadcastManager.sendBroadcast(new Intent(m_resources.getString(R.string.appcore_final_device_firmware_event)));
        }
    }

    @Override
    public Firmware getFirmware() {
        // Returns null when nothing is cached for the current IMEI.
        return m_webFirmwareByImei.get(m_currentDeviceImei);
    }
}
