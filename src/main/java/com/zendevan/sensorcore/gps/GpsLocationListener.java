/*
 * Contract for consumers of GpsLocationManager: each reports a mask of DATA_SOURCE flags it
 * accepts, then receives fixes tagged with a GPSFIX level and enabled or disabled state changes.
 */
package com.zendevan.sensorcore.gps;

import android.location.Location;

import java.util.concurrent.TimeUnit;

public interface GpsLocationListener {
    long DEFAULT_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(1L);

    int GPSFIX_INVALID = -1;
    int GPSFIX_NONE = 0;
    int GPSFIX_2D = 1;
    int GPSFIX_3D = 2;

    int GPSSTATE_ENABLED = 0;
    int GPSSTATE_DISABLED = 1;

    int getDataSourceMask();

    void onLocationChanged(Location location, int gpsFix);

    void onGpsStateChanged(int state);
}
