/*
 * Lets a map info item also receive the map center and switch between user-location and map-center
 * coordinate modes.
 */
package com.zendevan.components.map;

import android.location.Location;

public interface MapCenterInfoField extends MapInfoItem {
    public static final int COORDINATE_MODE_USER_LOCATION = 0;
    public static final int COORDINATE_MODE_MAP_CENTER = 1;

    public void setMapCenter(Location mapCenter);

    public void setCoordinateMode(int mode);
}
