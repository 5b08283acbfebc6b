package com.zendevan.sensorcore.iridium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.DeviceCoreShadows;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.DeviceEventListener;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
 * and an SOS the app sends reach the device, and the device's battery and SOS reports come back
 * through StateMachineObserver, and through DeviceEventDispatcher to IridiumEventListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.zendevan.inreachcore",
        shadows = {DeviceCoreShadows.StateMachine.class, DeviceCoreShadows.MessagingClient.class,
                DeviceCoreShadows.FirmwareClient.class})
public class DeviceEventsTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(condition.getAsBoolean());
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
        List<String> events = new CopyOnWriteArrayList<>();
        List<Object[]> arguments = new CopyOnWriteArrayList<>();
        DeviceEventListener listener = (DeviceEventListener) Proxy.newProxyInstance(
                DeviceEventListener.class.getClassLoader(), new Class<?>[]{DeviceEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    arguments.add(args);
                    return method.getReturnType() == long.class ? 0L : null;
                });
        InReachManager manager = InReachManager.getInstance();
        assertTrue(manager.start2(listener, null, null, null, null, null, null, 0, 0, false));
        manager.setWirelessConnection(loopbackBridge());
        waitFor(() -> events.contains("onBooleanSettingChanged"));

        OutboundMessage message = new OutboundMessage();
        waitFor(() -> manager.sendOutboundMessage(message));
        waitFor(() -> device.getSentMessages().contains(message));
        assertTrue(manager.requestSync7());
        waitFor(device::isSosActive);

        device.reportBattery(80, true, true);
        waitFor(() -> events.contains("onStatusChanged"));
        BatteryStatus status = (BatteryStatus) arguments.get(events.indexOf("onStatusChanged"))[0];
        assertEquals("fully charged wins over plugged in", 3, status.getPackState());
        assertEquals(Integer.valueOf(80), status.getInternalWarning());
        assertEquals(status, manager.getBatteryStatus());

        // The app's dispatcher hands the device's reports to its listeners on the main thread.
        DeviceEventDispatcher dispatcher = new DeviceEventDispatcher();
        List<Object> heard = new CopyOnWriteArrayList<>();
        dispatcher.addListener(new IridiumEventListener() {
            @Override public void onSettingsUpdated(BatteryStatus batteryStatus) { heard.add(batteryStatus); }
            @Override public void onAttachedChanged(boolean attached) { heard.add(attached); }
            @Override public void onMessageListReceived(List<Long> messageIds) { heard.add(messageIds); }
        });
        dispatcher.notifyBatteryStatusReceived(status);
        dispatcher.notifySosModeUpdate(true);
        dispatcher.notifyOnMessageQueueSynchronized(Arrays.asList(7L, 9L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(status, true, Arrays.asList(7L, 9L)), heard);
    }
}
