/*
 * Abstract base that holds a non-null platform BluetoothDevice and defines equality, hashing and
 * text by that device; ParcelableBluetoothDevice adds the parceling.
 */
package app.wireless;

import android.bluetooth.BluetoothDevice;

public abstract class WirelessBluetoothDevice extends BluetoothInReachDevice {

    private final BluetoothDevice bluetoothDevice;

    public WirelessBluetoothDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            throw new NullPointerException("Null bluetoothDevice");
        } else {
            this.bluetoothDevice = bluetoothDevice;
        }
    }

    @Override
    public BluetoothDevice getDevice() {
        return bluetoothDevice;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any device wrapper whose getDevice() returns an equal platform device counts as equal,
        // whatever its subclass.
        if (o instanceof BluetoothInReachDevice) {
            BluetoothInReachDevice that = (BluetoothInReachDevice) o;
            return bluetoothDevice.equals(that.getDevice());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal devices give equal hash codes.
        return bluetoothDevice.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "WirelessBluetoothDevice{bluetoothDevice=" + bluetoothDevice + "}";
    }
}
