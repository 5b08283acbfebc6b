/*
 * Builds SharedPreferencesWaypointDefaultSettings from two injected providers. The static create
 * method wraps the providers in a factory. Each later get() call goes through newInstance, which
 * reads both providers at that moment and constructs a new settings object, so nothing is cached
 * here.
 */
package com.zendevan.components.waypoints;

import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedPreferencesWaypointDefaultSettingsFactory implements Factory<SharedPreferencesWaypointDefaultSettings> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Resources> resourcesProvider;

  public SharedPreferencesWaypointDefaultSettingsFactory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public SharedPreferencesWaypointDefaultSettings get() {
    // get() does not memoize, so two calls give two distinct settings objects, each backed by
    // whatever the providers return at that time.
    return newInstance(sharedPreferencesProvider, resourcesProvider);
  }

  public static SharedPreferencesWaypointDefaultSettingsFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider) {
    return new SharedPreferencesWaypointDefaultSettingsFactory(sharedPreferencesProvider, resourcesProvider);
  }

  public static SharedPreferencesWaypointDefaultSettings newInstance(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Resources> resourcesProvider) {
    return new SharedPreferencesWaypointDefaultSettings(sharedPreferencesProvider.get(), resourcesProvider.get());
  }
}
