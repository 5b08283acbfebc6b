/*
 * Static helpers write a route manager and a map string formatter straight into a
 * CompassDetailsFragment's fields, serving Dagger member injection.
 */
package com.zendevan.components.compass;

import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.routes.RouteManager;

public abstract class CompassDetailsFragmentInjector
  implements dagger.MembersInjector
{
  public static void injectRouteManager(CompassDetailsFragment instance, RouteManager routeManager) {
    // Assigns without any check, so a null argument replaces the existing field.
    instance.m_routeManager = routeManager;
  }

  public static void injectMapStringFormatter(CompassDetailsFragment instance, MapStringFormatter mapStringFormatter) {
    instance.m_mapStringFormatter = mapStringFormatter;
  }
}
