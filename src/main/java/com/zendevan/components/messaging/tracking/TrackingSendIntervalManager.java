/*
 * Keeps per-device send intervals, keyed by IMEI, in a SendIntervalStore built on the given
 * SharedPreferences. It looks up the interval for the currently configured device through
 * DeviceConfigurationRepository. A write loads the map, puts one entry and saves the whole map
 * back.
 */
package com.zendevan.components.messaging.tracking;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.device.DeviceConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages settings that are controlled from shared preferences.
 */
public final class TrackingSendIntervalManager {

    private final SendIntervalStore m_inReach15SendIntervalDb;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;

    public TrackingSendIntervalManager(SharedPreferences preferences,
                                       DeviceConfigurationRepository deviceConfigurationManager) {
        m_inReach15SendIntervalDb = new SendIntervalStore(preferences);
        m_deviceConfigurationManager = deviceConfigurationManager;
    }

    @Nullable
    public Integer getSendInterval(long imei) {
        // Null when no interval has been stored under this IMEI.
        return m_inReach15SendIntervalDb.loadSendIntervals().get(imei);
    }

    @Nullable
    public Integer getSendIntervalForDevice() {
        DeviceConfiguration config = m_deviceConfigurationManager.getCurrentConfiguration();
        // Only model 1 looks up an interval; every other model gets null even if an interval was
        // saved for its IMEI.
        if (config.model() == 1) {
            return getSendInterval(config.imei());
        }
        return null;
    }

    public void setSendInterval(long imei, int interval) {
        // Copies into a new HashMap before the put, so the loaded map is never changed in place;
        // putting an existing IMEI replaces its interval.
        Map<Long, Integer> intervals = new HashMap<>(m_inReach15SendIntervalDb.loadSendIntervals());
        intervals.put(imei, interval);
        m_inReach15SendIntervalDb.saveSendIntervals(intervals);
    }
}
