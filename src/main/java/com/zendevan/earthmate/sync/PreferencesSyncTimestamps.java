/*
 * Persists last web sync and synced-to-device times for presets, quick text and contacts in
 * SharedPreferences as epoch milliseconds. The constructor loads all five values once into fields,
 * and the getters read only those fields. Each setter updates the field and the matching key, then
 * calls apply(), which writes to disk asynchronously. A stored 0 means never synced: getters then
 * return the epoch Date, and the older-than checks report true for any later time.
 */
package com.zendevan.earthmate.sync;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Date;

public class PreferencesSyncTimestamps implements SyncTimestamps {
    /**
     * Every key starts with this prefix, and the suffixes below tell the five values apart.
     */
    private static final String KEY_PREFIX = "com.zendevan.earthmate.sync.PresetsQuickTextContactSyncDelegate.LastWebSyncTracking";

    private static final String KEY_PRESETS_LAST_WEB_SYNC_TIME = KEY_PREFIX + "Presets";
    private static final String KEY_QUICKTEXT_LAST_WEB_SYNC_TIME = KEY_PREFIX + "QuickText";
    private static final String KEY_CONTACT_LAST_WEB_SYNC_TIME = KEY_PREFIX + "Contacts";

    private static final String KEY_PRESETS_LAST_SYNC_TO_DEVICE_TIME = KEY_PREFIX + "PresetsSyncedToDevice";
    private static final String KEY_QUICKTEXT_LAST_SYNC_TO_DEVICE_TIME = KEY_PREFIX + "QuickTextSyncedToDevice";

    private final SharedPreferences m_prefs;
    /**
     * These in-memory copies are what the getters read. They match the preferences only while all
     * writes go through this instance.
     */
    private long m_presetsTime;
    private long m_quickTextTime;
    private long m_contactTime;

    private long m_presetsSyncedToDeviceTime;
    private long m_quickTextSyncedToDeviceTime;

    public PreferencesSyncTimestamps(@NonNull SharedPreferences prefs) {
        m_presetsTime = prefs.getLong(KEY_PRESETS_LAST_WEB_SYNC_TIME, 0);
        m_quickTextTime = prefs.getLong(KEY_QUICKTEXT_LAST_WEB_SYNC_TIME, 0);
        m_presetsSyncedToDeviceTime = prefs.getLong(KEY_PRESETS_LAST_SYNC_TO_DEVICE_TIME, 0);
        m_quickTextSyncedToDeviceTime = prefs.getLong(KEY_QUICKTEXT_LAST_SYNC_TO_DEVICE_TIME, 0);
        m_contactTime = prefs.getLong(KEY_CONTACT_LAST_WEB_SYNC_TIME, 0);
        m_prefs = prefs;
    }

    @Override
    public Date getPresetsSyncedToDeviceTime() {
        return new Date(m_presetsSyncedToDeviceTime);
    }

    @Override
    public boolean isPresetsOlderThan(Date when) {
        // A null argument counts as older. Otherwise it compares with the cached time: a stored 0
        // against any positive date gives true, and equal times give false because before is
        // strict.
        return (when == null || getPresetsLastWebSyncTime().before(when));
    }

    @Override
    public boolean isContactsOlderThan(Date when) {
        return (when == null || getContactsLastWebSyncTime().before(when));
    }

    @Override
    public void setPresetsSyncedToDeviceTime(long when) {
        SharedPreferences.Editor editor = m_prefs.edit();
        m_presetsSyncedToDeviceTime = when;
        editor.putLong(KEY_PRESETS_LAST_SYNC_TO_DEVICE_TIME, when);
        editor.apply();
    }

    @Override
    public void setLastWebSyncTimes(Date when, boolean pre, boolean qt, boolean c) {
        // With no flag set, it returns before opening an editor, so nothing is written.
        if (!pre && !qt && !c) {
            return;
        }

        SharedPreferences.Editor editor = m_prefs.edit();
        // A null argument is stored as 0, the same value as an unset key.
        long longTime = (when == null) ? 0 : when.getTime();

        // Every flagged value gets the same time, and all of them are written in one apply call.
        if (pre) {
            m_presetsTime = longTime;
            editor.putLong(KEY_PRESETS_LAST_WEB_SYNC_TIME, longTime);
        }
        if (qt) {
            m_quickTextTime = longTime;
            editor.putLong(KEY_QUICKTEXT_LAST_WEB_SYNC_TIME, longTime);
        }
        if (c) {
            m_contactTime = longTime;
            editor.putLong(KEY_CONTACT_LAST_WEB_SYNC_TIME, longTime);
        }

        editor.apply();
    }

    @Override
    public void setQuickTextSyncedToDeviceTime(long when) {
        SharedPreferences.Editor editor = m_prefs.edit();
        m_quickTextSyncedToDeviceTime = when;
        editor.putLong(KEY_QUICKTEXT_LAST_SYNC_TO_DEVICE_TIME, when);
        editor.apply();
    }

    @Override
    public void setPresetsLastWebSyncTime(Date when) {
        SharedPreferences.Editor editor = m_prefs.edit();
        // Null maps to 0 here as well, which puts presets back to never synced.
        long longWhen = (when == null) ? 0 : when.getTime();
        m_presetsTime = longWhen;
        editor.putLong(KEY_PRESETS_LAST_WEB_SYNC_TIME, longWhen);
        editor.apply();
    }

    @Override
    public Date getQuickTextSyncedToDeviceTime() {
        return new Date(m_quickTextSyncedToDeviceTime);
    }

    @Override
    public boolean isQuickTextOlderThan(Date when) {
        return (when == null || getQuickTextLastWebSyncTime().before(when));
    }

    @Override
    public void setContactsLastWebSyncTime(Date when) {
        SharedPreferences.Editor editor = m_prefs.edit();
        long longWhen = (when == null) ? 0 : when.getTime();
        m_contactTime = longWhen;
        editor.putLong(KEY_CONTACT_LAST_WEB_SYNC_TIME, longWhen);
        editor.apply();
    }

    @Override
    public Date getPresetsLastWebSyncTime() {
        return new Date(m_presetsTime);
    }

    @Override
    public void clearSyncTracking() {
        m_presetsTime = 0;
        m_quickTextTime = 0;
        m_contactTime = 0;
        m_presetsSyncedToDeviceTime = 0;
        m_quickTextSyncedToDeviceTime = 0;
        // Resets all five keys through one editor, so they are written together instead of by five
        // separate applies.
        m_prefs.edit()
            .putLong(KEY_PRESETS_LAST_WEB_SYNC_TIME, 0)
            .putLong(KEY_QUICKTEXT_LAST_WEB_SYNC_TIME, 0)
            .putLong(KEY_CONTACT_LAST_WEB_SYNC_TIME, 0)
            .putLong(KEY_PRESETS_LAST_SYNC_TO_DEVICE_TIME, 0)
            .putLong(KEY_QUICKTEXT_LAST_SYNC_TO_DEVICE_TIME, 0)
            .apply();
    }

    @Override
    public Date getQuickTextLastWebSyncTime() {
        return new Date(m_quickTextTime);
    }

    /**
     * Not declared in SyncTimestamps; isContactsOlderThan uses it within this class.
     */
    public Date getContactsLastWebSyncTime() {
        return new Date(m_contactTime);
    }
}
