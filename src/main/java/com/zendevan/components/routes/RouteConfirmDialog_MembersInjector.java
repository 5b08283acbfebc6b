/*
 * Static helper that assigns a RouteManager to the package-visible field of a RouteConfirmDialog,
 * the same field onAttach fills through the application component.
 */
package com.zendevan.components.routes;

import dagger.MembersInjector;

@SuppressWarnings("MissingClinitMethod")
public abstract class RouteConfirmDialog_MembersInjector implements MembersInjector<RouteConfirmDialog> {
    public static void injectRouteManager(RouteConfirmDialog instance, RouteManager routeManager) {
        instance.m_routeManager = routeManager;
    }
}
