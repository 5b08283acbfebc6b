/*
 * Null-checks SyncModule.provideWeatherSyncDataSource, which returns its WeatherSyncDataSourceImpl
 * argument as the interface, so with that method a NullPointerException comes only from a null
 * argument. The class is abstract, so callers use the static method.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.sync.WeatherSyncDataSourceImpl;
import com.zendevan.inreachcore.WeatherSyncDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public  abstract class WeatherSyncDataSourceFactory implements Factory<WeatherSyncDataSource> {
  public static WeatherSyncDataSource provideWeatherSyncDataSource(
      SyncModule instance, WeatherSyncDataSourceImpl weatherSyncDataSourceImpl) {
    return Preconditions.checkNotNull(
        instance.provideWeatherSyncDataSource(weatherSyncDataSourceImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
