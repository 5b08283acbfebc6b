/*
 * Gathers the items that lie inside a tapped map rectangle and hands them to a PickSet builder.
 * Each add method reads one source: the message history database, a copy of the team tracking
 * state, or the visible waypoints. It keeps only entries whose position falls inside the shared
 * TapRect and passes the filtered lists to the single builder this instance holds. The add methods
 * may run in any order, and build() turns whatever has been set into a PickSet. Database
 * exceptions that the code catches leave an empty list rather than ending the collection.
 */
package com.zendevan.components.map.picking;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.zendevan.components.messaging.MessageWithRecipients;
import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.mapengine.GeoPoint;

import history.HistoryDate;
import history.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PickCollector {

    private final TapRect m_tapRect;
    /**
     * Shared by the three add methods, each of which sets one group of results on it.
     */
    private final PickSet.PickSetBuilder m_builder = new PickSet.PickSetBuilder();

    public PickCollector(TapRect tapRect) {
        m_tapRect = tapRect;
    }

    /**
     * Called by the dialog's onLoadFinished on the main thread, after the loader has run all three
     * add methods in the background.
     */
    public PickSet build() {
        return m_builder.build();
    }

    public void addMessages(Context ct) {
        ArrayList<MessageWithRecipients> pickedMessages = new ArrayList<>();
        ArrayList<TrackPoint> trackPoints = new ArrayList<>();
        ArrayList<HistoryDate> historyDates = new ArrayList<>();

        // Stays empty if opening or reading the database throws any exception, so the loop below
        // then does nothing.
        List<HistoryDate> allTimelineDates = Collections.emptyList();
        try {
            MessagesDatabase db = MessagesDatabase.getInstance(ct);
            try {
                allTimelineDates = db.getHistoryDates();
            } finally {
                // Released in finally, so the instance is given back even when getHistoryDates
                // throws.
                db.release();
            }
        } catch (Exception exc) {
            // just use empty set
        }

        for (HistoryDate dt : allTimelineDates) {
            ArrayList<HistoryItem> trackList = new ArrayList<>(dt.getHistoryItemCount());
            ArrayList<HistoryItem> messageList = new ArrayList<>(dt.getHistoryItemCount());

            for (HistoryItem itm : dt.getHistoryItems()) {
                // Items with no location are skipped before the rectangle test.
                if (itm.getLocation() != null && m_tapRect.containsLocation(itm.getLocation())) {
                    // types 24 and 25 are collected as track points, everything else as messages
                    switch (itm.getType()) {
                        case 24:
                        case 25:
                            trackList.add(itm);
                            break;
                        default:
                            messageList.add(itm);
                            break;
                    }
                }
            }

            // A date with three or more in-rect track items is kept as a whole HistoryDate holding
            // only those items, with its selection flag. With one or two, the items are kept
            // singly, and only those that are TrackPoint instances. For example, a date with two
            // track points in the rect gives two TrackPoints and no HistoryDate.
            if (trackList.size() >= 3) {
                historyDates.add(new HistoryDate(dt.getName(), dt.getDate(), dt.getDateLocal(), trackList, dt.isSelected()));
            } else if (trackList.size() > 0) {
                for (HistoryItem hsi : trackList) {
                    if (hsi instanceof TrackPoint) {
                        trackPoints.add((TrackPoint) hsi);
                    }
                }
            }

            if (messageList.size() > 0) {
                // Opened once for each date that has candidate messages, and released at the end
                // of that date's loop.
                MessagesDatabase messagesData = null;
                try {
                    messagesData = MessagesDatabase.getInstance(ct);
                } catch (SQLiteException ex) {
                    // database stays null below.
                }

                for (HistoryItem hsi : messageList) {
                    // Items that are not Message2 are dropped, even though they passed the rect
                    // test.
                    if (hsi instanceof Message2) {
                        Message2 msg = (Message2) hsi;

                        // Stays empty when the database could not be opened or has failed earlier
                        // in this loop, so the message is still added, just without recipients.
                        List recipients = Collections.emptyList();

                        if (messagesData != null) {
                            try {
                                recipients = messagesData.getRecipients(msg.getAddressId());
                            } catch (IllegalStateException ex) {
                                // After an IllegalStateException, the database is released and
                                // dropped. Later messages for this date then get no recipients,
                                // and the release after the loop is skipped, so it is not released
                                // twice.
                                messagesData.release();
                                messagesData = null;
                            }
                        }

                        pickedMessages.add(new MessageWithRecipients(msg, recipients));
                    }
                }

                if (messagesData != null) {
                    messagesData.release();
                }
            }
        }

        // once loaded, send it into the builder
        m_builder.setTimeline(historyDates, trackPoints, pickedMessages);
    }

    /**
     * Filters a copy of the team state by each member's latitude and longitude. Unlike the other
     * add methods it catches nothing, so a repository failure reaches loadInBackground.
     */
    public void addTeamMembers(Context ct) {

        TeamTrackingState trackingState = TeamTrackingRepository.getInstance(ct).getTeamStateCopy();
        ArrayList<TeamTrackingMember> trackingMembers = new ArrayList<>();
        for (TeamTrackingMember tm : trackingState.members) {
            if (m_tapRect.containsPoint(new GeoPoint(tm.latitude, tm.longitude))) {
                trackingMembers.add(tm);
            }
        }

        // once loaded, send it into the builder
        m_builder.setTeamMembers(trackingMembers);
    }

    /**
     * Only visible waypoints are tested. The database is closed in finally, and an SQLiteException
     * from opening or reading leaves the list empty.
     */
    public void addWaypoints(Context ct) {

        ArrayList<Waypoint> waypoints = new ArrayList<>();
        List<Waypoint> allWaypoints = new ArrayList<>(0);
        try {
            WaypointsDatabase db = WaypointsDatabase.getInstance(ct);
            try {
                allWaypoints = db.getVisibleWaypoints();
            } finally {
                db.close();
            }
        } catch (SQLiteException e) {
            // allWaypoints remains empty list
        }

        for (Waypoint wpt : allWaypoints) {
            if (m_tapRect.containsPoint(new GeoPoint(wpt.getLatitude(), wpt.getLongitude()))) {
                waypoints.add(wpt);
            }
        }

        // once loaded, send it into the builder
        m_builder.setWaypoints(waypoints);
    }
}
