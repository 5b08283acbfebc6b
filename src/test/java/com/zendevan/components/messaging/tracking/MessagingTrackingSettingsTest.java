/*
 * Boots the app and opens the settings activity straight onto the tracking page by naming that
 * fragment's class in the show-fragment extra. It then finds the page among the attached fragments
 * and checks that its interval list preference has its title but no entries yet.
 */
package com.zendevan.components.messaging.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.earthmate.PreferenceWithHeaders;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tracking settings: the settings screen's tracking page opens, injected, from the headers' fragment name. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTrackingSettingsTest {

    @Test
    public void trackingPageOpensWithNoIntervalsBeforeTheDeviceReportsThem() {
        // The app is started first because its context builds the intent and resolves the string
        // resources used below.
        Application app = MessagingAppStart.startApp();
        Intent intent = new Intent(app, PreferenceWithHeaders.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, TrackingPreferenceFragment.class.getName());
        PreferenceWithHeaders settings = Robolectric.buildActivity(PreferenceWithHeaders.class, intent).setup().get();
        // Filtering by type, not taking the first fragment, keeps the lookup working whatever
        // other fragments the activity attaches. A null result fails the assertion that follows.
        TrackingPreferenceFragment page = (TrackingPreferenceFragment) settings.getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof TrackingPreferenceFragment).findFirst().orElse(null);
        // The message lists every attached fragment, so a failure shows which pages were opened
        // instead.
        assertNotNull(String.valueOf(settings.getFragmentManager().getFragments()), page);
        ListPreference send = (ListPreference) page.findPreference(app.getString(R.string.pref_intervalTracking_key));
        assertEquals(app.getString(R.string.pref_tracking_interval_title), send.getTitle().toString());
        // No interval is offered until the device reports its schemes.
        assertEquals(null, send.getEntries());
    }
}
