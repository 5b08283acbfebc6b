package com.zendevan.mapengine;

import android.location.Location;

/**
 * A user location given by its coordinates alone (no bearing), e.g. a team member's last known
 * position. It travels as a UserLocationUpdate, so the map view handles it as any user location.
 */
public class UserLocationUpdateAction extends UserLocationAction
{
    public UserLocationUpdateAction(double latitude, double longitude)
    {
        super(toLocation(latitude, longitude), 0);
    }

    private static Location toLocation(double latitude, double longitude)
    {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
