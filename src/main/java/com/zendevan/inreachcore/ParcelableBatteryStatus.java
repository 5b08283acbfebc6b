/*
 * Battery status that can be written to and rebuilt from an Android Parcel. The nullable strength
 * is encoded as a flag int before its value, and the state is written last.
 */
package com.zendevan.inreachcore;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableBatteryStatus extends AbstractBatteryStatus {

  public ParcelableBatteryStatus(Integer batteryStrength, int batteryState) {
    super(batteryStrength, batteryState);
  }

  public static final Parcelable.Creator<ParcelableBatteryStatus> CREATOR = new Parcelable.Creator<ParcelableBatteryStatus>() {

    @Override
    public ParcelableBatteryStatus createFromParcel(Parcel in) {
      // A leading 0 marks a present battery strength value
      Integer batteryStrength = in.readInt() == 0 ? in.readInt() : null;
      // Reads follow writeToParcel's order: flag, optional strength, then state. Any flag other
      // than 0 is read as a missing strength.
      return new ParcelableBatteryStatus(batteryStrength, in.readInt());
    }

    @Override
    public ParcelableBatteryStatus[] newArray(int size) {
      return new ParcelableBatteryStatus[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    if (getInternalWarning() == null) {
      // A flag of 1 means no strength follows, so only the state int comes next.
      parcel.writeInt(1);
    } else {
      parcel.writeInt(0);
      parcel.writeInt(getInternalWarning());
    }

    parcel.writeInt(getPackState());
  }

}
