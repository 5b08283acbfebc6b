package com.zendevan.components.routes;

public abstract class RouteAlertsActivityInjector implements e2.a_2 {

    /**
     * Writes the field directly, so m_routeManager in RouteAlertsActivity must not be private.
     */
    public static void injectRouteManager(RouteAlertsActivity instance, RouteManager object) {
        instance.m_routeManager = object;
    }
}
