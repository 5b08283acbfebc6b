/*
 * Builds the units settings screen from two XML resources, the general units first and then the
 * temperature and pressure units, in that order.
 */
package com.zendevan.components.map;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zendevan.earthmate.R;

public final class UnitsPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.preferences_units);
        this.addPreferencesFromResource(R.xml.prefs_temp_pressure_units);
    }
}
