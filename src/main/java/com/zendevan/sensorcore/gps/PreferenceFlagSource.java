/*
 * Backs the flag with SharedPreferences, taking both the key and the default value from string and
 * bool resources.
 */
package com.zendevan.sensorcore.gps;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.zendevan.earthmate.R;

public final class PreferenceFlagSource
implements FlagSource {
    private final Resources m_resources;
    private final SharedPreferences m_sharedPreferences;

    public PreferenceFlagSource(SharedPreferences sharedPreferences, Resources resources) {
        this.m_sharedPreferences = sharedPreferences;
        this.m_resources = resources;
    }

    @Override
    public boolean isEnabled() {
        // Reads the preference on every call, so a changed setting applies at the next check
        // without rebuilding this object; the resource default holds until the key is written.
        return this.m_sharedPreferences.getBoolean(this.m_resources.getString(R.string.pref_key_location_cost_allowed), this.m_resources.getBoolean(R.bool.default_location_cost_allowed));
    }
}
