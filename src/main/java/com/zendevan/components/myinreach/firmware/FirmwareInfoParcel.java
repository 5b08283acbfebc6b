/*
 * Flattens the inherited BaseFirmwareUpdateState values for an Android Parcel and rebuilds them
 * through the constructor. writeToParcel emits an int status, two nested parcelables and an
 * optional Integer behind a presence flag. CREATOR.createFromParcel reads the same sequence back,
 * so both sides must change together or later fields are misread.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendevan.components.iridium.BatteryCharge;

public final class FirmwareInfoParcel extends BaseFirmwareUpdateState {

    public static final Parcelable.Creator<FirmwareInfoParcel> CREATOR = new Parcelable.Creator<FirmwareInfoParcel>() {
        @Override
        public FirmwareInfoParcel createFromParcel(Parcel in) {
            // Constructor arguments are evaluated left to right, which makes their order the read
            // order.
            return new FirmwareInfoParcel(
                    in.readInt(),                                                                                // int status
                    in.readParcelable(FirmwareUpdateState.class.getClassLoader()),    // DownloadProgress2 updateProgress
                    in.readParcelable(FirmwareUpdateState.class.getClassLoader()),   // BatteryCharge failureReason
                    in.readInt() == 0                                                                            // boolean httpStatusCode exists
                            ? Integer.valueOf(in.readInt())                                                                 // ? Integer httpStatusCode
                            : null                                                                                          // : null
            );
        }

        @Override
        public FirmwareInfoParcel[] newArray(int size) {
            return new FirmwareInfoParcel[size];
        }
    };

    public FirmwareInfoParcel(
            int status,
            DownloadProgress2 updateProgress,
            BatteryCharge failureReason,
            Integer httpStatusCode

    ) {
        super(status, updateProgress, failureReason, httpStatusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The status from getStatus is written first and returns as the first constructor
        // argument, so getters and parameters must keep matching positions.
        dest.writeInt(getStatus());                         // int status
        dest.writeParcelable(getProgress(), flags);  // DownloadProgress2 updateProgress
        dest.writeParcelable(getFailureReason(), flags);   // BatteryCharge failureReason
        // A flag of 0 means an int follows and 1 means null. A null HTTP code writes just the int
        // 1, so the reader passes null and consumes nothing more.
        if (getHttpCode() == null) {                 // boolean httpStatusCode exists
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getHttpCode());            // Integer httpStatusCode
        }
    }
}
