/*
 * Static setters, for an injector to call, that write dependencies straight into the
 * package-visible fields of a RestoreMapDefaultsPreference. Each call overwrites the field with
 * whatever value it receives, null included.
 */
package com.zendevan.components.map;

import android.content.SharedPreferences;

public abstract class RestoreMapDefaultsBinder implements inject.FieldInjector {
    public static void setMapPreferences(RestoreMapDefaultsPreference instance, MapPreferences mapPreferences) {
        instance.m_mapPreferences = mapPreferences;
    }

    public static void setWeatherUnitPreferences(RestoreMapDefaultsPreference instance, SharedPreferences weatherPrefs) {
        instance.m_weatherUnitPreferences = weatherPrefs;
    }
}
