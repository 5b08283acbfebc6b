/*
 * Loader that takes a snapshot of the InReachManager singleton's send schedule and returns it as
 * an ImmutableSendStatus. A flag fixed at construction chooses between the emergency schedule and
 * the tracking schedule. The result is null when the manager is not running or the chosen session
 * is not active.
 */
package com.zendevan.components.tracking;

import android.content.Context;

import com.zendevan.appcore.CancellableLoader;
import com.zendevan.components.tracking.sessioninfo.ImmutableSendStatus;
import com.zendevan.components.tracking.sessioninfo.SendStatus;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.SendSchedule;

/**
 * Returns SendStatus for the current emergency or tracking session.
 */
public class TrackingSessionProvider extends CancellableLoader {

    private final boolean m_isEmergency;


    public TrackingSessionProvider(Context context, boolean isEmergency) {
        super(context);
        m_isEmergency = isEmergency;
    }


    @Override
    public SendStatus loadInBackground() {
        InReachManager manager = InReachManager.getInstance();
        SendSchedule sendSchedule = null;
        if (manager.isRunning()) {
            // The activity check and the schedule getter both follow the same flag, so an
            // emergency loader never reads the tracking schedule.
            if (m_isEmergency ? manager.isEmergencyActive() : manager.isTracking()) {
                sendSchedule =
                        m_isEmergency ? manager.getEmergencyStatus() : manager.getTrackingStatus();
            }
        }

        // The device time difference is added to all three times, so a last send at 1000 with a
        // difference of 250 becomes 1250. The points count is cast to int.
        return sendSchedule == null ? null : new ImmutableSendStatus((int) sendSchedule.getPointsSent(),
                sendSchedule.getTimeToNextSendMillis() + sendSchedule.getDeviceTimeDifference(),
                sendSchedule.getTimeLastSendMillis() + sendSchedule.getDeviceTimeDifference(),
                sendSchedule.getTimeStartedMillis() + sendSchedule.getDeviceTimeDifference());
    }
}
