package com.zendevan.components.pairing;

import com.zendevan.inreachcore.ParcelableRouteItem;

/**
 * Bluetooth discovery and pairing operations used by the pairing presenter.
 */
public interface BluetoothPairingAdapter {
  /**
   * The presenter calls stopDiscovery on every refresh in none or pairing mode, so implementations
   * must accept it when discovery is not running.
   */
  void stopDiscovery();
  void pairWithDevice(ParcelableRouteItem device);
  void startDiscovery();
}
