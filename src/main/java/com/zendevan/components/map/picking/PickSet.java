/*
 * Holds the history dates, tracking points, messages, team members and waypoints found at a map
 * pick, filled through PickSetBuilder and read by QuickActionAdapter to count and build rows. Any
 * group that is not set stays an empty list. The setters wrap the given lists in unmodifiable
 * views, so readers of the getters cannot change them, although whoever holds the original list
 * still can.
 */
package com.zendevan.components.map.picking;

import com.zendevan.components.messaging.MessageWithRecipients;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.inreachcore.TeamTrackingMember;

import history.HistoryDate;

import java.util.Collections;
import java.util.List;

public final class PickSet {

    /**
     * Every list in this set is empty; QuickActionAdapter starts with it so that counting works
     * before any picks are set.
     */
    public static final PickSet EMPTY = new PickSetBuilder().build();

    private final List<HistoryDate> m_dates;
    private final List<TrackPoint> m_trackingPoints;
    private final List<MessageWithRecipients> m_messages;
    private final List<TeamTrackingMember> m_teamMembers;
    private final List<Waypoint> m_waypoints;

    /**
     * Takes the builder's current list references. A later setter call on the same builder
     * replaces the builder's field and leaves this set unchanged.
     */
    public PickSet(PickSetBuilder builder) {
        m_dates = PickSetBuilder.getDates(builder);
        m_trackingPoints = PickSetBuilder.getTrackingPoints(builder);
        m_messages = PickSetBuilder.getMessages(builder);
        m_teamMembers = PickSetBuilder.getTeamMembers(builder);
        m_waypoints = PickSetBuilder.getWaypoints(builder);
    }

    public List<HistoryDate> getDates() { return m_dates; }
    public List<MessageWithRecipients> getMessages() { return m_messages; }
    public List<TeamTrackingMember> getTeamMembers() { return m_teamMembers; }
    public List<TrackPoint> getTrackingPoints() { return m_trackingPoints; }
    public List<Waypoint> getWaypoints() { return m_waypoints; }

    public static class PickSetBuilder {
        
        /**
         * These defaults mean an unset group reads as empty and never as null.
         */
        private List<HistoryDate> m_dates = Collections.emptyList();
        private List<TrackPoint> m_trackingPoints = Collections.emptyList();
        private List<MessageWithRecipients> m_messages = Collections.emptyList();
        private List<TeamTrackingMember> m_teamMembers = Collections.emptyList();
        private List<Waypoint> m_waypoints = Collections.emptyList();

        public PickSet build() {
            return new PickSet(this);
        }

        /**
         * These return raw List types, so the assignments in the PickSet constructor are unchecked
         * conversions.
         */
        public static List getDates(PickSetBuilder builder) { return builder.m_dates; }
        public static List getMessages(PickSetBuilder builder) { return builder.m_messages; }
        public static List getTeamMembers(PickSetBuilder builder) { return builder.m_teamMembers; }
        public static List getTrackingPoints(PickSetBuilder builder) { return builder.m_trackingPoints; }
        public static List getWaypoints(PickSetBuilder builder) { return builder.m_waypoints; }

        /**
         * Sets the three timeline lists together and returns this for chaining; a null argument
         * makes unmodifiableList throw NullPointerException.
         */
        public PickSetBuilder setTimeline(List<HistoryDate> dates, List<TrackPoint> trackPoints, List<MessageWithRecipients> messages) {

            m_dates = Collections.unmodifiableList(dates);
            m_trackingPoints = Collections.unmodifiableList(trackPoints);
            m_messages = Collections.unmodifiableList(messages);

            return this;
        }

        public PickSetBuilder setTeamMembers(List<TeamTrackingMember> teamMembers) {

            m_teamMembers = Collections.unmodifiableList(teamMembers);
            return this;
        }

        public PickSetBuilder setWaypoints(List<Waypoint> waypoints) {

            m_waypoints = Collections.unmodifiableList(waypoints);
            return this;
        }
    }
}
