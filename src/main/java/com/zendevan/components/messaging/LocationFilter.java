package com.zendevan.components.messaging;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;

import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.concurrent.TimeUnit;

/** Locations are typically not trusted if they exceed a certain age or accuracy threshold. */
public abstract class LocationFilter {

  /**
   * Fixes at least this many minutes old fail isRecentFix.
   */
  private static final int RECENT_GPS_FIX_THRESHOLD_MINUTES = 1; // Older is suspect

  /**
   * Check if the location is recent. Only the last available GpsLocationManager fix is checked
   * against the threshold of time; any other location is accepted.
   *
   * @return True if the location is not a stale gps fix.
   */
  public static boolean isRecentFix(Context context, Location location) {
    GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance(context);

    // Only the manager's last known fix is checked for age
    if (location != gpsLocationManager.getLastKnownLocation()) {
      // This is a reference comparison, so only the manager's own last-known Location object is
      // age-checked. An equal copy is accepted unchecked.
      return true;
    }

    long fixTime = gpsLocationManager.getLastKnownLocationElapsedRealtimeNanos();
    if (fixTime == -1) { // Failure
      return false;
    }

    long nanosToFixThreshold =
        TimeUnit.NANOSECONDS.convert(RECENT_GPS_FIX_THRESHOLD_MINUTES, TimeUnit.MINUTES);
    long now = SystemClock.elapsedRealtimeNanos();
    // Integer division gives 0 only below one minute (60,000,000,000 ns). For example, 59 s gives
    // 0 (recent) and 61 s gives 1 (stale).
    return (now - fixTime) / nanosToFixThreshold < 1;
  }

  public static boolean isUsableFix(Context context, Location location) {
    // Null is never usable. A location without an accuracy value passes the accuracy check, and
    // otherwise it needs at most 30.48 m.
    return location != null && isRecentFix(context, location) && (!location.hasAccuracy() || location.getAccuracy() <= 30.48f /* 100 ft */);
  }
}
