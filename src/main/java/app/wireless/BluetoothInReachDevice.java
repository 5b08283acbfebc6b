/*
 * Adapts an Android BluetoothDevice to ParcelableRouteItem: each method delegates to the device
 * returned by getDevice, which subclasses supply. wrap returns a ParcelableBluetoothDevice around
 * the given device. The address reported here is the key PairingResolver looks up in
 * WirelessIdentityManager.
 */
package app.wireless;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.zendevan.inreachcore.ConnectionOpener;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.libcore.BluetoothHelper;

public abstract class BluetoothInReachDevice implements ParcelableRouteItem {

  public static BluetoothInReachDevice wrap(BluetoothDevice device) {
    return new ParcelableBluetoothDevice(device);
  }

  @Override
  public boolean removeBond() {
    return BluetoothHelper.removeBond(getDevice());
  }

  @Override
  public boolean createBond() {
    return BluetoothHelper.bondDevice(getDevice());
  }

  @Override
  public String getAddress() {
    return getDevice().getAddress();
  }

  @Override
  public int getBondState() {
    return getDevice().getBondState();
  }

  @Override
  public String getName() {
    String name = getDevice().getName();
    // A null device name becomes an empty string, so getName never returns null.
    return name == null ? "" : name;
  }

  @Override
  public ConnectionOpener createConnectionOpener(int connectionType) {
    // Only connection type 1 opens a connection. Any other type, or a socket that cannot be created,
    // yields null.
    switch (connectionType) {
      case 1:
        BluetoothSocket socket = BluetoothUtils.createSocket(getDevice());
        return socket != null ? new BluetoothSocketWrapper(socket) : null;
      default:
        return null;
    }
  }

  public abstract BluetoothDevice getDevice();
}
