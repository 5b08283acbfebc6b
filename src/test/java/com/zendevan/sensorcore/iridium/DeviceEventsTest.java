/*
 * Connects a DeviceCoreStandIn paired without an account to a started IridiumService and waits
 * until InReachManager reports the device connected. Each test then feeds device reports and
 * checks the service's response: the battery notification with id 17 in one test, the observer's
 * wake lock around SOS and tracking in the other. The battery test awaits each effect with
 * waitFor, while the wake-lock test checks right after its calls.
 */
package com.zendevan.sensorcore.iridium;

import static com.zendevan.components.iridium.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;

import com.zendevan.components.iridium.DeviceTestSupport;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Battery events: a dismissed battery notification is acknowledged through
 * IridiumService, so readings within the same charge bucket stay quiet, while a drop into a lower
 * bucket raises it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {

    @Test
    public void dismissedBatteryNotificationReturnsOnlyForALowerBucket() throws Exception {
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(300234010099999L);
        IridiumService service = DeviceTestSupport.startIridiumService();
        waitFor(() -> InReachManager.getInstance().isDeviceConnected());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);

        device.reportBattery(20, false, false);
        // A 20% reading falls below 25%, so notification 17 appears with that bucket's title.
        waitFor(() -> notifications.getNotification(17) != null);
        Notification low = notifications.getNotification(17);
        assertEquals("inReach battery below 25%", shadowOf(low).getContentTitle().toString());

        // The user swipes it away: its delete intent acknowledges the status in the service.
        manager.cancel(17);
        // The notification's delete PendingIntent holds the acknowledgement; its saved intent is
        // delivered straight to onStartCommand, as a dismissal would deliver it, with start id 2.
        Intent acknowledge = shadowOf(low.deleteIntent).getSavedIntent();
        service.onStartCommand(acknowledge, 0, 2);
        device.reportBattery(18, false, false);
        // Waits until the manager holds the 18% reading, then idles the main looper so any
        // notification it triggers would already be posted before asserting that none is.
        waitFor(() -> Integer.valueOf(18).equals(InReachManager.getInstance().getBatteryStatus().getInternalWarning()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("same bucket after acknowledging", notifications.getNotification(17));

        // 8% falls below 10%, a lower bucket, so the acknowledgement no longer covers it and the
        // notification returns with the new title.
        device.reportBattery(8, false, false);
        waitFor(() -> notifications.getNotification(17) != null);
        assertEquals("inReach battery below 10%", shadowOf(notifications.getNotification(17)).getContentTitle().toString());
    }

    @Test
    public void endingSosKeepsTheCpuAwakeWhileTheDeviceStillTracks() throws Exception {
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(300234010099998L);
        IridiumService service = DeviceTestSupport.startIridiumService();
        waitFor(() -> InReachManager.getInstance().isDeviceConnected());
        // Reads the private m_wakeLock field of the manager's private m_observer by reflection.
        PowerManager.WakeLock wakeLock = ReflectionHelpers.getField(
                ReflectionHelpers.getField(IridiumManager.getInstance(service), "m_observer"), "m_wakeLock");

        device.startTracking();
        device.setSos(true);
        device.setSos(false);
        // After SOS ends the lock stays held because tracking is still on; stopping tracking
        // releases it.
        assertTrue("tracking still on", wakeLock.isHeld());
        device.stopTracking();
        assertFalse(wakeLock.isHeld());
    }
}
