/*
 * Carries an offered firmware's version, release date, release-notes URL and release name across a
 * Parcel. writeToParcel writes them in a fixed order and CREATOR reads them back in the same
 * order, so both sides must change together.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The firmware offered on the web for the paired device, carried in the firmware status.
 */
public final class AvailableFirmwareInfoImpl extends BaseAvailableFirmwareInfo {

    public static final Parcelable.Creator<AvailableFirmwareInfoImpl> CREATOR = new Parcelable.Creator<AvailableFirmwareInfoImpl>() {
        @Override
        public AvailableFirmwareInfoImpl createFromParcel(Parcel in) {
            FirmwareVersion firmwareVersion = in.readParcelable(FirmwareVersion.class.getClassLoader());
            long releaseDate = in.readLong();
            // Any negative long becomes a null date; a written -1 comes back as null. The two
            // readString calls run left to right, so the first is the notes URL and the second the
            // name.
            return new AvailableFirmwareInfoImpl(firmwareVersion, releaseDate < 0 ? null : new Date(releaseDate),
                    in.readString(), in.readString());
        }

        @Override
        public AvailableFirmwareInfoImpl[] newArray(int size) {
            return new AvailableFirmwareInfoImpl[size];
        }
    };

    public AvailableFirmwareInfoImpl(FirmwareVersion firmwareVersion, Date releaseDate, String releaseNotesUrl, String releaseName) {
        super(firmwareVersion, releaseDate, releaseNotesUrl, releaseName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getFirmwareVersion(), flags);
        // A null date is written as -1 so that createFromParcel can restore it as null.
        dest.writeLong(getReleaseDate() == null ? -1L : getReleaseDate().getTime());
        dest.writeString(getReleaseNotesUrl());
        dest.writeString(getReleaseName());
    }
}
