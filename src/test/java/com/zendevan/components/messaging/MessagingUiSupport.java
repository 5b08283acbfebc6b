package com.zendevan.components.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.devices.DeviceStore;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;

import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;
import com.zendevan.sensorcore.iridium.IridiumEventForwarder;
import com.zendevan.sensorcore.iridium.IridiumManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import okio.Buffer;
import okio.Sink;
import okio.Source;

/** Set-up shared by the messaging screen tests: stored conversations and waiting on the screens' background work. */
final class MessagingUiSupport {
    private static long s_lastGuid;

    private MessagingUiSupport() {
    }

    /** Stores one message in the conversation with the address, as the messaging service stores it. */
    static Message2 storeMessage(Context context, String address, String text, boolean received, Location location) {
        MessagesDatabase db = MessagesDatabase.openInstance(context);
        try {
            Recipient recipient = new RecipientFactory().createRecipientFromUri(null, address);
            long threadId = db.getOrCreateGroupId(new ArrayList<>(Collections.singletonList(recipient)));
            BitSet flags = Message2.createFlags();
            flags.set(Message2.MF_Received, received);
            Message2 message = new Message2(threadId, new Date(), flags, Message2.MS_Sent, Message2.TYPE_NORMAL, text,
                    location, location != null);
            message.setMessageGuid(++s_lastGuid);
            db.insertMessage(message);
            return message;
        } finally {
            db.release();
        }
    }

    /**
     * Robolectric hands bindService callers no binder of its own: the app's MessagingEventService is
     * created and its binder is what the screens' bindService calls receive.
     */
    static MessagingEventService bindMessagingService(Context context) {
        Intent intent = new Intent(context, MessagingEventService.class);
        MessagingEventService service = Robolectric.buildService(MessagingEventService.class, intent).create().startCommand(0, 1).get();
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(context, MessagingEventService.class), service.onBind(intent));
        return service;
    }

    static final long DEVICE_IMEI = 300234010077777L;

    /**
     * A paired, activated device that is linked: the device stand-in is bonded over Bluetooth, the
     * device core runs on a link to it with the app's IridiumManager events, the link is up, and the
     * activated configuration the device reports is cached for the signed-in device's IMEI (as
     * InReachConnectionCoordinator, IridiumServiceCallbacks and LogInManager do in the app).
     */
    static DeviceCoreStandIn connectDevice(Context context, DeviceConfigurationRepository configurations) throws InterruptedException {
        Application app = (Application) context.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(DEVICE_IMEI);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice inReach = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(inReach).setName("inReach Mini 2");
        shadowOf(inReach).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(inReach).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(inReach)));

        IridiumManager iridium = IridiumManager.getInstance(app);
        InReachManager core = InReachManager.getInstance();
        if (!core.isRunning()) {
            core.start2(new IridiumEventForwarder(app, iridium.getEventHandler()), null, null, null, null, null, null, 0, 0, false);
        }
        Buffer fromDevice = new Buffer();
        Buffer toDevice = new Buffer();
        core.setWirelessConnection(PipeBridge.create(new DuplexChannel() {
            @Override public Source getSource() { return fromDevice; }
            @Override public Sink getSink() { return toDevice; }
            @Override public ParcelableRouteItem getSession() { return null; }
            @Override public boolean isOpen() { return true; }
            @Override public void close() { }
        }));
        iridium.onBluetoothConnected();

        configurations.cacheConfiguration((DeviceConfiguration) Proxy.newProxyInstance(DeviceConfiguration.class.getClassLoader(),
                new Class<?>[]{DeviceConfiguration.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "imei": return DEVICE_IMEI;
                        case "activationState": return 1;
                        case "inReach15TrackingIntervals": return Collections.emptyList();
                        default: return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                    }
                }));
        DeviceStore devices = new DeviceStore(app);
        idleUntil(() -> devices.getDeviceConfiguration(DEVICE_IMEI) != null);
        configurations.setCurrentImei(DEVICE_IMEI);
        idleUntil(() -> configurations.getCurrentConfiguration().imei() == DEVICE_IMEI);
        return device;
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
