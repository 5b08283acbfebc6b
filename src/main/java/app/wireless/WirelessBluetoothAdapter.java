/*
 * Concrete adapter wrapper that holds a non-null platform BluetoothAdapter and bases equality,
 * hashing and text on it.
 */
package app.wireless;

import android.bluetooth.BluetoothAdapter;

public final class WirelessBluetoothAdapter extends WirelessAdapterBase {

    private final BluetoothAdapter bluetoothAdapter;

    public WirelessBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter == null) {
            throw new NullPointerException("Null bluetoothAdapter");
        } else {
            this.bluetoothAdapter = bluetoothAdapter;
        }
    }

    @Override
    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any WirelessAdapterBase, not just this class, and compares only the adapters
        // they return.
        if (o instanceof WirelessAdapterBase) {
            WirelessAdapterBase that = (WirelessAdapterBase) o;
            return bluetoothAdapter.equals(that.getBluetoothAdapter());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal adapters give equal hash codes.
        return bluetoothAdapter.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "WirelessBluetoothAdapter{bluetoothAdapter=" + bluetoothAdapter + "}";
    }
}
