/*
 * Callbacks through which WaypointsListController asks its host to reload, re-sort, delete or edit
 * waypoints, and reports a missing database.
 */
package com.zendevan.components.waypoints;

import android.location.Location;

import com.zendevan.datacore.waypoints.Waypoint;

public interface WaypointsDelegate {
    void reloadWaypoints();

    void refreshWaypoints(Location loc, int order, boolean initialLoad);

    void onDatabaseUnavailable();

    void deleteWaypoint(Waypoint wpt);

    void editWaypoint(Waypoint wpt);
}
