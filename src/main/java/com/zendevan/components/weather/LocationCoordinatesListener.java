/*
 * Callback receiving latitude and longitude in degrees with a waypoint name.
 */
package com.zendevan.components.weather;

public interface LocationCoordinatesListener
{
    void onCoordinatesEntered(double latDegrees, double longDegrees, String waypointName);
}
