/*
 * Offers a confirmation dialog in the settings screen that restores map defaults. When the user
 * confirms, it picks which restore to run from the preference's own key, then closes the hosting
 * activity. Its dependencies come from the application's component at construction, so both
 * constructors call injectDependencies before the dialog can be used.
 */
package com.zendevan.components.map;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

public class RestoreMapDefaultsPreference extends DialogPreference {
    MapPreferences m_mapPreferences;
    SharedPreferences m_weatherUnitPreferences;
    
    public RestoreMapDefaultsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public RestoreMapDefaultsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        injectDependencies();
    }

    /**
     * The fields are package-private and set nowhere in this class, so restoreDefaultsForKey
     * relies on this call having filled them; the application context must be a
     * ZendeVanApplication or the cast throws.
     */
    public void injectDependencies() {
        ZendeVanApplication application = (ZendeVanApplication) getContext().getApplicationContext();
        application.getApplicationComponent().inject(this);
    }

    /**
     * A null or unknown key matches neither resource string, so nothing is restored.
     */
    public final void restoreDefaultsForKey(String key) {
        if (getContext().getString(R.string.pref_key_restore_map_defaults).equals(key)) {
            m_mapPreferences.restoreMapDefaults();
            // Only the single-map restore also resets the weather temperature and pressure units
            // to their English defaults; apply() writes them asynchronously.
            m_weatherUnitPreferences.edit()
                    .putString(getContext().getString(R.string.weather_temp_units_pref_key), getContext().getString(R.string.weather_temp_units_english_default))
                    .putString(getContext().getString(R.string.weather_pressure_units_pref_key), getContext().getString(R.string.weather_pressure_units_english_default))
                    .apply();

        } else if (getContext().getString(R.string.pref_key_restore_dual_map_defaults).equals(key)) {
            m_mapPreferences.restoreDualMapDefaults();
        }
    }

    @Override
    public void onDialogClosed(boolean ok) {
        // Cancelling leaves every setting as it was and keeps the screen open.
        if (ok) {
            restoreDefaultsForKey(getKey());
            Context context = getContext();
            // Finishing the activity closes the settings screen after a restore; a non-Activity
            // context only gets the restore.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        }
    }
}
