/*
 * Implements the adapter wrapper interface over a platform BluetoothAdapter that subclasses supply
 * through getBluetoothAdapter(). The paired-device lookup keeps bonded classic devices whose name
 * starts with the device-name prefix and wraps each as a route item. connect() only searches that
 * same filtered set by address. The create() factory builds a WirelessBluetoothAdapter, which
 * rejects a null adapter.
 */
package app.wireless;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.ParcelableRouteItem;
import androidx.core.content.PermissionChecker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public abstract class WirelessAdapterBase implements BluetoothAdapterWrapper {

    public static WirelessAdapterBase create(BluetoothAdapter bluetoothAdapter) {
        return new WirelessBluetoothAdapter(bluetoothAdapter);
    }

    public abstract BluetoothAdapter getBluetoothAdapter();

    @Override
    public boolean isEnabled() {
        // Returns whether cancelDiscovery succeeded; a SecurityException is logged and gives
        // false.
        BluetoothAdapter adapter = getBluetoothAdapter();

            try {
                return adapter.cancelDiscovery();
            }
            catch (SecurityException exception) {
                Timber.e(exception);
            }
        return false;
    }

    @Override
    public boolean connect(String address, Context context) {

        // Raw set from getPairedDevices; in this class its elements are the wrapped route items
        // built there, which is what the cast in the loop relies on.
        Set pairedDevices = getPairedDevices(context);

        for (ParcelableRouteItem mPairedDevice : (Iterable<ParcelableRouteItem>) pairedDevices) {
            // True only for an address present in the filtered paired set; no connection is
            // opened, and a null address never matches.
            if ((mPairedDevice).getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set getPairedDevices(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PermissionChecker.PERMISSION_GRANTED) {
                // Mutable empty set when BLUETOOTH_CONNECT is missing on Android 12 and later,
                // where getBondedDevices requires it.
                return new HashSet(0);
            }
        }

        BluetoothAdapter adapter = getBluetoothAdapter();

        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null) {
            // Immutable empty set here, unlike the mutable one above, so callers should not add to
            // the result.
            return Collections.emptySet();
        }

        Set<ParcelableRouteItem> devices = new HashSet<>(bondedDevices.size());
        for (BluetoothDevice bluetoothDevice : bondedDevices) {
            String name = bluetoothDevice.getName();
            boolean nameMatches = name != null && name.startsWith(BluetoothUtils.IRIDIUM_DEVICE_NAME);
            boolean btTypeMatches = bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC;
            // Same name and type rule as in BluetoothUtils, but with no stored-address match.
            if (nameMatches && btTypeMatches) {
                ParcelableRouteItem wrap = BluetoothInReachDevice.wrap(bluetoothDevice);
                devices.add(wrap);
            }
        }
        return devices;
    }

    @Override
    public int getState() {
        int adapterState = getBluetoothAdapter().getState();
        switch (adapterState) {
            case BluetoothAdapter.STATE_TURNING_ON:
                return BluetoothAdapter.STATE_TURNING_ON;
            case BluetoothAdapter.STATE_ON:
                return BluetoothAdapter.STATE_ON;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return BluetoothAdapter.STATE_TURNING_OFF;
            // Any value other than the three listed, including STATE_OFF itself, is reported as
            // STATE_OFF.
            default:
                return BluetoothAdapter.STATE_OFF;
        }
    }
}
