/*
 * Immutable value form of PairingState that holds found devices, mode and pairing device, with
 * value equality and hashing. A null device list is rejected at construction; the pairing device
 * may be null.
 */
package com.zendevan.components.pairing;

import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.List;

/**
 * Value implementation of PairingState.
 */
public abstract class PairingSavedState extends PairingState {

  public PairingSavedState(List devices, int i, ParcelableRouteItem device) {
    if (devices == null) {
      throw new NullPointerException("Null discoveredDevices");
    }
    discoveredDevices = devices;
    bluetoothMode = i;
    pairingDevice = device;
  }

  private final List<ParcelableRouteItem> discoveredDevices;
  private final int bluetoothMode;
  private final ParcelableRouteItem pairingDevice;

  @Override
  public int getIndex() {
    return bluetoothMode;
  }

  @Override
  public List getDevices() {
    return discoveredDevices;
  }

  @Override
  public ParcelableRouteItem getDevice() {
    return pairingDevice;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any PairingState through its getters. List equality depends on order, so
    // the same devices in a different order are not equal.
    if (o instanceof PairingState) {
      PairingState that = (PairingState) o;
      return this.discoveredDevices.equals(that.getDevices())
          && this.bluetoothMode == that.getIndex()
          && (this.pairingDevice == null ? that.getDevice() == null : this.pairingDevice.equals(that.getDevice()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in field order by multiplying by 1000003 and XOR-ing in its hash; a null
    // device adds 0, which matches equals treating two nulls as equal.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= discoveredDevices.hashCode();
    h$ *= 1000003;
    h$ ^= bluetoothMode;
    h$ *= 1000003;
    h$ ^= (pairingDevice == null) ? 0 : pairingDevice.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "PairingSavedState{"
        + "discoveredDevices=" + discoveredDevices + ", "
        + "bluetoothMode=" + bluetoothMode + ", "
        + "pairingDevice=" + pairingDevice
        + "}";
  }

}
