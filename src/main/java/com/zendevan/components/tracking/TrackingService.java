/*
 * Receives stop tracking requests as start intents and stops the device's tracking only when the
 * request names the session that is running now. Each request's start time is kept as pending. An
 * Iridium listener registered in onCreate runs the check again when registration is lost while the
 * send schedule is enabled. onDestroy unregisters that listener.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.SendSchedule;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

/**
 * Service used only through start intents. It acts on a stop request by calling stopTracking,
 * and only while the request's start time still matches the device's current session.
 */
public class TrackingService extends Service {
    /**
     * Both managers are injected in onCreate, before the listener is registered.
     */
    InReachManager m_inReachManager;
    IridiumManager m_iridiumManager;
    private Long m_pendingStopTrackingTimeStarted;
    private final IridiumEventListener m_deviceEventListener = new IridiumEventListener() {
        @Override
        public void onRegistrationLost(final SendSchedule sendSchedule) {
            // While a stop is pending, an enabled schedule triggers another attempt and a disabled
            // one drops the pending request.
            if (m_pendingStopTrackingTimeStarted != null) {
                boolean enabled = sendSchedule.isEnabled();
                if (enabled) {
                    stopTrackingIfCurrent(m_pendingStopTrackingTimeStarted);
                } else {
                    m_pendingStopTrackingTimeStarted = null;
                }
            }
        }
    };

    public final void handleAction(final String action, final Bundle bundle) {
        if (action.equals(getString(R.string.actionStopTracking))) {
            final String key = getString(R.string.keyTrackingStartTime);
            Long trackingStartTime = null;
            // Requests without the start time key are ignored, since no session can be matched
            // without a time.
            if ((bundle != null) && bundle.containsKey(key)) {
                trackingStartTime = bundle.getLong(key);
            }
            if (trackingStartTime != null) {
                // Kept until a registration loss reports a disabled schedule, so later losses can
                // retry the same start time.
                m_pendingStopTrackingTimeStarted = trackingStartTime;
                stopTrackingIfCurrent(trackingStartTime);
            }
        }
    }

    public final void stopTrackingIfCurrent(final long trackingStartTime) {
        // Nothing happens while the device is disconnected. For example, a request for start time
        // 1000 stops a session that started at 1000 but leaves a session started at 2000 running.
        if (m_inReachManager.isDeviceConnected()) {
            long currentTrackingStartTime = m_inReachManager.getTrackingStatus().getTimeStartedMillis();
            if (trackingStartTime == currentTrackingStartTime) {
                m_inReachManager.stopTracking();
            }
        }
    }

    /**
     * Injection must come before registerObserver, because that call uses m_iridiumManager.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ((ZendeVanApplication) getApplication()).getAppComponent().injectTrackingService(this);
        m_iridiumManager.registerObserver(m_deviceEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_iridiumManager.unregisterObserver(m_deviceEventListener);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final int result = super.onStartCommand(intent, flags, startId);
        // A restarted service can receive a null intent, so the action is read only when the
        // intent is not null.
        final String action = (intent == null) ? null : intent.getAction();
        if (action != null) {
            handleAction(action, intent.getExtras());
        }
        return result;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind; start intents are the only entry point.
        return null;
    }
}
