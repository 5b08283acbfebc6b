/*
 * Turns waypoints into list items in input order, one item per waypoint. Each item gets a warning
 * flag from activation and connection state, an icon, and distance and compass-point strings
 * measured from the user's location when one is given. Activation state is read once per build;
 * the connection state is queried only for sending waypoints on an unactivated device. A null
 * waypoint list yields an empty list.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.location.Location;

import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaypointItemsFactory {
    private final IridiumManager m_iridiumManager;
    private final ActivationState m_activationStateProvider;
    private final MapStringFormatter m_mapStringFormatter;

    /**
     *
     * @param iridiumManager   provides the connection state used for the item flags
     * @param activationState  provides the activation state used for the item flags
     * @param mapStringFormatter supplies the distance and bearing strings
     */
    public WaypointItemsFactory(final IridiumManager iridiumManager, final ActivationState activationState, final MapStringFormatter mapStringFormatter) {
          this.m_iridiumManager = iridiumManager;
          this.m_activationStateProvider = activationState;
          this.m_mapStringFormatter = mapStringFormatter;
    }

    /**
     * Returns the empty list for null input, otherwise a new list sized to the input. For example,
     * an unactivated device with a sending waypoint and Bluetooth connected gets flag 1, the same
     * waypoint while disconnected gets 2, and any waypoint on an activated device gets 0.
     */
    public List buildItems(List<Waypoint> waypoints, Location userLoc){
        if(waypoints == null) {
            return Collections.emptyList();
        }

        List<WaypointListItem> items = new ArrayList<>(waypoints.size());

        // Read once before the loop so every item in one build sees the same activation state.
        boolean isActivated = m_activationStateProvider.isActivated();

        for(final Waypoint waypoint : waypoints) {

            final String name      = waypoint.getName();
            final int    iconId    = WaypointIcon.getResourceId(waypoint);
            // 0 when no warning applies, otherwise 1 or 2 depending on the connection state
            final int    flags     = (!isActivated && waypoint.isSending())?
                                     (m_iridiumManager.isBluetoothConnected()?
                                      1 :
                                      2) : 0;

            String distanceString = null;
            int bearingRes        = R.string.distance_metric_default;

            // Without a user location the item shows no distance and keeps the default bearing
            // resource.
            if (userLoc == null) {
                distanceString = null;
                bearingRes     = R.string.distance_metric_default;
            }
            else {
                float  unitDistance = (float) GeoUtils.distanceBetweenLocations(userLoc, waypoint.getLocation());
                distanceString = m_mapStringFormatter.formatDistanceOption( unitDistance,
                                                                            true);
                // Location.bearingTo gives degrees east of true north, which the formatter maps to
                // a compass-point string resource.
                float bearing    = userLoc.bearingTo(waypoint.getLocation());
                bearingRes = m_mapStringFormatter.getCompassPointResId(bearing);
            }

            // Null name or distance becomes an empty string, so items never carry null text.
            WaypointListItem item = WaypointListItem.create(waypoint.getId(),
                                                            flags,
                                                            iconId,
                                                            name==null?"":name,
                                                            distanceString==null?"":distanceString,
                                                            bearingRes);
           items.add(item);
        }
        return items;
    }
}
