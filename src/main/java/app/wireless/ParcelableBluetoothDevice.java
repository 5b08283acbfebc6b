/*
 * Makes a wrapped platform Bluetooth device Parcelable by writing the inner device as a nested
 * parcelable and rebuilding the wrapper from it on read.
 */
package app.wireless;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBluetoothDevice extends WirelessBluetoothDevice {

    public ParcelableBluetoothDevice(BluetoothDevice bluetoothDevice) {
        super(bluetoothDevice);
    }

    public static final Parcelable.Creator<ParcelableBluetoothDevice> CREATOR =
            new Parcelable.Creator<ParcelableBluetoothDevice>()
    {
        @Override
        public ParcelableBluetoothDevice createFromParcel(Parcel in) {
            // Must mirror writeToParcel exactly; a null device read here makes the superclass
            // constructor throw NullPointerException.
            BluetoothDevice btDevice = in.readParcelable(BluetoothInReachDevice.class.getClassLoader());
            return new ParcelableBluetoothDevice(btDevice);
        }

        @Override
        public ParcelableBluetoothDevice[] newArray(int size) {
            return new ParcelableBluetoothDevice[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(getDevice(), flags);
    }
}
