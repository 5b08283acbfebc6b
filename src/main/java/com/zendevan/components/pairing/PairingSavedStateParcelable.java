/*
 * Adds Parcel support to PairingSavedState, so the state can be written to a Parcel and rebuilt
 * from one.
 */
package com.zendevan.components.pairing;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.List;

/**
 * Parcelable extension to PairingSavedState
 */
public final class PairingSavedStateParcelable extends PairingSavedState {
  public static final Parcelable.Creator<PairingSavedStateParcelable> CREATOR = new Parcelable.Creator<PairingSavedStateParcelable>() {
    @Override
    public PairingSavedStateParcelable createFromParcel(Parcel in) {
      // Reads list, mode, then device. Java evaluates arguments left to right, so this order must
      // match writeToParcel or the parcel is misread.
      return new PairingSavedStateParcelable(
          in.readArrayList(PairingState.class.getClassLoader()),
          in.readInt(),
          in.readParcelable(PairingState.class.getClassLoader())
      );
    }

    @Override
    public PairingSavedStateParcelable[] newArray(int size) {
      return new PairingSavedStateParcelable[size];
    }
  };

  public PairingSavedStateParcelable(List discoveredDevices, int index, ParcelableRouteItem device) {
    super(discoveredDevices, index, device);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must stay in step with createFromParcel. writeParcelable accepts null, so a
    // missing device comes back as null.
    dest.writeList(getDevices());
    dest.writeInt(getIndex());
    dest.writeParcelable(getDevice(), flags);
  }

  @Override
  public int describeContents() {
    // 0 means the written content holds no file descriptors.
    return 0;
  }
}
