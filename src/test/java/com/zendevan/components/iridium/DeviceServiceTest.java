/*
 * Starts IridiumService the way the app does, through DeviceTestSupport, with the inReach bonded
 * and a logged-in status that holds only its address. The first test pumps the main looper while
 * it waits for four things: the IMEI reaching the logged-in status and the device store, a message
 * sent through InReachManager reaching the device, and the notifications raised by the device's
 * battery and SOS reports. The second test removes the service's task, destroys the service,
 * creates a new one and checks that an SOS change is broadcast only once.
 */
package com.zendevan.components.iridium;

import static com.zendevan.components.iridium.DeviceTestSupport.ADDRESS;
import static com.zendevan.components.iridium.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.zendevan.datacore.devices.DeviceStore;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.OutboundMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import app.pairing.WirelessIdentityManager;

/**
 * Device link and events from the app's start: IridiumService, started by the Application,
 * connects the bonded inReach through the real link classes to the device stand-in, stores its
 * IMEI, carries the app's messages to it and raises the battery and SOS notifications it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {

    private static final long IMEI = 300234010012345L;

    @Test
    public void appStartLinksPairedDeviceAndItsEventsRaiseNotifications() throws Exception {
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(IMEI);
        DeviceTestSupport.startIridiumService();

        // The status starts with a null IMEI, so this waits until the connected device's IMEI has
        // been written into it.
        waitFor(() -> Long.valueOf(IMEI).equals(DeviceTestSupport.logInManager().getLoggedInStatus().deviceImei()));
        WirelessIdentityManager stored = new WirelessIdentityManager(new DeviceStore(DeviceTestSupport.app()));
        stored.loadFromDatabase();
        assertEquals(Long.valueOf(IMEI), stored.getImeiForAddress(ADDRESS));

        InReachManager manager = InReachManager.getInstance();
        OutboundMessage message = new OutboundMessage();
        // The && keeps the message from being sent before the device is connected.
        waitFor(() -> manager.isDeviceConnected() && manager.sendOutboundMessage(message));
        waitFor(() -> device.getSentMessages().contains(message));

        // A level of 8 is under the 10% in the expected title.
        device.reportBattery(8, false, false);
        device.setSos(true);
        ShadowNotificationManager notifications =
                shadowOf(DeviceTestSupport.app().getSystemService(NotificationManager.class));
        // Both notifications are looked up by id, 17 for the battery and 2 for SOS, as the asserts
        // below read them.
        waitFor(() -> notifications.getNotification(17) != null && notifications.getNotification(2) != null);
        assertEquals("inReach battery below 10%", shadowOf(notifications.getNotification(17)).getContentTitle().toString());
        assertEquals("Activating SOS", shadowOf(notifications.getNotification(2)).getContentTitle().toString());
    }

    @Test
    public void aServiceCreatedAgainAfterItsTaskWasRemovedReportsEachDeviceEventOnce() throws Exception {
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(IMEI);
        IridiumService first = DeviceTestSupport.startIridiumService();
        waitFor(() -> InReachManager.getInstance().isDeviceConnected());

        // Robolectric records stopSelf without destroying the service, so onDestroy is called here
        // by hand before a second instance is created.
        first.onTaskRemoved(null);
        assertTrue(shadowOf(first).isStoppedBySelf());
        first.onDestroy();
        Robolectric.buildService(IridiumService.class).create();

        device.setSos(true);
        java.util.function.LongSupplier modeChanges = () -> shadowOf(DeviceTestSupport.app()).getBroadcastIntents().stream()
                .filter(i -> "com.zendevan.intent.action.EMERGENCY_MODE_CHANGED".equals(i.getAction())).count();
        waitFor(() -> modeChanges.getAsLong() > 0);
        // The test first waits for at least one broadcast, then requires exactly one, so the
        // destroyed instance must no longer report the SOS change.
        assertEquals(1, modeChanges.getAsLong());
    }
}
