/*
 * Fills five fields of SelectedPointDetailsActivity through one static method per field, under
 * dagger's MembersInjector type. Each method stores its argument directly with no null or repeat
 * check, so those fields must be reachable from this package, and a null instance throws a
 * NullPointerException on assignment.
 */
package com.zendevan.components.messaging.referencepoint;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.waypoints.WaypointManager;

import dagger.MembersInjector;

public abstract class SelectedPointDetailsActivityInjector implements MembersInjector {

    public static void injectDeviceAndWebConfiguration( SelectedPointDetailsActivity instance, DeviceIdentityProvider deviceAndWebConfiguration ) {
        instance.m_deviceAndWebConfiguration = deviceAndWebConfiguration;
    }

    public static void injectHasInReach( SelectedPointDetailsActivity instance, HasInReach hasInReach ) {
        instance.m_hasInReach = hasInReach;
    }

    public static void injectMapStringFormatter( SelectedPointDetailsActivity instance, MapStringFormatter mapStringFormatter ) {
        instance.m_mapStringFormatter = mapStringFormatter;
    }

    public static void injectRouteManager( SelectedPointDetailsActivity instance, RouteManager routeManager ) {
        instance.m_routeManager = routeManager;
    }

    public static void injectWaypointManager( SelectedPointDetailsActivity instance, WaypointManager waypointManager ) {
        instance.m_waypointManager = waypointManager;
    }
}
