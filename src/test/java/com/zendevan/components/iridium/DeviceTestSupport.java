package com.zendevan.components.iridium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.DeviceCoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Set-up shared by the device part's tests: a bonded inReach, the app's start of IridiumService, waits. */
public final class DeviceTestSupport {

    public static final String ADDRESS = "00:11:22:33:44:55";

    private DeviceTestSupport() {
    }

    public static ZendeVanApplication app() {
        return (ZendeVanApplication) RuntimeEnvironment.getApplication();
    }

    /** Bluetooth on, the permissions granted, and a device with this address bonded to the phone. */
    public static BluetoothDevice bond(String address, String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        return device;
    }

    /**
     * The inReach with this IMEI is bonded and, as the getting-started screen stores it for a paired
     * device without an account, its address is the logged-in status (its IMEI not known yet).
     */
    public static DeviceCoreStandIn pairWithoutAccount(long imei) {
        bond(ADDRESS, "inReach Mini 2");
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(imei);
        logInManager().setLoggedInStatus(LoggedInStatus.builder()
                .deviceBluetoothAddress(ADDRESS).deviceImei(null).exploreAccount(null).build());
        return device;
    }

    public static LogInManager logInManager() {
        return ReflectionHelpers.getField(app(), "m_logInManager");
    }

    /**
     * The process comes to the foreground: the app's ProcessLifecycleManager calls release(), which
     * starts the app's services; IridiumService is created from the intent it sent.
     */
    public static IridiumService startIridiumService() {
        ZendeVanApplication app = app();
        app.release();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!IridiumService.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(IridiumService.class, intent).create().startCommand(0, 1).get();
    }

    /** Runs the main looper until the condition holds (device threads post to it), at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
