/*
 * Writes a route manager and map preferences into a CompassFragment by direct assignment to its
 * fields; the class keeps no state and checks nothing.
 */
package com.zendevan.components.compass;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.routes.RouteManager;

import dagger.MembersInjector;

public abstract class CompassFragmentMembersInjector implements MembersInjector<CompassFragment> {
  public static void injectRouteManager(CompassFragment instance, RouteManager routeManager) {
    instance.m_routeManager = routeManager;
  }

  public static void injectMapPreferences(CompassFragment instance, MapPreferences mapPreferences) {
    instance.m_mapPreferences = mapPreferences;
  }
}
