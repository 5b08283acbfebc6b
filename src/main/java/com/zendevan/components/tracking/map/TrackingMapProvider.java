/*
 * Exposes a map state snapshot that gives its mode, its track log and whether it is visible.
 */
package com.zendevan.components.tracking.map;

import com.zendevan.mobilecore.TrackLog;

public interface TrackingMapProvider {

    interface MapState {
        TrackingMapMode getMode();
        TrackLog getTrackLog();
        boolean isVisible();
    }

    MapState getMapState();
}
