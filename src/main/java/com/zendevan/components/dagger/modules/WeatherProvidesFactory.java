/*
 * Static helper that gets LocationCallbacks from AppBindingsModule for a WeatherSyncManager, and
 * throws through Dagger's Preconditions if the module returns null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.weather.LocationCallbacks;
import com.zendevan.components.weather.WeatherSyncManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WeatherProvidesFactory implements Factory {
     public static LocationCallbacks provideWeather(AppBindingsModule instance, WeatherSyncManager connection) {
          return Preconditions.checkNotNull(instance.provideLocationCallbacks(connection), "Cannot return null from a non-@Nullable @Provides method");
     }
}
