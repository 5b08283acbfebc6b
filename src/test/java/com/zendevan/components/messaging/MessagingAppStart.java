package com.zendevan.components.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessageIdGenerator;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.sensorcore.iridium.IridiumManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The messaging tests' shared start: the app as the system starts it, the services its start asks for, the paired device, stored messages. */
public final class MessagingAppStart {

    private MessagingAppStart() {
    }

    /**
     * Starts the app as the system does: the manifest's start-up provider (which attaches the
     * process lifecycle), then the launcher screen, whose start runs the Application's release()
     * and so asks for its services. The message store starts empty (its open instance outlives a test).
     */
    public static Application startApp() {
        Application app = PairingTestSupport.app();
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        db.deleteAllData();
        db.release();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return app;
    }

    /**
     * Creates and starts, in the order the app asked for them, the given services among those the
     * app started, and returns them; screens that bind to them get their binders.
     */
    public static List<Service> startServices(Class<?>... wanted) {
        List<Class<?>> classes = Arrays.asList(wanted);
        List<Service> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(PairingTestSupport.app()).getNextStartedService()) != null) {
            for (Class<?> cls : classes) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
                    Service service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
                    // What a screen binding to the service gets, as the system would hand it over.
                    shadowOf(PairingTestSupport.app()).setComponentNameAndServiceForBindService(
                            intent.getComponent(), service.onBind(intent));
                    started.add(service);
                }
            }
        }
        return started;
    }

    /**
     * The app started as the system starts it, with its messaging service running; the screens its
     * start opened are left behind, so a test sees only what its own screen starts.
     */
    static Application startWithMessaging() {
        Application app = startApp();
        startServices(MessagingEventService.class);
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** The app started with the device stand-in paired (its screens left behind); its IridiumService links to it. */
    public static DeviceCoreStandIn startAppWithDevice(long imei) throws InterruptedException {
        DeviceCoreStandIn device = pairDevice(imei);
        Application app = startApp();
        startServices(IridiumService.class, MessagingEventService.class);
        PairingTestSupport.waitFor(() -> IridiumManager.getInstance(app).isConnected());
        shadowOf(app).clearNextStartedActivities();
        return device;
    }

    /**
     * A bonded inReach the phone has paired with, played by the device stand-in; the app's own
     * link (started with its services) connects to it.
     */
    public static DeviceCoreStandIn pairDevice(long imei) {
        Application app = PairingTestSupport.app();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("inReach Mini 2");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        // As the getting-started screen stores a paired device without an account.
        LogInManager logInManager = ReflectionHelpers.getField(app, "m_logInManager");
        logInManager.setLoggedInStatus(LoggedInStatus.builder()
                .deviceBluetoothAddress(device.getAddress()).deviceImei(null).exploreAccount(null).build());
        return DeviceCoreStandIn.pair(imei);
    }

    /** Stores one message in the conversation with the addresses, as the messaging service stores it. */
    static Message2 storeMessage(Context context, String text, boolean received, Location location, String... addresses) {
        MessagesDatabase db = MessagesDatabase.openInstance(context);
        try {
            ArrayList<Recipient> recipients = new ArrayList<>();
            for (String address : addresses) {
                recipients.add(new RecipientFactory().createRecipientFromUri(null, address));
            }
            long threadId = db.getOrCreateGroupId(recipients);
            BitSet flags = Message2.createFlags();
            flags.set(Message2.MF_Received, received);
            Message2 message = new Message2(threadId, new Date(), flags, Message2.MS_Sent, Message2.TYPE_NORMAL, text,
                    location, location != null);
            message.setMessageGuid(MessageIdGenerator.generateMessageId());
            db.insertMessage(message);
            return message;
        } finally {
            db.release();
        }
    }

    /** A day of history: a received message at 47.25/-122.5 and a track point at 46.75/-121.5, both now. */
    public static void storeDayOfHistory() {
        MessagesDatabase db = MessagesDatabase.openInstance(PairingTestSupport.app());
        try {
            BitSet flags = Message2.createFlags();
            flags.set(Message2.MF_Received);
            Message2 message = new Message2(1, new Date(), flags, Message2.MS_Sent, Message2.TYPE_NORMAL,
                    "at camp", location(47.25, -122.5), true);
            message.setMessageGuid(77);
            db.insertMessage(message);
            db.insertTrackingPoint(new TrackPoint(new Date(), TrackPoint.createFlags(), TrackPoint.TYPE_NORMAL, location(46.75, -121.5)));
        } finally {
            db.release();
        }
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
