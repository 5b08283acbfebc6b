/*
 * Checks that MapPreferences puts map settings back to their defaults, and that a pin position
 * survives a save and load through shared preferences.
 */
package com.zendevan.components.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MapStatePersistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapPreferencesRestoreTest {

    private final Context m_context = RuntimeEnvironment.getApplication();
    private final SharedPreferences m_prefs = PreferenceManager.getDefaultSharedPreferences(m_context);

    @Test
    public void restoreMapDefaults_resetsTrackDirectionAndLayerOptions() {
        // Both values are first set away from their defaults, so the restore has something to
        // change.
        m_prefs.edit().putString(m_context.getString(R.string.track_direction_key), m_context.getString(R.string.track_direction_arrows))
                .putBoolean(m_context.getString(R.string.option_two_key), !m_context.getResources().getBoolean(R.bool.option_two_default))
                .commit();
        MapPreferences preferences = new MapPreferences(m_context, m_prefs);

        preferences.restoreMapDefaults();

        // The string is read raw from the preferences and the flag through MapPreferences, so both
        // the stored value and the getter are checked.
        assertEquals(m_context.getString(R.string.track_direction_default),
                m_prefs.getString(m_context.getString(R.string.track_direction_key), null));
        assertEquals(m_context.getResources().getBoolean(R.bool.option_two_default), preferences.isOptionTwoEnabled());
    }

    @Test
    public void savedPin_isRestored_andAnAbsentPinClearsIt() {
        MapStatePersistence.GeoPointData.fromGeoPoint(new GeoPoint(44.27, -71.3)).save(m_prefs, "map_pin");
        GeoPoint restored = MapStatePersistence.GeoPointData.load(m_prefs, "map_pin").toGeoPoint();
        // A zero delta means the stored coordinates must come back exactly.
        assertEquals(44.27, restored.getLatitude(), 0.0);
        assertEquals(-71.3, restored.getLongitude(), 0.0);

        // Saving a null point and loading it back gives null, so an absent pin replaces the one
        // saved before it.
        MapStatePersistence.GeoPointData.fromGeoPoint(null).save(m_prefs, "map_pin");
        assertNull(MapStatePersistence.GeoPointData.load(m_prefs, "map_pin"));
    }
}
