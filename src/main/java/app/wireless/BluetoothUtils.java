/*
 * Static helpers around the default Bluetooth adapter: checking that the radio exists or is on,
 * building an RFCOMM client socket to a device, and deciding whether a matching device is already
 * paired. The pairing check accepts a bonded device whose address equals the one stored in default
 * shared preferences under PAIRED_BTDEVICE_ADDRESS_KEY. It also accepts a bonded classic device
 * whose name starts with the device-name prefix. On Android 12 and later that check first requires
 * the BLUETOOTH_CONNECT runtime permission.
 */
package app.wireless;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zendevan.libcore.BluetoothHelper;
import androidx.core.content.PermissionChecker;

import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

public abstract class BluetoothUtils {
    // Standard Serial Port Profile UUID, used for the RFCOMM client socket.
    public static final UUID IRIDIUM_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String IRIDIUM_NAME = "BluetoothIridium";
    public static final String IRIDIUM_DEVICE_NAME = "inReach";

    public static final String PAIRED_BTDEVICE_ADDRESS_KEY = "com.zendevan.sensorcore.bluetooth.iridium.PreviousPairedDevice";

    /**
     * Is Bluetooth radio currently enabled or turning on?
     * @return true if enabled, otherwise false
     */
    public static boolean isBluetoothEnabled()
    {
        // Null when the device has no Bluetooth hardware.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // STATE_TURNING_ON counts as enabled, so a caller may get true before the radio is ready
        // to connect.
        return adapter.getState() == BluetoothAdapter.STATE_ON ||
                adapter.getState() == BluetoothAdapter.STATE_TURNING_ON;
    }
    /**
     * Creates a socket to the given device.
     * @param device Device to connect to.
     * @return A Socket for the given device.
     */
    public static BluetoothSocket createSocket(BluetoothDevice device)
    {
        // Order: insecure RFCOMM by service UUID, then the library helper with argument 1, then
        // secure RFCOMM by UUID; each step runs only if socket is still null, and null is returned
        // if all three fail.
        BluetoothSocket socket = null;
        // Try three different ways to create a socket, falling back to the next on failure.
        try
        {
            socket = device.createInsecureRfcommSocketToServiceRecord(BluetoothUtils.IRIDIUM_UUID);
        }
        catch (Exception e)
        {
            Timber.e(e);
            socket = null;
        }

        if (socket != null)
        {
            Timber.v("Created Insecure Client Socket");
        }

        if (socket == null)
        {

            try
            {
                socket = BluetoothHelper.createRfcommSocket(device, 1);
            }
            catch (Exception e)
            {
                Timber.e(e);
                socket = null;
            }
            if (socket != null)
            {
                Timber.v("Created Hidden Method Client Socket");
            }
        }
        if (socket == null)
        {
            try
            {
                socket = device.createRfcommSocketToServiceRecord(BluetoothUtils.IRIDIUM_UUID);
            }
            catch (Exception e)
            {
                Timber.e(e);
                socket = null;
            }
            Timber.v("Created Secure Client Socket");
        }
        return socket;
    }

    public static boolean hasPairedInreachDevice(Context context) {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter or a context nothing can be checked, so the answer is false.
        if ((mAdapter == null) || (context == null)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }

        // Null when no address has been stored, leaving only the name and type test below able to
        // match.
        String pairedSatelliteBtDeviceAddress = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(BluetoothUtils.PAIRED_BTDEVICE_ADDRESS_KEY, null);
        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        if(pairedDevices == null) {
            return false;
        }

        for (BluetoothDevice device : pairedDevices) {
            // An address match returns true regardless of the device's name or type.
            if (pairedSatelliteBtDeviceAddress != null && device.getAddress().equals(pairedSatelliteBtDeviceAddress)) {
                return true;
            }

            String name = device.getName();
            boolean nameMatches = name != null && name.startsWith(BluetoothUtils.IRIDIUM_DEVICE_NAME);
            // Only DEVICE_TYPE_CLASSIC qualifies, so a dual-mode or LE device with a matching name
            // is skipped.
            boolean btTypeMatches = device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC;
            if (nameMatches && btTypeMatches) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bluetooth hardware is available.
     */
    public static boolean isBluetoothAvailable() {
        BluetoothAdapter mAdapter

                = BluetoothAdapter.getDefaultAdapter();
        return (mAdapter != null);
    }

    public static boolean isPairedDeviceAvailable(Context context) {
        // Gives the same result as the paired-device check above, including false for a null
        // context or a missing permission.
        return hasPairedInreachDevice(context);
    }
}
