package com.zendevan.components.map.downloads;

import com.zendevan.appcore.ListDiffCallback;

/**
 * Diff callback for map download list items. Items are the same when their ids match; the change
 * payload is a bit mask of the fields that changed, or null when no field needs to be updated.
 */
public class MapDownloadItemDiffCallback extends ListDiffCallback {
    /**
     * The payload flags below use bits 1 to 4. Bit 0 is never set in this class.
     */
    public static final int NUM_CHANGE_FIELDS = 5;

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the id alone, so a changed name or type still counts as the same item.
        return (((DownloadListItem) oldItems.get(oldItemPosition)).getId().equals(((DownloadListItem) newItems.get(newItemPosition)).getId()));
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        final DownloadListItem oldItem = (DownloadListItem) oldItems.get(oldItemPosition);
        final DownloadListItem newItem = (DownloadListItem) newItems.get(newItemPosition);

        // Name, item type and package type are not compared, so a change to only those yields no
        // payload.
        int changeFlags = 0;
        if (!oldItem.getDescription().equals(newItem.getDescription())) {
            changeFlags |= 1 << 1;
        }
        if (oldItem.getSize() != newItem.getSize()) {
            changeFlags |= 1 << 2;
        }
        if (oldItem.getDownloadState() != newItem.getDownloadState()) {
            changeFlags |= 1 << 3;
        }
        if (oldItem.getDownloadProgress() != newItem.getDownloadProgress()) {
            changeFlags |= 1 << 4;
        }

        // For example, a changed description and progress give 2 | 16 = 18. With no flags set,
        // null is returned instead of 0.
        return (changeFlags != 0) ? changeFlags : null;
    }
}
