/*
 * Static factory that builds a new TrackingSendIntervalManager from SharedPreferences and a
 * DeviceConfigurationRepository on every call, holding no state and caching nothing.
 */
package com.zendevan.components.messaging.tracking;

import android.content.SharedPreferences;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

import dagger.internal.Factory;

public abstract class TrackingSendIntervalManagerFactory implements Factory<TrackingSendIntervalManager> {
  public static TrackingSendIntervalManager create(SharedPreferences sharedPreferences,
      DeviceConfigurationRepository deviceConfigurationManager) {
    return new TrackingSendIntervalManager(sharedPreferences, deviceConfigurationManager);
  }
}
