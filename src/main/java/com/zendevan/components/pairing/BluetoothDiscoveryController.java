/*
 * Drives Android Bluetooth discovery and bonding for the pairing flow, and registers a broadcast
 * receiver while either is in progress. startDiscovery and pairWithDevice register the receiver
 * behind a flag, and stopDiscovery unregisters it and cancels discovery, so register and
 * unregister always alternate. The system adapter is looked up lazily and cached. The listener
 * given to setDiscoveryListener is handed to the receiver as its delegate.
 */
package com.zendevan.components.pairing;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zendevan.inreachcore.ParcelableRouteItem;

/**
 * Bluetooth Discovery adapter
 */
public final class BluetoothDiscoveryController implements BluetoothPairingAdapter {
  private final BluetoothDiscoveryReceiver m_broadcastReceiver;
  private BluetoothAdapter m_bluetoothAdapter;
  /**
   * True between a register and the matching unregister; checked so neither call is made twice in
   * a row.
   */
  private boolean m_broadcastReceiverRegistered;

  public BluetoothDiscoveryController(Context context) {
    m_broadcastReceiver = new BluetoothDiscoveryReceiver(context);
  }

  @Override
  public void stopDiscovery() {
    if (m_broadcastReceiverRegistered) {
      m_broadcastReceiver.unregister();
      m_broadcastReceiverRegistered = false;
    }

    BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

    if (bluetoothAdapter != null) {
      bluetoothAdapter.cancelDiscovery();
    }
  }

  @Override
  public void pairWithDevice(ParcelableRouteItem device) {
    // refreshView in pairing mode calls stopDiscovery and then this method, so the receiver is
    // registered again here for the bond.
    if (!m_broadcastReceiverRegistered) {
      m_broadcastReceiver.register();
      m_broadcastReceiverRegistered = true;
    }

    device.createBond();
  }

  @Override
  public void startDiscovery() {
    BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

    // With no adapter (getDefaultAdapter returns null on hardware without Bluetooth), nothing is
    // registered and discovery is not started.
    if (bluetoothAdapter != null) {
      if (!m_broadcastReceiverRegistered) {
        m_broadcastReceiver.register();
        m_broadcastReceiverRegistered = true;
      }

      bluetoothAdapter.startDiscovery();
    }
  }

  /**
   * Caches the first non-null default adapter; while the lookup returns null it is retried on each
   * call.
   */
  public final BluetoothAdapter getBluetoothAdapter() {
    if (m_bluetoothAdapter == null) {
      m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    return m_bluetoothAdapter;
  }

  public void setDiscoveryListener(BluetoothDiscoveryListener listener) {
    m_broadcastReceiver.setDelegate(listener);
  }
}
