package com.zendevan.components.messaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.inreachcore.DeviceCoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.jvm.functions.Function0;

/** The messaging tests' shared start: the app as the system starts it, and the services its start asks for. */
public final class MessagingAppStart {

    private MessagingAppStart() {
    }

    /**
     * Starts the app as the system does: the manifest's start-up provider (which attaches the
     * process lifecycle), then the launcher screen, whose start runs the Application's release()
     * and so asks for its services. The message store starts empty (its open instance outlives a test).
     */
    public static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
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
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            for (Class<?> cls : classes) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
                    Service service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
                    // What a screen binding to the service gets, as the system would hand it over.
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                            intent.getComponent(), service.onBind(intent));
                    started.add(service);
                }
            }
        }
        return started;
    }

    /**
     * A bonded inReach the phone has paired with, played by the device stand-in; the app's own
     * link (started with its services) connects to it.
     */
    public static DeviceCoreStandIn pairDevice(long imei) {
        Application app = RuntimeEnvironment.getApplication();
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

    /** A day of history: a received message at 47.25/-122.5 and a track point at 46.75/-121.5, both now. */
    public static void storeDayOfHistory() {
        MessagesDatabase db = MessagesDatabase.openInstance(RuntimeEnvironment.getApplication());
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

    /** The texts a Compose screen shows or reads out, from its semantics tree. */
    public static List<String> textsShown(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : composeNodes(activity)) {
            texts.addAll(ownTexts(node));
        }
        return texts;
    }

    /** Taps the clickable Compose node that holds the given text, as the user's tap would. */
    public static void clickText(Activity activity, String text) {
        for (SemanticsNode node : composeNodes(activity)) {
            AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (click != null && collectTexts(node).contains(text)) {
                click.getAction().invoke();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("nothing clickable shows " + text);
    }

    private static List<String> ownTexts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) {
            for (AnnotatedString part : text) {
                texts.add(part.getText());
            }
        }
        List<String> description = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (description != null) {
            texts.addAll(description);
        }
        return texts;
    }

    private static List<String> collectTexts(SemanticsNode node) {
        List<String> texts = ownTexts(node);
        for (SemanticsNode child : node.getChildren()) {
            texts.addAll(collectTexts(child));
        }
        return texts;
    }

    private static List<SemanticsNode> composeNodes(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<SemanticsNode> nodes = new ArrayList<>();
        addComposeNodes(activity.getWindow().getDecorView(), nodes);
        return nodes;
    }

    private static void addComposeNodes(View view, List<SemanticsNode> nodes) {
        if (view instanceof RootForTest) {
            addNodes(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addComposeNodes(((ViewGroup) view).getChildAt(i), nodes);
            }
        }
    }

    private static void addNodes(SemanticsNode node, List<SemanticsNode> nodes) {
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) {
            addNodes(child, nodes);
        }
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
