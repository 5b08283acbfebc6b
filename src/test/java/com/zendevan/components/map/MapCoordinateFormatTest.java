/*
 * Checks how the map's string formatter writes a latitude and longitude under each coordinate
 * format preference, plus the grid-to-geographic inverse. Each format is chosen by writing a
 * string resource's value to the default shared preferences, which the formatter reads through
 * MapPreferences.
 */
package com.zendevan.components.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MgrsCoordinate;
import com.zendevan.mapengine.NativeGeoMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapCoordinateFormatTest {

    private Application m_app;
    private SharedPreferences m_preferences;
    private MapStringFormatter m_formatter;

    @Before
    public void setUp() {
        // The US locale keeps the decimal point in the expected strings whatever the host's
        // locale.
        Locale.setDefault(Locale.US);
        m_app = RuntimeEnvironment.getApplication();
        m_preferences = PreferenceManager.getDefaultSharedPreferences(m_app);
        m_formatter = new MapStringFormatter(m_app, new MapPreferences(m_app, m_preferences));
    }

    private void useFormat(int formatName) {
        // commit() writes synchronously, so the next format call already sees the new choice.
        m_preferences.edit().putString(m_app.getString(R.string.orientation_key), m_app.getString(formatName)).commit();
    }

    @Test
    public void degreeFormatsFollowThePreference() {
        // With nothing stored, the output is degrees and decimal minutes: 0.5125° × 60 = 30.75′,
        // and 0.6° = 36′.
        assertEquals("N45°30.7500′ W122°36.0000′",
                m_formatter.formatCoordinates(45.5125, -122.6, MapStringFormatter.SEPARATE_BY_WHITESPACE, false));
        useFormat(R.string.orientation_track);
        // Here the 0.75′ left over becomes 0.75 × 60 = 45″.
        assertEquals("N45°30′45.00″, W122°36′00.00″",
                m_formatter.formatCoordinates(45.5125, -122.6, MapStringFormatter.SEPARATE_BY_COMMA, true));
        // A negative latitude gives S, and longitude degrees are padded to three digits.
        assertEquals("S05°30′00.00″\nE005°30′00.00″",
                m_formatter.formatCoordinates(-5.5, 5.5, MapStringFormatter.SEPARATE_BY_NEWLINE, true));
    }

    @Test
    public void gridFormatsAndTheirInverse() {
        useFormat(R.string.orientation_course);
        assertEquals("18S 0323486 4306483",
                m_formatter.formatCoordinates(38.8895, -77.0352, MapStringFormatter.SEPARATE_BY_WHITESPACE, true));
        useFormat(R.string.orientation_oglenorth);
        // The easting 23486 and northing 06483 within the grid square match the last five digits
        // of 0323486 and 4306483 above.
        assertEquals("18SUJ2348606483",
                m_formatter.formatCoordinates(38.8895, -77.0352, MapStringFormatter.SEPARATE_BY_WHITESPACE, false));

        GeoPoint back = NativeGeoMath.convertMgrsToGeo(0, new MgrsCoordinate("18SUJ", 23486, 6483));
        assertEquals(38.8895, back.getLatitude(), 1e-4);
        assertEquals(-77.0352, back.getLongitude(), 1e-4);

        // an unknown datum gives the placeholder rather than a wrong position
        m_preferences.edit().putString(m_app.getString(R.string.compass_variance_threshold_key), "7").commit();
        assertEquals("--", m_formatter.formatCoordinates(38.8895, -77.0352, MapStringFormatter.SEPARATE_BY_WHITESPACE, false));
    }
}
