/*
 * Callbacks a native route follower invokes while following a path, including a lookup from a node
 * path and a distance along it to a RouteWaypoint holding an index and a waypoint id.
 */
package com.zendevan.routinglib;

import androidx.annotation.Keep;

@Keep
public interface IRouteFollowerDelegate {

    void routeFollowerIsApproachingDestination();

    void routeFollowerDidChangeTarget(int previousTarget);

    RouteWaypoint findFirstWaypoint(int[] path, double distanceOnPath);

    @Keep
    class RouteWaypoint {
        public final int index;
        public final int waypointID;

        public RouteWaypoint(int index, int waypointID) {
            this.index = index;
            this.waypointID = waypointID;
        }
    }
}
