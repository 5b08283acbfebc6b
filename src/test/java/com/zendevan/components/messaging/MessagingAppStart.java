package com.zendevan.components.messaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.inreachcore.DeviceCoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The messaging tests' shared start: the app as the system starts it, and the services its start asks for. */
public final class MessagingAppStart {

    private MessagingAppStart() {
    }

    /**
     * Starts the app as the system does: the manifest's start-up provider (which attaches the
     * process lifecycle), then the launcher screen, whose start runs the Application's release()
     * and so asks for its services.
     */
    public static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return app;
    }

    /**
     * Creates and starts, in the order the app asked for them, the given services among those the
     * app started; screens that bind to them get their binders.
     */
    public static void startServices(Class<?>... wanted) {
        List<Class<?>> classes = Arrays.asList(wanted);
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
                }
            }
        }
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

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
