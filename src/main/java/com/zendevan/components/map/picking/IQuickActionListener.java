/*
 * Receives the choice made in the quick-action list. QuickActionAdapter.dispatchClick calls one of
 * these methods per click with the picked object, or with its center point for position actions
 * and map elements.
 */
package com.zendevan.components.map.picking;

import com.zendevan.components.messaging.MessageWithRecipients;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MapPick;

import java.util.Date;

public interface IQuickActionListener {

    public static enum PositionQuickAction {
        NewWaypoint,
        SendReferencePoint,
        LocationInfo;
    };

    void onWaypoint(Waypoint waypoint);

    void onTeamMember(TeamTrackingMember teamMember);

    void onPositionAction(PositionQuickAction action, GeoPoint geoPoint);

    /**
     * The adapter passes getDate and getDateLocal of the same HistoryDate entry.
     */
    void onDate(Date date, long epoch);

    void onMessage(MessageWithRecipients message);

    void onMapElement(MapPick mapElement, GeoPoint geoPoint);

    void onTrackingPoint(TrackPoint trackPoint);
}
