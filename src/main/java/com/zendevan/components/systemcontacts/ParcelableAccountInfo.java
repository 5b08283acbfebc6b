/*
 * Account info that can be passed in a Parcel. writeToParcel writes the name and then the type,
 * and CREATOR reads them back in that same order to rebuild an instance.
 */
package com.zendevan.components.systemcontacts;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableAccountInfo extends AccountInfoValue {
    public ParcelableAccountInfo(String accountName, String accountType) {
        super(accountName, accountType);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeString(getAccountName());
        destination.writeString(getAccountType());
    }

    public static final Parcelable.Creator<ParcelableAccountInfo> CREATOR =
            new Parcelable.Creator<ParcelableAccountInfo>() {

                @Override
                public ParcelableAccountInfo createFromParcel(Parcel source) {
                    // The read order must match the write order in writeToParcel. A null string
                    // read here makes the constructor throw NullPointerException.
                    String accountName = source.readString();
                    String accountType = source.readString();
                    return new ParcelableAccountInfo(accountName, accountType);
                }

                @Override
                public ParcelableAccountInfo[] newArray(int size) {
                    return (new ParcelableAccountInfo[size]);
                }
            };
}
