/*
 * Location helpers: the time gap between two fixes, a checked read of the system location mode,
 * and rewriting a Location's wall-clock time and elapsed-realtime stamp together so the two stay
 * consistent.
 */
package com.zendevan.libcore;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

abstract public class LocationUtils {

    // These values represent the 4 different location modes that Android can report
    public static final int LOCATION_MODE_OFF = 0;
    public static final int LOCATION_MODE_SENSORS_ONLY = 1;
    public static final int LOCATION_MODE_BATTERY_SAVING = 2;
    public static final int LOCATION_MODE_HIGH_ACCURACY = 3;

    public static long elapsedNanosBetween(Location lastKnownLocation, Location location) {
        return computeElapsedNanos(lastKnownLocation, location);
    }

    /**
     * The result is positive when location was recorded after lastKnownLocation; both must be
     * non-null, or a NullPointerException results.
     */
    public static long computeElapsedNanos(Location lastKnownLocation, Location location) {
        return location.getElapsedRealtimeNanos() - lastKnownLocation.getElapsedRealtimeNanos();
    }

    public static int readLocationMode(Context context) {
        int result = 0;
        try {
            result = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }

        // A missing setting and any value outside 1 to 3 both come back as LOCATION_MODE_OFF, so
        // callers only ever see the four constants.
        return result == LOCATION_MODE_BATTERY_SAVING ||
                result == LOCATION_MODE_SENSORS_ONLY ||
                result == LOCATION_MODE_HIGH_ACCURACY
                ? result
                : LOCATION_MODE_OFF;
    }


    public static int getLocationMode(Context context) {
        return readLocationMode(context);
    }

    /**
     * The context is unused; the result is always the platform's mode-changed broadcast action.
     */
    public static String getLocationModeChangedAction(Context context) {
        return LocationManager.MODE_CHANGED_ACTION;
    }

    public static void applyElapsedRealtimeNanos(Location location, long elapsedNanos) {
        location.setElapsedRealtimeNanos(elapsedNanos);
    }

    public static void setTimeAndElapsedNanos(Location location, long newTimeMillis) {
        long elapsedNow = getElapsedRealtimeNanos();
        long systemWall = System.currentTimeMillis();

        // Compute what the elapsed nanos will be at the new time.
        long elapsedOffsetNanos = elapsedNow + TimeUnit.MILLISECONDS.toNanos(newTimeMillis - systemWall);
        // Shifts the current elapsed time by the gap between the new time and the wall clock: a
        // newTimeMillis 2000 ms behind now gives elapsedNow minus 2,000,000,000 ns.
        applyElapsedRealtimeNanos(location, elapsedOffsetNanos);

        // Set the wall time to the new value as well
        location.setTime(newTimeMillis);
    }

    public static long getElapsedRealtimeNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }


}
