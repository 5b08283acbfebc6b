/*
 * Keeps an in-memory map of device configurations keyed by IMEI, backed by a DeviceStore that is
 * read and written on AsyncTask's thread pool. setCurrentImei selects the current device and loads
 * its stored configuration into the map, or wipes the stored and cached configurations when given
 * null. cacheConfiguration keeps a copy, persists it in the background and broadcasts a local
 * configuration event when it belongs to the current device. getCurrentConfiguration reads only
 * the map, so it answers with the empty default until a load or cache call has filled the entry.
 */
package com.zendevan.components.iridium;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.earthmate.R;
import com.zendevan.datacore.devices.AbstractDeviceConfiguration;
import com.zendevan.datacore.devices.DeviceStore;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.libcore.ObjectEquality;

import java.util.HashMap;
import java.util.Map;

public final class DeviceConfigurationStore implements DeviceConfigurationRepository {

    private final DeviceStore m_deviceDb;
    private final LocalBroadcastManager m_broadcastManager;
    private final Resources m_resources;

    /**
     * Null until setCurrentImei is called, and null again after a clear, in which case lookups
     * fall back to the default.
     */
    private Long m_currentDeviceImei;

    @SuppressLint("UseSparseArrays")
    private final Map<Long, DeviceConfiguration> m_deviceConfigurationByImei = new HashMap<>();

    public DeviceConfigurationStore(DeviceStore deviceDb, LocalBroadcastManager broadcastManager, Resources resources) {
        m_deviceDb = deviceDb;
        m_broadcastManager = broadcastManager;
        m_resources = resources;
    }

    @Override
    public void setCurrentImei(Long imei) {
        // Set before the load starts so onPostExecute can tell whether the device is still current
        // when the result arrives; for example, setCurrentImei(100) then setCurrentImei(200)
        // before the first load ends caches the configuration for 100 but sends no event for it.
        m_currentDeviceImei = imei;

        AsyncTask<Long, Void, DeviceConfiguration> asyncTask = new AsyncTask<Long, Void, DeviceConfiguration>() {
            @Override
            protected DeviceConfiguration doInBackground(Long... params) {
                DeviceConfiguration stored = null;
                if (params[0] != null) {
                    stored = m_deviceDb.getDeviceConfiguration(params[0]);
                } else {
                    // A null IMEI wipes every persisted configuration, not only one.
                    m_deviceDb.clearDeviceConfigurations();
                }
                return stored;
            }

            @Override
            protected void onPostExecute(DeviceConfiguration config) {
                if (config != null) {
                    // A configuration cached while the load ran is newer than the stored one.
                    if (!m_deviceConfigurationByImei.containsKey(config.imei())) {
                        m_deviceConfigurationByImei.put(config.imei(), config);
                    }
                    if (ObjectEquality.equalsNullSafe(config.imei(), m_currentDeviceImei)) {
                        m_broadcastManager.sendBroadcast(new Intent(m_resources.getString(R.string.appcore_final_device_configuration_event)));
                    }
                } else if (imei == null) {
                    // Reached after clearing; the whole cache is emptied as well.
                    m_deviceConfigurationByImei.clear();
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imei);
    }

    @Override
    public void cacheConfiguration(DeviceConfiguration configuration) {
        // Copy the configuration before caching it.
        DeviceConfiguration cache = AbstractDeviceConfiguration.fromConfiguration(configuration);
        DeviceConfiguration previous = m_deviceConfigurationByImei.get(configuration.imei());

        // An equal configuration already cached leaves nothing to save or announce; a null
        // previous never equals the copy, so a first configuration for an IMEI is saved.
        if (cache.equals(previous)) {
            return;
        }

        // The map is updated before the background save starts, so readers see the new value at
        // once while the database write is still pending.
        m_deviceConfigurationByImei.put(cache.imei(), cache);

        AsyncTask<DeviceConfiguration, Void, DeviceConfiguration> asyncTask = new AsyncTask<DeviceConfiguration, Void, DeviceConfiguration>() {
            @Override
            protected DeviceConfiguration doInBackground(DeviceConfiguration... params) {
                DeviceConfiguration configuration = params[0];
                m_deviceDb.saveDeviceConfiguration(configuration);
                return configuration;
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cache);

        // The event goes out right away, not after the save completes, and only for the current
        // device; listeners that call getCurrentConfiguration get the value put above.
        if (ObjectEquality.equalsNullSafe(configuration.imei(), m_currentDeviceImei)) {
            m_broadcastManager.sendBroadcast(new Intent(m_resources.getString(R.string.appcore_final_device_configuration_event)));
        }
    }

    @Override
    public Map getAllConfigurations() {
        // Returns a shallow copy, so callers can change the returned map without touching the
        // cache.
        return new HashMap<>(m_deviceConfigurationByImei);
    }

    @Override
    public DeviceConfiguration getCurrentConfiguration() {
        // A null current IMEI, or one with nothing cached yet, yields the shared empty
        // configuration rather than null.
        DeviceConfiguration configuration = m_deviceConfigurationByImei.get(m_currentDeviceImei);
        return configuration == null ? DEFAULT_DEVICE_CONFIGURATION : configuration;
    }
}
