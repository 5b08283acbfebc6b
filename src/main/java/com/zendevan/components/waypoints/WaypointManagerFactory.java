/*
 * Builds a WaypointManager from its four constructor dependencies through the static create
 * method. The eventAnalytics field is not set here; WaypointManagerMembersInjector assigns it
 * separately.
 */
package com.zendevan.components.waypoints;

import android.content.Context;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class WaypointManagerFactory implements Factory<WaypointManager> {
  public static WaypointManager create(WaypointDefaultSettings waypointDefaultSettings,
      WaypointNameManager waypointNameManager, Context context,
      DeviceConfigurationRepository deviceConfigurationManager) {
    return new WaypointManager(waypointDefaultSettings, waypointNameManager, context, deviceConfigurationManager);
  }
}
