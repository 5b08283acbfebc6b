/*
 * Static bridge to a native route follower identified by a long handle: startFollowing creates one
 * for a path of node ids and returns its handle, updateFollowerLocation and findDistanceToNextStop
 * feed it new fixes, and stop ends it. Each Java helper unpacks an Android Location into latitude,
 * longitude, speed, accuracy and time, always passing false for the simulator flag. Callers must
 * keep the handle from startFollowing and pass it to every later call.
 */
package com.zendevan.routinglib;

import android.location.Location;

public abstract class NativeRouteFollower {
    public static final long NULL_HANDLE = 0L;

    public static long startFollowing(IRouteFollowerDelegate delegate, int[] pathNodes, Location location) {
        // Without a location the follower starts from zero coordinates, speed, accuracy and time.
        if (location == null)
            return start(delegate, pathNodes, 0.0, 0.0, 0.0f, 0.0f, 0L, false);
        else
            return start(delegate, pathNodes, location.getLatitude(), location.getLongitude(), location.getSpeed(), location.getAccuracy(), location.getTime(), false);
    }

    public static void updateFollowerLocation(long handle, Location location) {
        // A null fix is dropped instead of being sent to the follower.
        if (location == null)
            return;

        updateLocation(handle, location.getLatitude(), location.getLongitude(), location.getSpeed(), location.getAccuracy(), location.getTime(), false);
    }

    public static Float findDistanceToNextStop(long handle, Location location) {
        if (location == null)
            return null;
        float distance = getDistanceToNextStop(handle, location.getLatitude(), location.getLongitude(), location.getSpeed(), location.getAccuracy(), location.getTime(), false);
        // A negative native result means no distance and becomes null; 0 is still returned as a
        // distance.
        if (distance >= 0)
            return distance;

        return null;
    }

    public static native void stop(long handle);

    public static native int getNextStopIndex(long handle);

    public static native int getTargetIndex(long handle);

    public static native boolean isTargetingWaypoint(long handle);

    public static native int getTargetWaypointKey(long handle);

    private static native long start(IRouteFollowerDelegate delegate, int[] pathNodes, double latitude, double longitude, float speed, float hpe, long timepoint, boolean simulator);

    private static native void updateLocation(long handle, double latitude, double longitude, float speed, float hpe, long timepoint, boolean simulator);

    private static native float getDistanceToNextStop(long handle, double latitude, double longitude, float speed, float hpe, long timepoint, boolean simulator);

    static {
        try {
            System.loadLibrary("routing");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
