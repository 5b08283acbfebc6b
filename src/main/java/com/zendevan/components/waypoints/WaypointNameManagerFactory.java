/*
 * Builds a WaypointNameManager from a provider of WaypointDefaultSettings. The static create
 * method wraps the provider in a factory. Each get() call goes through newInstance, which reads
 * the provider at that moment and returns a new manager. The synchronized methods of each manager
 * guard only that instance, even when several managers share the same settings.
 */
package com.zendevan.components.waypoints;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WaypointNameManagerFactory implements Factory<WaypointNameManager> {
  private final Provider<WaypointDefaultSettings> waypointDefaultSettingsProvider;

  public WaypointNameManagerFactory(
      Provider<WaypointDefaultSettings> waypointDefaultSettingsProvider) {
    this.waypointDefaultSettingsProvider = waypointDefaultSettingsProvider;
  }

  @Override
  public WaypointNameManager get() {
    return newInstance(waypointDefaultSettingsProvider);
  }

  public static WaypointNameManagerFactory create(
      Provider<WaypointDefaultSettings> waypointDefaultSettingsProvider) {
    return new WaypointNameManagerFactory(waypointDefaultSettingsProvider);
  }

  public static WaypointNameManager newInstance(
      Provider<WaypointDefaultSettings> waypointDefaultSettingsProvider) {
    return new WaypointNameManager(waypointDefaultSettingsProvider.get());
  }
}
