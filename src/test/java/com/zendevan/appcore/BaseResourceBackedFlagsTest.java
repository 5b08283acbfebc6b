/*
 * Checks ResourceBackedFlags, read from the Robolectric application's resources and its private
 * "flags" SharedPreferences. Keys that are not set fall back to the resource defaults. Alternate
 * tracking reads true only while tracking is on. A stored value of the wrong type is removed and
 * the default is used instead. Values are written with commit, which is synchronous, so each flag
 * read sees the write that came just before it.
 */
package com.zendevan.appcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.zendevan.earthmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Feature flags (tracking, SOS, map layers, notifications) read from preferences over resource defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseResourceBackedFlagsTest {
    private Context context;
    private SharedPreferences preferences;
    private ResourceBackedFlags flags;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences("flags", Context.MODE_PRIVATE);
        flags = new ResourceBackedFlags(context, context.getResources(), preferences);
    }

    @Test
    public void unsetFlagsTakeTheResourceDefaults() {
        // Nothing is stored, so all four flags come from the resources, which are true here.
        assertTrue(flags.isTrackingEnabled());
        assertTrue(flags.isSosEnabled());
        assertTrue(flags.isMapLayerEnabled());
        assertTrue(flags.isNotificationsEnabled());
    }

    @Test
    public void altTrackingNeedsTrackingEnabled() {
        // Both keys are written in one commit. Alternate tracking is stored as true but still
        // reads false while tracking is off.
        preferences.edit().putBoolean(context.getString(R.string.pref_key_alt_tracking_enabled), true)
                .putBoolean(context.getString(R.string.pref_key_tracking_enabled), false).commit();
        assertFalse(flags.isAltTrackingEnabled());

        // Only tracking is turned on, which lets the stored alternate-tracking value show through.
        preferences.edit().putBoolean(context.getString(R.string.pref_key_tracking_enabled), true).commit();
        assertTrue(flags.isAltTrackingEnabled());
    }

    @Test
    public void aValueOfTheWrongTypeIsDroppedAndTheDefaultUsed() {
        String key = context.getString(R.string.pref_key_sos_enabled);
        // Stores a string under a boolean flag's key. Reading the flag returns the resource
        // default and deletes the key, as the next two assertions check.
        preferences.edit().putString(key, "no").commit();

        assertTrue(flags.isSosEnabled());
        assertFalse(preferences.contains(key));
    }
}
