/*
 * Keeps the drawer-shown flag in SharedPreferences under one key; reads return false until the
 * flag is first written.
 */
package com.zendevan.components.messaging;

import android.content.SharedPreferences;

public final class SharedPrefsNavDrawerPreferences implements NavDrawerPreferences {

    private static final String PREF_NAV_DRAWER_SHOWN = "navDrawerShown";

    private final SharedPreferences m_sharedPreferences;

    public SharedPrefsNavDrawerPreferences(SharedPreferences sharedPreferences) {
        m_sharedPreferences = sharedPreferences;
    }

    @Override
    public void setNavDrawerShown(boolean isShown) {
        SharedPreferences.Editor editor = m_sharedPreferences.edit();
        editor.putBoolean(PREF_NAV_DRAWER_SHOWN, isShown);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new value.
        editor.apply();
    }

    @Override
    public boolean isNavDrawerShown() {
        return m_sharedPreferences.getBoolean(PREF_NAV_DRAWER_SHOWN, false);
    }
}
