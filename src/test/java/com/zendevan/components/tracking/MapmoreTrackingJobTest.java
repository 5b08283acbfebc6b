/*
 * Runs a phone tracking session from TrackingActivity through the started MobileTrackingService.
 * The test confirms the start dialog and sends three fixes about 111 m apart. It then checks the
 * service's notification, the points logged by MobileTrackManager and the current session row in
 * TrackingSessionInfoContentProvider. After stop it checks that the foreground state and
 * notification are gone, and that a later fix changes neither the track length nor the session's
 * distance.
 */
package com.zendevan.components.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoContentProvider;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapmoreTrackingJobTest {

    @Test
    public void phoneTrackRecordsPointsAndASessionUntilStopped() {
        MapmoreScreens.locationOn();
        MessagingAppStart.startApp();
        MobileTrackingService service = (MobileTrackingService) MessagingAppStart.startServices(MobileTrackingService.class).get(0);
        TrackingActivity screen = MapmoreScreens.open(TrackingActivity.class, MapmoreScreens.intents().openTracking());

        // The start item asks first, so tracking begins only after the dialog's positive button is
        // tapped.
        shadowOf(screen).clickMenuItem(R.id.menu_tracking_start_device_button);
        MapmoreScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each fix is 0.001 degrees of latitude, about 111 m, north of the last, so the three add
        // up to about 222 m.
        MapmoreScreens.gpsFix(45.0, -122.0, 60);
        MapmoreScreens.gpsFix(45.001, -122.0, 120);
        MapmoreScreens.gpsFix(45.002, -122.0, 180);

        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tracking notification is posted under id 10.
        Notification shown = shadowOf(notifications).getNotification(10);
        assertEquals(screen.getString(R.string.notification_message), shadowOf(shown).getContentText().toString());
        MobileTrackManager tracks = MobileTrackManager.getInstance(screen);
        String[] points = tracks.getCSVBlocks(0, null)[0].split("\n");
        assertTrue(points.length >= 2);
        // The last line of the first CSV block is the newest point, the fix at 45.002.
        assertTrue(points[points.length - 1].contains(",45.002,-122.0,"));
        // The selection picks the current session's own row, not the running total row.
        try (Cursor session = screen.getContentResolver().query(TrackingSessionInfoContentProvider.getContentUri(screen),
                new String[] {"distance_total", "time_total"}, "is_current AND NOT is_total", null, null)) {
            assertTrue(session.moveToFirst());
            // The session's distance in metres matches the logged track length (km × 1000) to
            // within 1 m.
            assertEquals(tracks.getTrackLengthKm(0) * 1000.0, session.getDouble(0), 1.0);
            // More than 100 m: the fixes span about 222 m.
            assertTrue(session.getDouble(0) > 100.0);
            assertTrue(session.getLong(1) >= 60_000_000_000L);
        }

        // Stopping from the menu ends tracking, the foreground state and notification 10 in one
        // step.
        shadowOf(screen).clickMenuItem(R.id.menu_tracking_stop_device);
        assertFalse(service.m_mobileTrackingStatus.isTracking());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(null, shadowOf(notifications).getNotification(10));
        // The session is over: a later fix reaches neither the track log nor the session row.
        double meters = tracks.getTrackLengthKm(0) * 1000.0;
        MapmoreScreens.gpsFix(45.01, -122.0, 240);
        assertEquals(meters, tracks.getTrackLengthKm(0) * 1000.0, 0.0);
        try (Cursor session = screen.getContentResolver().query(TrackingSessionInfoContentProvider.getContentUri(screen),
                new String[] {"distance_total"}, "is_current AND NOT is_total", null, null)) {
            assertTrue(session.moveToFirst());
            assertEquals(meters, session.getDouble(0), 1.0);
        }
    }
}
