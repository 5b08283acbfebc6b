/*
 * Maps each settings header's view id to an enum constant, with a reverse lookup from id to
 * constant.
 */
package com.zendevan.earthmate;

import androidx.collection.LongSparseArray;

/**
 * Preference header item types.
 */
public enum PreferenceHeaderType {
    Map(R.id.preferences_header_map),
    MobileData(R.id.pref_mobiledata_header),
    Units(R.id.pref_header_units),
    Tracking(R.id.preferences_header_tracking),
    Notification(R.id.preferences_header_notification),
    About(R.id.pref_header_about);

    /**
     * Filled by the static block, which runs after all constants exist; fromRId returns null for
     * any id not in the table.
     */
    private static final LongSparseArray<PreferenceHeaderType> s_lookupTable =
            new LongSparseArray<>(values().length);
    static {
        for (PreferenceHeaderType item : values()) {
            s_lookupTable.put(item.rId, item);
        }
    }

    private final long rId;

    private PreferenceHeaderType(long rId) {
        this.rId = rId;
    }

    /**
     * Returns a new array on each call, listing all six types in declaration order.
     */
    public static PreferenceHeaderType[] getVisibleHeaderTypes() {
        return new PreferenceHeaderType[]{
                Map,
                MobileData,
                Units,
                Tracking,
                Notification,
                About
        };
    }

    public static PreferenceHeaderType fromRId(long rId) {
        return s_lookupTable.get(rId);
    }
}
