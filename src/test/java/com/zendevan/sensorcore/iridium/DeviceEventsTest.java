package com.zendevan.sensorcore.iridium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactory2;
import com.zendevan.appcore.ResourceBackedFlags;
import com.zendevan.components.iridium.BatteryNotificationController;
import com.zendevan.components.iridium.BatteryStatusMonitor;
import com.zendevan.components.iridium.FailureAlertMonitor;
import com.zendevan.components.iridium.IridiumNotificationHandler;

import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.DeviceCoreShadows;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;
import okio.Sink;
import okio.Source;

/**
 * Device events (J10): the app's state machine thread runs against the device stand-in; a message
 * and an SOS the app sends reach the device, and the device's SOS and battery reports come back
 * through StateMachineObserver, IridiumEventForwarder and DeviceEventDispatcher to an
 * IridiumEventListener on the main thread, where an SOS raises the SOS notification and a low battery the battery notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceEventsTest.LocationApplication.class, instrumentedPackages = "com.zendevan.inreachcore",
        shadows = {DeviceCoreShadows.StateMachine.class, DeviceCoreShadows.MessagingClient.class,
                DeviceCoreShadows.FirmwareClient.class})
public class DeviceEventsTest {

    /** The app's location settings, as ZendeVanApplication provides them to GpsLocationManager. */
    public static class LocationApplication extends Application implements location.LocationProvider {
        @Override
        public com.zendevan.sensorcore.gps.FlagSource getLocation() {
            return new com.zendevan.sensorcore.gps.PreferenceFlagSource(
                    android.preference.PreferenceManager.getDefaultSharedPreferences(this), getResources());
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static <T> T intents(Class<T> factory) {
        return (T) Proxy.newProxyInstance(factory.getClassLoader(), new Class<?>[]{factory},
                (proxy, method, args) -> method.getReturnType() == Intent.class ? new Intent(method.getName()) : null);
    }

    private static PipeBridge loopbackBridge() {
        Buffer fromDevice = new Buffer();
        Buffer toDevice = new Buffer();
        return PipeBridge.create(new DuplexChannel() {
            @Override public Source getSource() { return fromDevice; }
            @Override public Sink getSink() { return toDevice; }
            @Override public ParcelableRouteItem getSession() { return null; }
            @Override public boolean isOpen() { return true; }
            @Override public void close() { }
        });
    }

    @Test
    public void appTalksToDeviceAndDeviceEventsReachListeners() throws Exception {
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(300234010099999L);
        DeviceEventDispatcher dispatcher = new DeviceEventDispatcher();
        List<Object> heard = new CopyOnWriteArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // As IridiumService wires it: battery reports go through BatteryStatusMonitor to the controller.
        ResourceBackedFlags flags = new ResourceBackedFlags(app, app.getResources(), PreferenceManager.getDefaultSharedPreferences(app));
        BatteryStatusMonitor batteryMonitor = new BatteryStatusMonitor(new BatteryNotificationController(app, notifications,
                flags, intents(IntentFactory.class), intents(IntentFactory2.class)));
        dispatcher.addListener(new FailureAlertMonitor(new IridiumNotificationHandler(app, notifications, flags,
                intents(IntentFactory.class), intents(IntentFactory2.class))));
        dispatcher.addListener(new IridiumEventListener() {
            @Override public void onSettingsUpdated(BatteryStatus batteryStatus) {
                batteryMonitor.setBatteryStatus(batteryStatus);
                if (batteryStatus != null) heard.add(batteryStatus); // null: not known yet (link just changed)
            }
            @Override public void onAttachedChanged(boolean attached) { heard.add("sos " + attached); }
            @Override public void onMessageListReceived(List<Long> messageIds) { heard.add(messageIds); }
        });
        InReachManager manager = InReachManager.getInstance();
        assertTrue(manager.start2(new IridiumEventForwarder(app, dispatcher),
                null, null, null, null, null, null, 0, 0, false));
        manager.setWirelessConnection(loopbackBridge());

        OutboundMessage message = new OutboundMessage();
        waitFor(() -> manager.sendOutboundMessage(message));
        waitFor(() -> device.getSentMessages().contains(message));
        assertTrue(manager.requestSync7());
        waitFor(device::isSosActive);

        device.reportBattery(8, false, false);
        waitFor(() -> manager.getBatteryStatus() != null && manager.getBatteryStatus().getPackState() == 1);
        dispatcher.notifyOnMessageQueueSynchronized(Arrays.asList(7L, 9L));
        for (int i = 0; i < 100 && heard.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BatteryStatus status = manager.getBatteryStatus();
        assertEquals(Integer.valueOf(8), status.getInternalWarning());
        // SOS and battery reports come from different threads, so only their arrival is checked.
        assertEquals(new java.util.HashSet<>(Arrays.asList("sos true", status, Arrays.asList(7L, 9L))), new java.util.HashSet<>(heard));
        assertEquals(3, heard.size());
        assertEquals("Activating SOS", shadowOf(shadowOf(notifications).getNotification(2)).getContentTitle().toString());
        Notification battery = shadowOf(notifications).getNotification(17);
        assertEquals("inReach battery below 10%", shadowOf(battery).getContentTitle().toString());

        device.reportBattery(100, true, true);
        waitFor(() -> manager.getBatteryStatus().getPackState() == 3);
    }
}
