/*
 * Static setters in the form Dagger's MembersInjector code uses. They write the activity-intent
 * factory, the service-intent factory and the route manager straight into a
 * RouteForegroundService's fields. Each setter assigns exactly one field, so those fields must be
 * reachable from this package.
 */
package com.zendevan.components.routes;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import dagger.MembersInjector;

public abstract class RouteForegroundServiceInjector implements MembersInjector<RouteForegroundService>
{
    @SuppressWarnings("UnusedDeclaration")
    public static void setActivityIntents(RouteForegroundService instance, IntentFactory activityIntents)
    {
        instance.m_activityIntents = activityIntents;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setServiceIntents(RouteForegroundService instance, ServiceIntentFactory serviceIntents)
    {
        instance.m_serviceIntents = serviceIntents;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void setRouteManager(RouteForegroundService instance, RouteManager routeManager)
    {
        instance.m_routeManager = routeManager;
    }
}
