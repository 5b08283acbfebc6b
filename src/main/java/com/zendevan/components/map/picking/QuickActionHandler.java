/*
 * Turns a chosen quick-action entry into the matching activity launch, covering track points,
 * waypoints, team members, position actions, dates, messages and map elements. Each intent comes
 * from the injected IntentFactory and is started on the held activity. Every handler except
 * onTeamMember clears the pin first; onPositionAction does so inside each of its three cases.
 * clearPin reaches the activity only when it implements PinClearable. Messages and track points
 * share openMessage, which picks the screen from the history item's type category.
 */
package com.zendevan.components.map.picking;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.messaging.MessageWithRecipients;
import com.zendevan.components.messaging.history.HistoryPointsListActivity;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MapPick;
import com.zendevan.mapengine.NamedLocation;

import history.HistoryItem;

import java.util.Date;

public final class QuickActionHandler implements IQuickActionListener {

    private final IntentFactory m_activityIntents;
    private final Activity m_activity;
    private final PinClearable m_clearsPin;
    private final WaypointManager m_waypointManager;

    public QuickActionHandler(Activity activity,
                              IntentFactory activityIntents,
                              WaypointManager waypointManager) {

        m_activity = activity;
        // Null when the activity does not implement PinClearable, which makes clearPin do nothing.
        m_clearsPin = (activity instanceof PinClearable) ? (PinClearable) activity : null;
        m_activityIntents = activityIntents;
        m_waypointManager = waypointManager;
    }

    @Override
    public void onTrackingPoint(TrackPoint trackPoint) {
        openMessage(trackPoint);
    }

    @Override
    public void onWaypoint(Waypoint waypoint) {
        clearPin();

        Intent intent = m_activityIntents.openWaypointDetails(waypoint);
        m_activity.startActivity(intent);
    }

    @Override
    public void onTeamMember(TeamTrackingMember teamMember) {
        String address = teamMember.address;

        // A member with no address opens nothing, and the pin is left in place.
        if (address != null) {
            Intent intent = m_activityIntents.openTeamMemberDetails(address);
            m_activity.startActivity(intent);
        }
    }

    @Override
    public void onPositionAction(PositionQuickAction action, GeoPoint position) {
        switch (action) {
            case NewWaypoint: {
                clearPin();

                // Passes a new GeoPoint with the same coordinates, not the caller's instance. If
                // createAtPoint returns null, no screen opens, but the pin has already been
                // cleared.
                Waypoint waypoint = m_waypointManager.createAtPoint(new GeoPoint(position.getLatitude(), position.getLongitude()));
                if (waypoint != null) {
                    m_activity.startActivity(m_activityIntents.openWaypointMap(waypoint));
                }
                break;
            }

            case SendReferencePoint: {
                clearPin();

                Location loc = new Location("");
                // Fills the Location from position before it is set as the message's reference
                // point.
                position.toLocation(loc);
                Intent intent = m_activityIntents.openNewMessage(
                        MessageConfiguration.builder().setReferencePoint(loc).setMessageType(8).build()
                );
                m_activity.startActivity(intent);
                break;
            }

            case LocationInfo: {
                clearPin();

                // The title is a string resource looked up on the activity.
                String title = m_activity.getString(2131887478);
                NamedLocation namedLocation = new NamedLocation(title, position);
                Intent intent = m_activityIntents.openSelectedPointDetails(namedLocation);
                m_activity.startActivity(intent);
                break;
            }
        }
    }


    @Override
    public void onDate(Date pickedDate, long pickTimeMillis) {
        clearPin();

        // Only pickTimeMillis is used; pickedDate is ignored.
        Intent intent = m_activityIntents.openHistoryPoints(pickTimeMillis);
        m_activity.startActivity(intent);
    }

    @Override
    public void onMessage(MessageWithRecipients item) {
        openMessage(item.getMessage());
    }

    @Override
    public void onMapElement(MapPick mapPick, GeoPoint position) {
        clearPin();

        String title = mapPick.getTitle();
        // Unlike LocationInfo, this takes the title and the extra info from the map element.
        NamedLocation namedLocation = new NamedLocation(title, position, mapPick.getExtInfo());
        Intent intent = m_activityIntents.openSelectedPointDetails(namedLocation);
        m_activity.startActivity(intent);
    }

    public final void clearPin() {
        if (m_clearsPin != null) {
            m_clearsPin.clearPin();
        }
    }

    public final void openMessage(HistoryItem item) {
        clearPin();

        // Category 1 opens a record and category 2 opens a video, both at the item's time with
        // upMode 1. Any other category opens nothing, although the pin has already been cleared.
        switch (HistoryPointsListActivity.getTypeCategory(item.getType())) {
            case 1:
                m_activity.startActivity(m_activityIntents.openRecord(item.getTimeMillis()).putExtra("upMode", 1));
                break;
            case 2:
                m_activity.startActivity(m_activityIntents.openVideo(item.getTimeMillis()).putExtra("upMode", 1));
                break;
        }
    }

    /**
     * Implemented by the hosting activity so that it receives clearPin calls.
     */
    public interface PinClearable {

        public void clearPin();
    }

}
