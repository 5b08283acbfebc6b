/*
 * Carries a firmware download's status, total bytes, downloaded bytes and error code across a
 * Parcel, written and read in that one order.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The concrete download progress: status, total and downloaded bytes and the error code, carried
 * in the firmware state broadcasts.
 */
public final class FirmwareProgressImpl extends InReachFirmware {

    public static final Parcelable.Creator<FirmwareProgressImpl> CREATOR = new Parcelable.Creator<FirmwareProgressImpl>() {
        @Override
        public FirmwareProgressImpl createFromParcel(Parcel in) {
            // Status is a primitive int, while the other three go through readValue, so an Integer
            // written as null comes back as null. Arguments are evaluated left to right, matching
            // the write order.
            return new FirmwareProgressImpl(in.readInt(), (Integer) in.readValue(Integer.class.getClassLoader()),
                    (Integer) in.readValue(Integer.class.getClassLoader()), (Integer) in.readValue(Integer.class.getClassLoader()));
        }

        @Override
        public FirmwareProgressImpl[] newArray(int size) {
            return new FirmwareProgressImpl[size];
        }
    };

    public FirmwareProgressImpl(int status, Integer totalBytes, Integer bytesDownloaded, Integer errorCode) {
        super(status, totalBytes, bytesDownloaded, errorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getStatus());
        // writeValue tags each value with its type, which lets readValue on the reading side
        // return either null or an Integer.
        dest.writeValue(getTotalBytes());
        dest.writeValue(getBytesDownloaded());
        dest.writeValue(getErrorCode());
    }
}
