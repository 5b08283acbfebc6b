/*
 * Sets the map preferences, route manager, string formatter and waypoint manager of a
 * WaypointDetailsActivity by writing its fields directly, one field per static method. Because of
 * this, those fields must stay visible within this package. The class is abstract and holds no
 * state; callers use its static methods.
 */
package com.zendevan.components.waypoints;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.routes.RouteManager;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class WaypointDetailsActivityMembersInjector implements MembersInjector<WaypointDetailsActivity> {
  public static void injectMapPreferences(WaypointDetailsActivity instance,
      MapPreferences mapPreferences) {
    instance.m_mapPreferences = mapPreferences;
  }

  public static void injectRouteManager(WaypointDetailsActivity instance,
      RouteManager routeManager) {
    instance.m_routeManager = routeManager;
  }

  public static void injectMapStringFormatter(WaypointDetailsActivity instance,
      MapStringFormatter mapStringFormatter) {
    instance.m_mapStringFormatter = mapStringFormatter;
  }

  public static void injectWaypointManager(WaypointDetailsActivity instance,
      WaypointManager waypointManager) {
    instance.m_waypointManager = waypointManager;
  }
}
