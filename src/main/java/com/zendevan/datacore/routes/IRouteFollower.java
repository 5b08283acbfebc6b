/*
 * Contract for an object a route can follow, such as a point, team member, waypoint or planned
 * route. It reports identity, label and progress, answers distance, bearing and nearness to a
 * location, takes location updates through update, and exposes its map object and position.
 */
package com.zendevan.datacore.routes;

import android.location.Location;

import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.IntArrayProvider;

public interface IRouteFollower {
    RouteObjectType getObjectType();

    Integer getId();

    String getLabel();

    String getDescription();

    int getProgress();

    boolean isNear(Location loc);

    boolean isActive();

    boolean isFinished();

    void update(Location currentLocation);

    int getIndex();

    IntArrayProvider getMapObject();

    GeoPoint getPosition();

    Integer getTrackId();

    Float getDistanceTo(Location loc);

    Float getBearingTo(Location loc);

    void stop();

    enum RouteObjectType {
        Unknown,
        GeoPoint,
        TeamMember,
        Waypoint,
        PlannedRoute;

        /**
         * Returns a new array of the five constants in declaration order, the same content
         * values() gives.
         */
        public static RouteObjectType[] getAll() {
            return new RouteObjectType[]{Unknown, GeoPoint, TeamMember, Waypoint, PlannedRoute};
        }
    }
}
