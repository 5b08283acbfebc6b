package com.zendevan.components.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.zendevan.inreachcore.ParcelableRouteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Pairing (J9): discovery finds a device through the receiver, and pairing it bonds it; Robolectric's Bluetooth shadows stand for the radio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PairingDiscoveryTest {

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDiscoveryController controller;
    private final List<String> events = new ArrayList<>();
    private final List<ParcelableRouteItem> found = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        controller = new BluetoothDiscoveryController(app);
        controller.setDiscoveryListener(new BluetoothDiscoveryListener() {
            @Override public void onDeviceFound(ParcelableRouteItem device) { found.add(device); }
            @Override public void onDiscoveryFinished() { events.add("finished"); }
            @Override public void onAdapterStateChanged(int previousState, int bluetoothState) { events.add("adapter " + bluetoothState); }
            @Override public void onBondStateChanged(ParcelableRouteItem device, int newBondState, int previousBondState) {
                events.add("bond " + device.getDescription() + " " + previousBondState + "->" + newBondState);
            }
            @Override public void onDiscoveryStarted() { events.add("started"); }
        });
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void discoveredDeviceIsPairedAndItsBondReported() {
        controller.startDiscovery();
        assertTrue(adapter.isDiscovering());

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("inReach Mini");
        shadowOf(device).setCreatedBond(true);
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertEquals(1, found.size());
        assertEquals("00:11:22:33:44:55", found.get(0).getDescription());
        assertEquals("inReach Mini", found.get(0).getName());

        controller.pairWithDevice(found.get(0));
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        assertTrue(events.contains("bond 00:11:22:33:44:55 " + BluetoothDevice.BOND_BONDING + "->" + BluetoothDevice.BOND_BONDED));
        assertEquals(BluetoothDevice.BOND_BONDED, found.get(0).getIndex());
    }

    @Test
    public void stoppedDiscoveryHearsNothingMore() {
        controller.startDiscovery();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        controller.stopDiscovery();
        controller.stopDiscovery();
        assertFalse(adapter.isDiscovering());

        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(1, events.size());
        assertEquals("started", events.get(0));
    }
}
