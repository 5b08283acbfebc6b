/*
 * Static setter that places a RouteManager into a RouteAlertsActivity's field during dependency
 * injection.
 */
package com.zendevan.components.routes;

public abstract class RouteAlertsActivityInjector implements dagger.MembersInjector {

    public static void injectRouteManager(RouteAlertsActivity instance, RouteManager object) {
        instance.m_routeManager = object;
    }
}
