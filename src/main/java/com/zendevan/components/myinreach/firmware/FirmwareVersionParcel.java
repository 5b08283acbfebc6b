/*
 * Parcels a three-part firmware version by writing major, minor and patch as consecutive ints and
 * reading them back in the same order through the constructor.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcel;
import android.os.Parcelable;

public final class FirmwareVersionParcel extends BaseFirmwareVersion {

    public static final Parcelable.Creator<FirmwareVersionParcel> CREATOR = new Parcelable.Creator<FirmwareVersionParcel>() {
        @Override
        public FirmwareVersionParcel createFromParcel(Parcel in) {
            // Values map by position only: swapping two writes would swap the components, so 1.2.3
            // would come back as 2.1.3.
            return new FirmwareVersionParcel(
                    in.readInt(),                   // int major
                    in.readInt(),                   // int minor
                    in.readInt()                    // int patch
            );
        }

        @Override
        public FirmwareVersionParcel[] newArray(int size) {
            return new FirmwareVersionParcel[size];
        }
    };

    public FirmwareVersionParcel(int major, int minor, int patch) {
        super(major, minor, patch);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getMajor());                // int major
        dest.writeInt(getMinor());                // int minor
        dest.writeInt(getPatch());                // int patch
    }
}
