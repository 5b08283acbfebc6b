/*
 * Runs two pairing flows end to end across several activities. Each next screen is built from the
 * intent the previous one started, as captured by its shadow. The first flow starts on the
 * supported-devices screen: each model row must show its name string, and a tap opens the
 * instructions screen for a result. From there, discovery finds a device, a tap on its list row
 * creates the bond, and the bond broadcast finishes the screen with the success code. That code,
 * handed back by hand, finishes the models screen too. The second flow starts with Bluetooth off:
 * the setup screen's dialog leads to a permission request and then to a request to enable
 * Bluetooth. Once Bluetooth is on, the screen opens the supported-devices screen.
 */
package com.zendevan.components.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.components.iridium.BluetoothSetupActivity;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Pair a device: supported devices (each row names its model), instructions, discovery, selection, bond. */
@RunWith(RobolectricTestRunner.class)
public class PairingFlowTest {

    @Test
    public void chosenModelIsDiscoveredAndBonded() {
        BluetoothAdapter adapter = PairingTestSupport.bluetoothOn();
        PairingSupportedDevicesActivity models = Robolectric.buildActivity(PairingSupportedDevicesActivity.class,
                AppSignIn.declared(PairingTestSupport.intents().openPairingSupportedDevices(false))).setup().get();
        // Each pair is the id of a row view and the string its device_name TextView must show.
        int[][] rows = {{R.id.inreach_mini_item, R.string.pairwx_device_mini}, {R.id.inreach_explorer_plus_item, R.string.pairwx_device_explorer_plus},
                {R.id.inreach_se_plus_item, R.string.pairwx_device_se_plus}, {R.id.inreach_2_explorer_item, R.string.pairwx_device_2_explorer},
                {R.id.inreach_2_se_item, R.string.pairwx_device_2_se}, {R.id.inreach_1_5_item, R.string.pairwx_device_1_5}};
        for (int[] row : rows) {
            assertEquals(models.getString(row[1]), ((TextView) models.findViewById(row[0]).findViewById(R.id.device_name)).getText().toString());
        }
        // The next activity started for a result is the instructions screen, built from that same
        // intent so that its extras carry over.
        models.findViewById(R.id.inreach_1_5_item).performClick();
        ShadowActivity.IntentForResult instructionsIntent = shadowOf(models).getNextStartedActivityForResult();
        assertEquals(PairingInstructionsActivity.class.getName(), instructionsIntent.intent.getComponent().getClassName());

        PairingInstructionsActivity instructions = Robolectric.buildActivity(PairingInstructionsActivity.class,
                instructionsIntent.intent).setup().get();
        instructions.findViewById(R.id.connect_button).performClick();
        assertTrue(adapter.isDiscovering());

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("inReach 12345678");
        // With a created bond set on the shadow, createBond succeeds and the bond state becomes
        // BONDED on tap, as the assertion after the click checks.
        shadowOf(device).setCreatedBond(true);
        broadcast(instructions, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        RecyclerView list = instructions.findViewById(R.id.device_list);
        // Measure and layout bind the list's rows as child views. Without them, getChildAt(0)
        // would have nothing to tap.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());

        // The broadcast carries BONDING as the previous state and BONDED as the new one. Only
        // after it does the screen finish with the success code.
        broadcast(instructions, new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        assertTrue(instructions.isFinishing());
        assertEquals(PairingInstructionsActivity.PAIRING_SUCCESS_RESULT_CODE, shadowOf(instructions).getResultCode());

        // Activities built separately do not pass results to each other, so the success result is
        // delivered to the models screen by hand. The models screen then finishes with the same
        // code.
        shadowOf(models).receiveResult(instructionsIntent.intent, PairingInstructionsActivity.PAIRING_SUCCESS_RESULT_CODE, null);
        assertTrue(models.isFinishing());
        assertEquals(PairingInstructionsActivity.PAIRING_SUCCESS_RESULT_CODE, shadowOf(models).getResultCode());
    }

    /** Bluetooth off and its connect permission not yet held: granted, then Bluetooth turned on, the device list opens. */
    @Test
    public void bluetoothTurnedOnAfterGrantingPermissionOpensTheDeviceList() {
        // The adapter is disabled before the screen is built, so the setup screen takes the path
        // for Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<BluetoothSetupActivity> controller = Robolectric.buildActivity(BluetoothSetupActivity.class,
                PairingTestSupport.intents().openBluetoothSetup()).setup();
        BluetoothSetupActivity setup = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest permissions = shadowOf(setup).getLastRequestedPermission();
        // The permissions are granted in the shadow app and the result is delivered by hand, with
        // every entry set to PERMISSION_GRANTED.
        shadowOf(setup.getApplication()).grantPermissions(permissions.requestedPermissions);
        int[] granted = new int[permissions.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        setup.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, granted);

        // With the permission held, the screen asks the system to enable Bluetooth.
        ShadowActivity.IntentForResult enable = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // Pausing before the result and resuming after it matches a system dialog covering the
        // screen. The adapter is switched on before the RESULT_OK arrives.
        controller.pause();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(setup).receiveResult(enable.intent, Activity.RESULT_OK, null);
        controller.resume();
        // The screen stays open and starts the supported-devices screen for a result.
        assertFalse(setup.isFinishing());
        assertEquals(PairingSupportedDevicesActivity.class.getName(),
                shadowOf(setup).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static void broadcast(Activity activity, Intent intent) {
        // Idling after sending lets the receivers run before the caller's next assertion.
        activity.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }
}
