/*
 * Abstract value type for one route row: create passes its six arguments to a concrete subclass,
 * and the routes list adapter reads the getters to match rows by id and fill their views.
 */
package com.zendevan.components.routes;

public abstract class RouteItem {
    public static RouteItem create(int id, int color, String name, String distance,
                                   int bearing, boolean isActive) {
        return new AutoValue_RoutesListItemViewModel(id, color, name, distance, bearing, isActive);
    }

    public abstract int getId();
    public abstract int getColor();
    public abstract String getName();
    public abstract String getDistance();
    public abstract int getBearing();
    public abstract boolean isActive();
}
