/*
 * Keeps the auto-update setting as a boolean in SharedPreferences, with its key and default read
 * from app resources on every call.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.content.SharedPreferences;
import android.content.res.Resources;

public class SharedPrefsMapDownloadUiSettings implements MapDownloadUiSettings {
    private final SharedPreferences m_sharedPreferences;
    private final Resources m_resources;

    public SharedPrefsMapDownloadUiSettings(SharedPreferences sharedPreferences, Resources resources) {
        m_sharedPreferences = sharedPreferences;
        m_resources = resources;
    }

    @Override
    public void setAutoUpdateEnabled(boolean enabled) {
        String key = m_resources.getString(R.string.map_download_auto_update_preference_key);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        m_sharedPreferences.edit().putBoolean(key, enabled).apply();
    }

    @Override
    public boolean isAutoUpdateEnabled() {

        String key = m_resources.getString(R.string.map_download_auto_update_preference_key);
        boolean defaultValue = m_resources.getBoolean(R.bool.map_download_default_auto_update);

        // A stored value of another type is dropped and the default is used.
        try {
            return m_sharedPreferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            // Once the bad value is removed, later reads fall back to the default without hitting
            // the exception again.
            m_sharedPreferences.edit().remove(key).apply();
            return defaultValue;
        }
    }
}
