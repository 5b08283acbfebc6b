/*
 * Callbacks for Bluetooth discovery, adapter power and bonding events. BluetoothDiscoveryReceiver
 * calls them and passes found or bonding devices already wrapped.
 */
package com.zendevan.components.pairing;

import com.zendevan.inreachcore.ParcelableRouteItem;

public interface BluetoothDiscoveryListener {
    void onDeviceFound(ParcelableRouteItem device);
    void onDiscoveryFinished();
    void onAdapterStateChanged(int previousState, int bluetoothState);
    void onBondStateChanged(ParcelableRouteItem btDevice, int newBondState, int previousBondState);
    void onDiscoveryStarted();
}
