/*
 * Controls route following: it sets and reports a RouteStatus, starts a PlannedRoute, applies a
 * Waypoint, and defines a listener for route events.
 */
package com.zendevan.datacore.routes;

import android.content.Context;

import com.zendevan.datacore.waypoints.Waypoint;

public interface RouteController {
    void setStatus(RouteStatus status);

    void startRoute(Context context, PlannedRoute newRoute, boolean setupIndexManager, boolean flagD);

    void applyWaypoints(Context context, Waypoint waypoint);

    RouteStatus getStatus();

    interface RouteListener {
        void onRouteEvent(Context context);
    }
}
