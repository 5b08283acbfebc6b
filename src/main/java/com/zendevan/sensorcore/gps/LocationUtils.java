/*
 * Static helpers for judging location sources and fixes: mapping a fix level or the system
 * location mode to a LOCATION_SOURCE value, checking GPS hardware and location modes, deciding
 * whether a new fix should replace the current best, and comparing speeds with thresholds in
 * meters per second.
 */
package com.zendevan.sensorcore.gps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;


import java.util.concurrent.TimeUnit;

public abstract class LocationUtils {
    private static final int MOVING_SPEED_THRESHOLD_MPH = 1;
    /**
     * 1 mph in m/s, 1609.344 m over 3600 s, matching MOVING_SPEED_THRESHOLD_MPH.
     */
    private static final float MOVING_SPEED_THRESHOLD_METERS_PER_SECOND = 0.44704F;
    private static final long OLD_FIX_THRESHOLD_MS;

    static {
        OLD_FIX_THRESHOLD_MS = TimeUnit.SECONDS.toMillis(5L);
    }

    public static final int LOCATION_SOURCE_NONE = 0;
    public static final int LOCATION_SOURCE_SUBOPTIMAL = 1;
    public static final int LOCATION_SOURCE_BEST = 2;

    /**
     * Levels above 3 are BEST, exactly 3 is SUBOPTIMAL, and anything lower, including negatives,
     * is NONE.
     */
    public static int toLocationSource(int gpsFix) {
        if (gpsFix > 3)
            return LOCATION_SOURCE_BEST;

        if (gpsFix == 3)
            return LOCATION_SOURCE_SUBOPTIMAL;

        return LOCATION_SOURCE_NONE;
    }

    /**
     * BEST when the mode suits the hardware, SUBOPTIMAL when location is on in some other mode,
     * NONE when it is off.
     */
    public static int determineLocationSource(Context context) {
        if (isLocationSourceUsable(context))
            return LOCATION_SOURCE_BEST;

        return (com.zendevan.libcore.LocationUtils.getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF) ? LOCATION_SOURCE_SUBOPTIMAL : LOCATION_SOURCE_NONE;
    }

    public static boolean hasGpsFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * location itself must not be null. A fix more than 5 s newer wins and one more than 5 s older
     * loses, whatever the accuracy; inside that window a smaller accuracy radius wins outright.
     * Example: equal times, 10 m against 20 m gives a delta of -10, so true. A newer fix 150 m
     * less accurate wins only from the same provider, and one 250 m worse loses.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // No current value? Go with the new one.
        if (currentBestLocation == null)
            return true;

        // Time difference between new and previous values.
        long locationTimeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = locationTimeDelta > OLD_FIX_THRESHOLD_MS;
        boolean isSignificantlyOlder = locationTimeDelta < -OLD_FIX_THRESHOLD_MS;
        boolean isNewer = locationTimeDelta > 0;

        // If the new location is significantly newer than the current one, use the new location.
        if (isSignificantlyNewer)
            return true;

        // If the new location is significantly older, it must be worse.
        if (isSignificantlyOlder)
            return false;

        // Check whether the new location fix is more or less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // The difference is truncated to int, so a fix 0.5 m worse gives 0 and counts as neither
        // more nor less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean providersMatch = providersMatch(location.getProvider(), currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy.
        if (isMoreAccurate)
            return true;

        if (isNewer && !isLessAccurate)
            return true;

        // A fix with the same time and equal accuracy is rejected, because isNewer is false.
        return isNewer && !isSignificantlyLessAccurate && providersMatch;
    }

    public static boolean isLocationSourceUsable(Context context) {
        // Devices with a GPS feature need high-accuracy or sensors-only mode; devices without one
        // need high-accuracy or battery-saving mode.
        return hasGpsFeature(context) ? isGpsCapableMode(context) : isAssistedMode(context);
    }

    public static boolean isGpsCapableMode(Context context) {
        int locationMode = com.zendevan.libcore.LocationUtils.getLocationMode(context);
        return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
    }

    public static boolean isAssistedMode(Context context) {
        int locationMode = com.zendevan.libcore.LocationUtils.getLocationMode(context);
        return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
    }

    /**
     * Null-tolerant equality: two null providers match, a single null does not.
     */
    public static boolean providersMatch(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }

        return provider1.equals(provider2);
    }

    /**
     * Strictly below about 0.447 m/s, so exactly 1 mph counts as moving.
     */
    public static boolean isBelowMovingSpeed(float speedMetersPerSecond) {
        return speedMetersPerSecond < MOVING_SPEED_THRESHOLD_METERS_PER_SECOND;
    }

    /**
     * Strict comparison: 0.8 m/s against a 2 mph target, about 0.894 m/s, counts as slower.
     */
    public static boolean isSlowerThan(double fastSpeedMps, double targetSpeedMph) {
        // Converts mph to meters per second.
        return fastSpeedMps < targetSpeedMph * 0.44703999161720276;
    }
}
