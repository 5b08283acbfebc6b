/*
 * Carries firmware download state across Android Parcels by flattening the inherited
 * InReachFirmwareInfo values into a fixed sequence and rebuilding them through the constructor.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep. The sequence is an int, a
 * boolean stored as 1 or 0, two nested parcelables, then a nullable Long guarded by a presence
 * flag. Changing the order or count on one side without the other shifts every later read.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcel;
import android.os.Parcelable;

public final class DownloadStateParcel extends InReachFirmwareInfo {

    public static final Parcelable.Creator<DownloadStateParcel> CREATOR = new Parcelable.Creator<DownloadStateParcel>() {
        @Override
        public DownloadStateParcel createFromParcel(Parcel in) {
            // Arguments are read in exactly the order writeToParcel wrote them; Java evaluates
            // constructor arguments left to right, so this argument order is the wire order.
            return new DownloadStateParcel(
                    in.readInt(),                                                // int downloadState
                    in.readInt() == 1,                                           // boolean existingFirmwareLoaded
                    in.readParcelable(FirmwareUpdateStatus.class.getClassLoader()),   // FirmwareVersion deviceFirmwareVersion
                    in.readParcelable(FirmwareUpdateStatus.class.getClassLoader()),   // AvailableFirmwareInfo availableFirmwareInfo
                    in.readInt() == 0                                            // boolean availableFirmwareDownloadedAt exists
                            ? Long.valueOf(in.readLong())                            // ? Long availableFirmwareDownloadedAt
                            : null                                                   // : null
            );
        }

        @Override
        public DownloadStateParcel[] newArray(int size) {
            return new DownloadStateParcel[size];
        }
    };

    public DownloadStateParcel(int downloadState,
                               boolean existingFirmwareLoaded,
                               FirmwareVersion deviceFirmwareVersion,
                               AvailableFirmwareInfo availableFirmwareInfo,
                               Long availableFirmwareDownloadedAt
    ) {
        super(downloadState, existingFirmwareLoaded, deviceFirmwareVersion, availableFirmwareInfo, availableFirmwareDownloadedAt);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value from getUpdateAvailability is written first and comes back as the
        // constructor's first argument, so getter and parameter must keep matching positions.
        dest.writeInt(getUpdateAvailability());                          // int downloadState
        dest.writeInt(supportsBluetoothUpdates() ? 1 : 0);          // boolean existingFirmwareLoaded
        dest.writeParcelable(getDeviceVersion(), flags);    // FirmwareVersion deviceFirmwareVersion
        dest.writeParcelable(getWebVersion(), flags);    // AvailableFirmwareInfo availableFirmwareInfo
        // A flag of 0 means a long follows and 1 means null, the inverse of the boolean encoding
        // above. For example, a null timestamp writes only the int 1, and the reader, seeing a
        // nonzero flag, passes null without reading a long.
        if (getLastUpdated() == null) {           // boolean availableFirmwareDownloadedAt exists
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(getLastUpdated());     // Long availableFirmwareDownloadedAt
        }
    }
}
