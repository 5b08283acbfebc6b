package com.zendevan.routinglib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native route follower (librouting), which is not in the tree: a Robolectric
 * shadow of NativeRouteFollower working with plain spherical geometry. The follower targets the
 * route points in order; a point counts as reached within ARRIVAL_METERS, which moves the target on
 * and tells the delegate. The next stop is the first route point near a visible waypoint (asked of
 * the delegate) or else the last point; reaching the last point tells the delegate the destination
 * is near. Route points are the map engine's integer pairs (y, x). The distance to the next stop is
 * answered in kilometres.
 */
@Implements(value = NativeRouteFollower.class, isInAndroidSdk = false)
public class ShadowNativeRouteFollower {

    static final double ARRIVAL_METERS = 30.0;

    private static final class Follower {
        IRouteFollowerDelegate delegate;
        double[] lat;
        double[] lon;
        int target;
        int nextStop;
        Integer waypointKey;
        boolean arrived;
    }

    private static final Map<Long, Follower> FOLLOWERS = new HashMap<>();
    private static long s_nextHandle = 1;

    @Implementation
    protected static void __staticInitializer__() {
        // No native library to load.
    }

    @Implementation
    protected static synchronized long start(IRouteFollowerDelegate delegate, int[] pathNodes, double latitude, double longitude,
                                             float speed, float hpe, long timepoint, boolean simulator) {
        if (pathNodes == null || pathNodes.length < 2) {
            return NativeRouteFollower.NULL_HANDLE;
        }
        Follower f = new Follower();
        f.delegate = delegate;
        int count = pathNodes.length / 2;
        f.lat = new double[count];
        f.lon = new double[count];
        for (int i = 0; i < count; i++) {
            f.lat[i] = 256.0 - ((pathNodes[i * 2] & 0xFFFFFFFFL) / 8388608.0);
            f.lon[i] = ((pathNodes[i * 2 + 1] & 0xFFFFFFFFL) / 8388608.0) - 256.0;
        }
        findNextStop(f);
        long handle = s_nextHandle++;
        FOLLOWERS.put(handle, f);
        if (latitude != 0.0 || longitude != 0.0) {
            advance(f, latitude, longitude, false);
        }
        return handle;
    }

    @Implementation
    protected static synchronized void stop(long handle) {
        FOLLOWERS.remove(handle);
    }

    @Implementation
    protected static synchronized int getNextStopIndex(long handle) {
        Follower f = FOLLOWERS.get(handle);
        return f == null ? -1 : f.nextStop;
    }

    @Implementation
    protected static synchronized int getTargetIndex(long handle) {
        Follower f = FOLLOWERS.get(handle);
        return f == null ? -1 : f.target;
    }

    @Implementation
    protected static synchronized boolean isTargetingWaypoint(long handle) {
        Follower f = FOLLOWERS.get(handle);
        return f != null && f.waypointKey != null;
    }

    @Implementation
    protected static synchronized int getTargetWaypointKey(long handle) {
        Follower f = FOLLOWERS.get(handle);
        return (f == null || f.waypointKey == null) ? -1 : f.waypointKey;
    }

    @Implementation
    protected static void updateLocation(long handle, double latitude, double longitude, float speed, float hpe,
                                         long timepoint, boolean simulator) {
        Follower f;
        synchronized (ShadowNativeRouteFollower.class) {
            f = FOLLOWERS.get(handle);
        }
        if (f != null) {
            advance(f, latitude, longitude, true);
        }
    }

    /** Kilometres (the unit the app's distance field reads) from the position to the target point, then along the route to the next stop; -1 without a follower. */
    @Implementation
    protected static synchronized float getDistanceToNextStop(long handle, double latitude, double longitude, float speed,
                                                              float hpe, long timepoint, boolean simulator) {
        Follower f = FOLLOWERS.get(handle);
        if (f == null) {
            return -1f;
        }
        double meters = distanceMeters(latitude, longitude, f.lat[f.target], f.lon[f.target]);
        for (int i = f.target; i < f.nextStop; i++) {
            meters += distanceMeters(f.lat[i], f.lon[i], f.lat[i + 1], f.lon[i + 1]);
        }
        return (float) (meters / 1000.0);
    }

    private static void advance(Follower f, double latitude, double longitude, boolean notify) {
        int last = f.lat.length - 1;
        int before = f.target;
        while (f.target < last && distanceMeters(latitude, longitude, f.lat[f.target], f.lon[f.target]) <= ARRIVAL_METERS) {
            f.target++;
        }
        if (f.target > f.nextStop) {
            findNextStop(f);
        }
        if (notify && f.target != before) {
            f.delegate.routeFollowerDidChangeTarget(f.target);
        }
        if (!f.arrived && distanceMeters(latitude, longitude, f.lat[last], f.lon[last]) <= ARRIVAL_METERS) {
            f.arrived = true;
            f.delegate.routeFollowerIsApproachingDestination();
        }
    }

    private static void findNextStop(Follower f) {
        int last = f.lat.length - 1;
        f.nextStop = last;
        f.waypointKey = null;
        int[] rest = new int[(last - f.target + 1) * 2];
        for (int i = f.target; i <= last; i++) {
            rest[(i - f.target) * 2] = (int) (long) Math.floor(((256.0 - f.lat[i]) * 8388608.0) + .5);
            rest[(i - f.target) * 2 + 1] = (int) (long) Math.floor(((256.0 + f.lon[i]) * 8388608.0) + .5);
        }
        IRouteFollowerDelegate.RouteWaypoint waypoint = f.delegate.findFirstWaypoint(rest, ARRIVAL_METERS);
        if (waypoint != null) {
            f.nextStop = f.target + waypoint.index;
            f.waypointKey = waypoint.waypointID;
        }
    }

    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
