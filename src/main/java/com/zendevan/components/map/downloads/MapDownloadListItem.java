/*
 * Makes a map download list item parcelable. writeToParcel writes the eight fields in constructor
 * order, and CREATOR reads them back in that same order. The result is a new item whose fields
 * equal the written one.
 */
package com.zendevan.components.map.downloads;

import android.os.Parcel;
import android.os.Parcelable;

/** Concrete parcelable item */
public final class MapDownloadListItem extends MapDownloadListItemBase {
    public MapDownloadListItem(
            String id,
            int itemType,
            int packageType,
            String name,
            String description,
            long size,
            int downloadStatus,
            int downloadProgress) {
        super(id, itemType, packageType, name, description, size, downloadStatus, downloadProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in createFromParcel. Swapping two ints, such
        // as itemType and packageType, would not fail; it would silently rebuild an item with
        // those values exchanged.
        parcel.writeString(getId());
        parcel.writeInt(getItemType());
        parcel.writeInt(getPackageType());
        parcel.writeString(getName());
        parcel.writeString(getDescription());
        parcel.writeLong(getSize());
        parcel.writeInt(getDownloadState());
        parcel.writeInt(getDownloadProgress());
    }

    public static final Parcelable.Creator<MapDownloadListItem> CREATOR =
            new Parcelable.Creator<MapDownloadListItem>() {
                @Override
                public MapDownloadListItem createFromParcel(Parcel parcel) {
                    // Arguments are consumed in exactly the sequence writeToParcel wrote them. The
                    // strings pass through the base constructor's null checks again.
                    return new MapDownloadListItem(
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readLong(),
                            parcel.readInt(),
                            parcel.readInt());
                }

                @Override
                public MapDownloadListItem[] newArray(int size) {
                    // Returns an array of nulls of the requested length for the parcel framework
                    // to fill.
                    return new MapDownloadListItem[size];
                }
            };
}
