/*
 * Checks the rules of device discovery on the pairing-instructions screen. Every test starts with
 * Bluetooth on, its permissions granted and the connect button pressed, which starts discovery.
 * found() names a shadow device and broadcasts ACTION_FOUND for it. bonded() broadcasts a bond
 * change to BOND_BONDED. broadcast() idles the main looper so that the screen's receivers run
 * before the assertions. The tests cover which names reach the list, that a bond of a device that
 * was not chosen leaves pairing running, and that stopping the screen ends discovery while Back
 * cancels.
 */
package com.zendevan.components.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.earthmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Pairing rules: which devices are listed, which bond ends pairing, how discovery stops and Back cancels. */
@RunWith(RobolectricTestRunner.class)
public class PairingDiscoveryTest {

    private BluetoothAdapter adapter;
    private ActivityController<PairingInstructionsActivity> controller;
    private PairingInstructionsActivity instructions;

    @Before
    public void setUp() {
        // Permissions are granted and the adapter enabled before the activity is built, so the
        // screen sees Bluetooth already on.
        adapter = PairingTestSupport.bluetoothOn();
        controller = Robolectric.buildActivity(PairingInstructionsActivity.class,
                PairingTestSupport.intents().openPairingInstructions(0, false, false)).setup();
        instructions = controller.get();
        // Pressing connect starts discovery, as the assertion in
        // aBondOfAnotherDeviceDoesNotEndPairing relies on.
        instructions.findViewById(R.id.connect_button).performClick();
    }

    private BluetoothDevice found(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The name is set on the shadow because a device from getRemoteDevice has no name of its
        // own in Robolectric.
        shadowOf(device).setName(name);
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return device;
    }

    private void broadcast(Intent intent) {
        instructions.sendBroadcast(intent);
        // The broadcast is queued on the main looper. Idling delivers it before the method
        // returns.
        ShadowLooper.idleMainLooper();
    }

    private void bonded(BluetoothDevice device) {
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
    }

    @Test
    public void onlyInReachNamesWithEightDigitsAreListed() {
        // Has seven digits, so it is rejected. The headset is rejected by its name. The
        // eight-digit device is found twice under one address but listed once, which gives a count
        // of 1.
        found("00:11:22:33:44:01", "inReach 1234567");
        found("00:11:22:33:44:02", "Headset");
        found("00:11:22:33:44:03", "inReach 87654321");
        found("00:11:22:33:44:03", "inReach 87654321");
        RecyclerView list = instructions.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aBondOfAnotherDeviceDoesNotEndPairing() {
        // The device is found but never tapped in the list, so its bond does not finish the screen
        // and discovery keeps running.
        bonded(found("00:11:22:33:44:04", "inReach 11112222"));
        assertFalse(instructions.isFinishing());
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void stoppedScreenStopsDiscoveryAndBackCancels() {
        // Stopping the screen cancels discovery. The DISCOVERY_FINISHED broadcast that follows
        // must leave it off, as the second assertion checks.
        controller.stop();
        assertFalse(adapter.isDiscovering());
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertFalse(adapter.isDiscovering());

        // Back is sent as a key event, which finishes the screen with the cancel result code.
        instructions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(instructions.isFinishing());
        assertEquals(PairingInstructionsActivity.PAIRING_CANCELED_RESULT_CODE, shadowOf(instructions).getResultCode());
    }
}
