/*
 * Throttles checks per device id: shouldCheck returns true for a new id, or when more than an hour
 * of elapsed time has passed since the last true for that id. It records the time each time it
 * returns true. It never returns true without a device id.
 */
package com.zendevan.components.myinreach.firmware;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.ElapsedTimeSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class UpdateCheckPolicyImpl implements UpdateCheckPolicy {


    /**
     * One hour is 3,600,000 ms.
     */
    private static final long TIME_BETWEEN_SHOULD_CHECK_MS = TimeUnit.HOURS.toMillis(1);
    private final DeviceIdentityProvider m_deviceAndWebConfiguration;
    /**
     * Times are kept per id, so switching devices does not reset another device's timer.
     */
    private final Map<Long, Long> m_updateTimesByImei = new ConcurrentHashMap<>(1);
    private final ElapsedTimeSource m_providesCurrentTimeMillis;

    public UpdateCheckPolicyImpl(DeviceIdentityProvider deviceAndWebConfiguration, ElapsedTimeSource ElapsedTimeSource) {
        m_deviceAndWebConfiguration = deviceAndWebConfiguration;
        m_providesCurrentTimeMillis = ElapsedTimeSource;
    }

    @Override
    public boolean shouldCheck() {
        final Long deviceId = m_deviceAndWebConfiguration.getDeviceId();
        // if we don't have an imei, we shouldn't check
        if (deviceId != null) {
            final Long lastTime = m_updateTimesByImei.get(deviceId);
            final long now = m_providesCurrentTimeMillis.elapsedMillis();
            // if we don't have a last time, we should definitely check
            if (lastTime == null) {
                // The time is recorded when true is returned, so a later failed check still counts
                // toward the hour.
                m_updateTimesByImei.put(deviceId, now);
                return true;
            } else if (now > lastTime + TIME_BETWEEN_SHOULD_CHECK_MS) {
                m_updateTimesByImei.put(deviceId, now);
                return true;
            }
        }
        return false;
    }
}
