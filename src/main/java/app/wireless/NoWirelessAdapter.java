/*
 * Reports the adapter as disabled and in STATE_OFF, answers every connect with false, and returns
 * an empty paired set. PairingResolver given this adapter therefore finds no devices and resolves
 * empty roles.
 */
package app.wireless;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zendevan.inreachcore.BluetoothAdapterWrapper;

import java.util.Collections;
import java.util.Set;

/**
 * No-op wireless adapter implementation.
 */
public final class NoWirelessAdapter implements BluetoothAdapterWrapper {

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public boolean connect(String address, Context context) {
    return false;
  }

  @Override
  public Set getPairedDevices(Context context) {
    return Collections.emptySet();
  }

  @Override
  public int getState() {
    return BluetoothAdapter.STATE_OFF;
  }
}
