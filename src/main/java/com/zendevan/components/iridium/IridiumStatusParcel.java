/*
 * Parcelable form of BaseTransferProgress that writes its four values as ints and rebuilds them in
 * the same order.
 */
package com.zendevan.components.iridium;

import android.os.Parcel;
import android.os.Parcelable;

public final class IridiumStatusParcel extends BaseTransferProgress {
  public static final Parcelable.Creator<IridiumStatusParcel> CREATOR =
      new Parcelable.Creator<IridiumStatusParcel>() {
        @Override
        public IridiumStatusParcel createFromParcel(Parcel in) {
          // Reads must follow the order of writeToParcel: three ints, then an int flag in which
          // only 1 means true.
          return new IridiumStatusParcel(
              in.readInt(), in.readInt(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public IridiumStatusParcel[] newArray(int size) {
          return new IridiumStatusParcel[size];
        }
      };

  public IridiumStatusParcel(int transferredBytes, int totalBytes, int transferProgress, boolean isTransferError) {
    super(transferredBytes, totalBytes, transferProgress, isTransferError);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The four writes come back as the first, second, third and fourth constructor arguments; the
    // boolean is stored as 1 or 0.
    dest.writeInt(getLevel());
    dest.writeInt(getMaxLevel());
    dest.writeInt(getStatus());
    dest.writeInt(isCharging() ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
