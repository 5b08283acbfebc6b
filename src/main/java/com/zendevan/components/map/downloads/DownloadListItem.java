package com.zendevan.components.map.downloads;

import android.os.Parcelable;

/** One row of the map download list: a map type header, a package row or the footer. */
public abstract class DownloadListItem implements Parcelable {

    public static DownloadListItem create(String id, int itemType, int packageType, String name, String description,
                                          long size, int downloadState, int downloadProgress) {
        return new MapDownloadListItem(id, itemType, packageType, name, description, size, downloadState, downloadProgress);
    }

    public abstract String getId();

    public abstract int getItemType();

    public abstract int getPackageType();

    public abstract String getName();

    public abstract String getDescription();

    public abstract long getSize();

    public abstract int getDownloadState();

    public abstract int getDownloadProgress();
}
