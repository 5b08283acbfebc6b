/*
 * Checks that flipping the hybrid-maps checkbox in the settings screen reaches the map engine. It
 * reads the engine's flag from an open map and pauses the map, then opens the settings on the map
 * preference fragment and clicks the checkbox's list row. Finally it resumes the map and expects
 * the engine flag to be the opposite of what it was.
 */
package com.zendevan.components.map;

import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.earthmate.PreferenceWithHeaders;
import com.zendevan.earthmate.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapSettingsTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    @Test
    public void hybridMapsTurnedOnInTheMapSettingsReachTheEngine() throws Exception {
        ActivityController<MapActivity> map = MapScreenTestSupport.openMap(m_server);
        // The starting value is read, not assumed, so the test holds whichever way the flag
        // begins.
        boolean before = MapScreenTestSupport.engineMap(map.get()).hybridMapsEnabled;
        // The map is paused while settings are open; the change is expected to be picked up on
        // resume.
        map.pause();

        // Settings, then its Map header
        PreferenceWithHeaders settings = Robolectric.buildActivity(PreferenceWithHeaders.class,
                new IntentFactoryImpl(map.get(), map.get().getResources()).openPreferences()
                        .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, MapPreferenceFragment.class.getName())).setup().get();
        // The fragment named by EXTRA_SHOW_FRAGMENT is taken as the first one the manager holds.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        CheckBoxPreference hybrid = (CheckBoxPreference) fragment.findPreference(settings.getString(R.string.option_three_key));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        int position = 0;
        // Finds the checkbox's row index by identity, since a list click goes by position, not by
        // preference.
        while (list.getAdapter().getItem(position) != hybrid) {
            position++;
        }
        // Clicking the row toggles the checkbox through the list, as a tap on it would.
        list.performItemClick(null, position, position);
        assertEquals(!before, hybrid.isChecked());

        map.resume();
        // Lets the map view finish its pending work so the engine has applied the setting before
        // it is read.
        MapScreenTestSupport.settle(MapScreenTestSupport.mapView(map.get()));
        assertEquals(!before, MapScreenTestSupport.engineMap(map.get()).hybridMapsEnabled);
    }
}
