package com.zendevan.components.map;

import android.content.SharedPreferences;

import dagger.MembersInjector;

/**
 * Sets the fields of RestoreMapDefaultsPreference that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class RestoreMapDefaultsPreference_MembersInjector implements MembersInjector<RestoreMapDefaultsPreference> {
    public static void injectMapPreferences(RestoreMapDefaultsPreference instance, MapPreferences mapPreferences) {
        instance.m_mapPreferences = mapPreferences;
    }

    public static void injectWeatherUnitPreferences(RestoreMapDefaultsPreference instance, SharedPreferences weatherUnitPreferences) {
        instance.m_weatherUnitPreferences = weatherUnitPreferences;
    }
}
