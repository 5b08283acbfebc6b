/*
 * Assigns the waypoint manager and the list item factory of a WaypointsActivity by writing its
 * package-visible fields directly. The class is abstract and stateless and is called through its
 * static methods.
 */
package com.zendevan.components.waypoints;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class WaypointsActivityMembersInjector implements MembersInjector<WaypointsActivity> {
  public static void injectWaypointManager(WaypointsActivity instance,
      WaypointManager waypointManager) {
    instance.m_waypointManager = waypointManager;
  }

  public static void injectWaypointsListViewModelFactory(WaypointsActivity instance,
      WaypointItemsFactory waypointsListViewModelFactory) {
    instance.m_waypointsListViewModelFactory = waypointsListViewModelFactory;
  }
}
