/*
 * Holds the eight fields of a download list item as immutable values and gives them value
 * semantics. The constructor rejects null strings, equals compares every field against any
 * DownloadListItem, and hashCode mixes the same fields in the same order.
 */
package com.zendevan.components.map.downloads;

/** Value implementation of {@link DownloadListItem} holding the fields of a map download list item */
public abstract class MapDownloadListItemBase extends DownloadListItem {

    private final String id;
    private final int itemType;
    private final int packageType;
    private final String name;
    private final String description;
    private final long size;
    private final int downloadState;
    private final int downloadProgress;

    public MapDownloadListItemBase(
            String id,
            int itemType,
            int packageType,
            String name,
            String description,
            long size,
            int downloadState,
            int downloadProgress) {
        // Null checks happen before assignment, so getId, getName and getDescription never return
        // null. equals and hashCode rely on that when they call methods on these fields without
        // guards.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        this.itemType = itemType;
        this.packageType = packageType;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (description == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description;
        this.size = size;
        this.downloadState = downloadState;
        this.downloadProgress = downloadProgress;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getPackageType() {
        return packageType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getDownloadState() {
        return downloadState;
    }

    @Override
    public int getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the DownloadListItem getters rather than this class's fields, so the
        // other object can be any DownloadListItem whose getters report the same eight values.
        if (o instanceof DownloadListItem) {
            final DownloadListItem that = (DownloadListItem) o;
            return id.equals(that.getId())
                    && itemType == that.getItemType()
                    && packageType == that.getPackageType()
                    && name.equals(that.getName())
                    && description.equals(that.getDescription())
                    && size == that.getSize()
                    && downloadState == that.getDownloadState()
                    && downloadProgress == that.getDownloadProgress();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field, in the same field order as
        // equals. Int overflow simply wraps and is part of the mixing.
        int h = 1;
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= itemType;
        h *= 1000003;
        h ^= packageType;
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= description.hashCode();
        h *= 1000003;
        // Folds the 64-bit size into 32 bits by XORing its high half into its low half. For
        // example, size 0x1_00000002 gives (1 ^ 0x1_00000002) cast to int, which is 3.
        h ^= (int) ((size >>> 32) ^ size);
        h *= 1000003;
        h ^= downloadState;
        h *= 1000003;
        h ^= downloadProgress;
        return h;
    }

    @Override
    public String toString() {
        // Prints every field under a fixed label that does not match this class's name.
        return "MapDownloadListItemBaseModel{id=" + id + ", itemType=" + itemType + ", packageType=" + packageType
                + ", name=" + name + ", description=" + description + ", size=" + size + ", downloadState="
                + downloadState + ", downloadProgress=" + downloadProgress + "}";
    }
}
