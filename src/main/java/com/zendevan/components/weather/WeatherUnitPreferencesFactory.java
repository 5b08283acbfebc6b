/*
 * Builds a new WeatherUnitPreferences from a context and map preferences on every call, with no
 * caching.
 */
package com.zendevan.components.weather;

import android.content.Context;

import com.zendevan.components.map.MapPreferences;

public abstract class WeatherUnitPreferencesFactory implements dagger.internal.Factory {
    public static WeatherUnitPreferences create(Context context, MapPreferences mapPreferences) {
        return new WeatherUnitPreferences(context, mapPreferences);
    }
}
