/*
 * Carries a new-message configuration across an Android Parcel: writeToParcel flattens the values
 * and CREATOR rebuilds an equal object from them.
 */
package com.zendevan.components.messaging;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable form of NewMessageConfiguration that its builder creates (in the shape the
 * AutoValue Parcelable extension generates): the eight values are written and read in field order.
 */
final class AutoValue_NewMessageConfiguration extends NewMessageConfiguration {
    public static final Parcelable.Creator<AutoValue_NewMessageConfiguration> CREATOR =
            new Parcelable.Creator<AutoValue_NewMessageConfiguration>() {
                @Override
                public AutoValue_NewMessageConfiguration createFromParcel(Parcel in) {
                    // Reads must follow writeToParcel's order exactly, since a Parcel has no field
                    // names and one out-of-place read shifts every later value. The Integer fields
                    // use readValue so that null survives, while instructions uses a plain int.
                    return new AutoValue_NewMessageConfiguration(
                            in.readString(),
                            in.readString(),
                            (Integer) in.readValue(Integer.class.getClassLoader()),
                            in.readInt(),
                            in.readInt() == 1,
                            (Integer) in.readValue(Integer.class.getClassLoader()),
                            (Integer) in.readValue(Integer.class.getClassLoader()),
                            (Location) in.readParcelable(Location.class.getClassLoader()));
                }

                @Override
                public AutoValue_NewMessageConfiguration[] newArray(int size) {
                    return new AutoValue_NewMessageConfiguration[size];
                }
            };

    AutoValue_NewMessageConfiguration(String address, String body, Integer title, int instructions,
            boolean allowEmptyMessage, Integer messageCode, Integer messageType, Location referencePoint) {
        super(address, body, title, instructions, allowEmptyMessage, messageCode, messageType, referencePoint);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAddress());
        dest.writeString(getBody());
        dest.writeValue(getTitle());
        dest.writeInt(getInstructions());
        // Stored as 1 for true and 0 for false, and createFromParcel turns it back by comparing
        // with 1.
        dest.writeInt(allowsEmptyMessage() ? 1 : 0);
        dest.writeValue(getMessageCode());
        dest.writeValue(getMessageType());
        // A null reference point is written as a null marker and read back as null.
        dest.writeParcelable(getReferencePoint(), flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
