/*
 * Parcelable saved state for pairing: a device list, one chosen device and an index. create builds
 * the PairingSavedStateParcelable implementation.
 */
package com.zendevan.components.pairing;

import android.os.Parcelable;

import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.List;

public abstract class PairingState implements Parcelable {

    public abstract ParcelableRouteItem getDevice();

    public abstract int getIndex();

    public abstract List<ParcelableRouteItem> getDevices();

    public static PairingState create(
            List<ParcelableRouteItem> devices,
            ParcelableRouteItem device,
            int index) {
        // Watch the argument order: create takes device before index, but the constructor takes
        // index before device.
        return new PairingSavedStateParcelable(devices, index, device);
    }
}
