/*
 * Static setters that fill a RouteDetailsActivity's formatter and route manager fields during
 * dependency injection; each one just assigns its argument.
 */
package com.zendevan.components.routes;

import com.zendevan.components.map.MapStringFormatter;

public abstract class RouteDetailsActivityInjector implements dagger.MembersInjector {

    public static void injectMapStringFormatter(RouteDetailsActivity instance, MapStringFormatter object) {
        instance.m_mapStringFormatter = object;
    }

    public static void injectRouteManager(RouteDetailsActivity instance, RouteManager object) {
        instance.m_routeManager = object;
    }
}
