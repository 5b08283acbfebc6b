package com.zendevan.components.waypoints;

/** One row of the waypoint list; bearing is a compass point string resource. */
public abstract class WaypointListItem {

    public static WaypointListItem create(int id, int status, int symbol, String name, String distance, int bearing) {
        return new WaypointsListItemValue(id, status, symbol, name, distance, bearing);
    }

    public abstract int id();

    public abstract int status();

    public abstract int symbol();

    public abstract String name();

    public abstract String distance();

    public abstract int bearing();
}
