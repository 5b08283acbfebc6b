/*
 * Tracks last web sync and synced-to-device times for presets, quick text and contacts. Setters
 * take a Date or epoch milliseconds, getters return Dates, and the older-than checks compare a
 * given time with the stored last web sync.
 */
package com.zendevan.earthmate.sync;

import java.util.Date;

public interface SyncTimestamps {
    void clearSyncTracking();
    void setLastWebSyncTimes(Date when, boolean pre, boolean qt, boolean c);

    void setPresetsLastWebSyncTime(Date when);
    void setQuickTextSyncedToDeviceTime(long when);
    void setPresetsSyncedToDeviceTime(long when);
    void setContactsLastWebSyncTime(Date when);

    Date getPresetsLastWebSyncTime();
    Date getQuickTextLastWebSyncTime();
    Date getQuickTextSyncedToDeviceTime();
    Date getPresetsSyncedToDeviceTime();
    boolean isPresetsOlderThan(Date when);
    boolean isQuickTextOlderThan(Date when);
    boolean isContactsOlderThan(Date when);
}
