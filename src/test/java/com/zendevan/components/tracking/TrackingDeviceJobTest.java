/*
 * Robolectric tests that pair a device through MessagingAppStart, start the app's services, and
 * drive the tracking screen to start and stop that device's tracking. startDeviceTracking is the
 * shared setup: it waits for the connection, checks the overflow menu, starts tracking, waits
 * until the device, InReachManager's status and the menu agree, then switches between the tracking
 * panel and the session list. The two tests then stop tracking, one from the menu and one by
 * starting TrackingService directly with stop intents, each under a different screen size and
 * orientation.
 */
package com.zendevan.components.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device tracking: the tracking screen starts and stops the paired inReach's tracking and shows its tracking panel,
 * on a phone held upright and on its side.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingDeviceJobTest {

    /** The app started with a connected inReach; the tracking screen from the nav drawer's intent asks it to track. */
    private static TrackingActivity startDeviceTracking(DeviceCoreStandIn device) throws Exception {
        // Location is turned on before the app starts, and the screen is opened only after the
        // connection poll succeeds, so it is created while the device is already connected.
        MapmoreScreens.locationOn();
        Application app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class, MobileTrackingService.class);
        PairingTestSupport.waitFor(() -> IridiumManager.getInstance(app).isConnected());
        TrackingActivity screen = MapmoreScreens.open(TrackingActivity.class, MapmoreScreens.intents().openTracking());
        // The screen's own overflow menu items (before the drawer's) read as what they do.
        android.view.Menu menu = shadowOf(screen).getOptionsMenu();
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Reads exactly the first ten items; menu.getItem throws if fewer than ten exist, so a
        // shorter menu fails here rather than at the comparison.
        for (int i = 0; i < 10; i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(java.util.Arrays.asList("Total", "Latest session", "Current session", "Sessions", "Clear track log",
                "Cancel SOS", "Send message", "Stop tracking", "Start tracking", "inReach tracking"), titles);

        shadowOf(screen).clickMenuItem(R.id.menu_tracking_start_device_button);
        // The screen follows the device's report: it now offers to stop the device's tracking.
        PairingTestSupport.waitFor(() -> device.isTracking() && InReachManager.getInstance().getTrackingStatus()
                .getTimeStartedMillis() == device.getTrackingStartedSeconds() * 1000 && stopOffered(screen));

        // The device's tracking panel, from the menu, under its title; from the sessions, their button opens it too.
        shadowOf(screen).clickMenuItem(R.id.menu_tracking_auto_send);
        // Idling the main looper runs the title and fragment changes the menu click posted before
        // the views are inspected.
        ShadowLooper.idleMainLooper();
        assertEquals("inReach tracking", screen.getSupportActionBar().getTitle().toString());
        assertTrue(screen.findViewById(R.id.iridiumDetailsFrag).isShown());
        shadowOf(screen).clickMenuItem(R.id.menu_tracking_list);
        ShadowLooper.idleMainLooper();
        ViewGroup button = screen.findViewById(R.id.inReachTrackingBtn);
        assertEquals("inReach tracking", ((TextView) button.getChildAt(0)).getText().toString());
        assertFalse(screen.findViewById(R.id.iridiumDetailsFrag).isShown());
        // Touches the session list's own button instead of the menu, and the two frames swap: the
        // panel shows and the session details hide.
        MapmoreScreens.touch(screen, button, 0);
        assertTrue(screen.findViewById(R.id.iridiumDetailsFrag).isShown());
        assertFalse(screen.findViewById(R.id.sessionDetailsFrag).isShown());
        return screen;
    }

    /**
     * True when the options menu currently shows the item that stops the device's tracking; it is
     * polled together with the device state so the test waits until the screen has caught up with
     * the device.
     */
    private static boolean stopOffered(TrackingActivity screen) {
        return shadowOf(screen).getOptionsMenu().findItem(R.id.menu_tracking_stop_device).isVisible();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void trackingScreenStartsAndStopsTheDevicesTracking() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(300234010077777L);
        TrackingActivity screen = startDeviceTracking(device);
        // The device's start time converted from seconds to milliseconds, the value the stop
        // request must carry.
        long started = device.getTrackingStartedSeconds() * 1000;

        shadowOf(screen).clickMenuItem(R.id.menu_tracking_stop_device);
        PairingTestSupport.waitFor(() -> !device.isTracking() && !stopOffered(screen));
        // Services started during setup are queued too, so the loop discards started-service
        // intents until it reaches the one for TrackingService.
        Intent stop = shadowOf(screen).getNextStartedService();
        while (!TrackingService.class.getName().equals(stop.getComponent().getClassName())) {
            stop = shadowOf(screen).getNextStartedService();
        }
        // The stop intent carries the start time under the keyTrackingStartTime string key; 0 is
        // only the fallback for a missing extra.
        assertEquals(started, stop.getLongExtra(screen.getString(R.string.keyTrackingStartTime), 0));
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void trackingServiceStopsOnlyTheDevicesCurrentSession() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(300234010088888L);
        TrackingActivity screen = startDeviceTracking(device);
        long started = device.getTrackingStartedSeconds() * 1000;
        AppIntentFactory services = new AppIntentFactory(screen, screen.getResources());

        // A stop request for a start one minute earlier (started − 60 000 ms) must not match the
        // device's session; start ids 1 and 2 keep the two commands distinct.
        Robolectric.buildService(TrackingService.class, services.createStopTrackingIntent(started - 60_000)).create().startCommand(0, 1);
        // Whatever the request posted to the device core's thread has run.
        HandlerThread core = ReflectionHelpers.getField(InReachManager.getInstance(), "m_smThread");
        shadowOf(core.getLooper()).idle();
        assertTrue(device.isTracking());

        // Only a request with the exact start time stops the device, and the menu then stops
        // offering the stop item.
        Robolectric.buildService(TrackingService.class, services.createStopTrackingIntent(started)).create().startCommand(0, 2);
        PairingTestSupport.waitFor(() -> !device.isTracking() && !stopOffered(screen));
    }
}
