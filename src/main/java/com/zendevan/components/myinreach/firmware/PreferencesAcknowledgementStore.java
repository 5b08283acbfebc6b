/*
 * Persists one acknowledged watermark as an int in shared preferences, by default the app's
 * default preferences. getWatermark returns null when nothing is stored. If the stored value is
 * not an int, it deletes the key and also returns null. setWatermark overwrites the value and
 * saves it asynchronously through apply.
 */
package com.zendevan.components.myinreach.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesAcknowledgementStore implements ProgressWatermark {

    private static final String ACKNOWLEDGED_VERSION = "ACKNOWLEDGED_SUBMINOR";

    private final SharedPreferences m_prefs;

    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PreferencesAcknowledgementStore(Context context) {
        this(getDefaultPrefs(context));
    }

    public PreferencesAcknowledgementStore(SharedPreferences prefs) {
        m_prefs = prefs;
    }

    @Override
    public Integer getWatermark() {
        if (m_prefs.contains(ACKNOWLEDGED_VERSION)) {
            int value;

            try {
                // The -1 default matters only if the key disappears between the contains check and
                // this read.
                value = m_prefs.getInt(ACKNOWLEDGED_VERSION, -1);
            } catch (ClassCastException e) {
                // A value stored under this key with another type makes getInt throw
                // ClassCastException; removing the key lets the next write start clean.
                m_prefs.edit().remove(ACKNOWLEDGED_VERSION).apply();

                return null;
            }

            return value;
        }

        return null;
    }

    @Override
    public void setWatermark(int watermark) {
        m_prefs.edit()
            .putInt(ACKNOWLEDGED_VERSION, watermark)
            .apply();
    }
}
