/*
 * Supplies a title and subtitle for one of seven kinds of team member data, chosen by the data id
 * given at construction. getTitle maps the id to a string resource. getSubtitle formats the
 * member's value through MapStringFormatter and shows a no-location text whenever the member lacks
 * valid coordinates. Distance and bearing also need a reference location, set through
 * setRefLocation.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;
import android.text.format.DateUtils;

import com.zendevan.appcore.TextFieldAdapter;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.mapengine.GeoUtils;

import java.util.Date;

/**
 * Model for an item of team member data with getters for a dynamic title and subtitle.
 */
public class TeamMemberDataItem extends TextFieldAdapter {
    /**
     * getTitle throws IllegalStateException for any other id, and getSubtitle does too once the
     * member has coordinates.
     */
    public static final int DATA_ID_DISTANCE = 1;
    public static final int DATA_ID_BEARING = 2;
    public static final int DATA_ID_COORDS = 3;
    public static final int DATA_ID_LAST_UPDATE = 4;
    public static final int DATA_ID_SPEED = 5;
    public static final int DATA_ID_HEADING = 6;
    public static final int DATA_ID_ELEVATION = 7;
    private final MapStringFormatter m_mapStringFormatter;
    private int m_dataId;
    private TeamTrackingMember m_member;
    /**
     * Distance and bearing are measured from this point; it is null until setRefLocation, and
     * until then those subtitles stay empty strings.
     */
    private Location m_refLocation;

    public TeamMemberDataItem(MapStringFormatter mapStringFormatter, int dataId, TeamTrackingMember member) {
        m_mapStringFormatter = mapStringFormatter;
        m_dataId = dataId;
        m_member = member;
    }

    @Override
    public String getTitle(Context context) {
        String result = "";
        switch (m_dataId) {
            case DATA_ID_DISTANCE:
                result = context.getString(R.string.distance);
                break;
            case DATA_ID_BEARING:
                result = context.getString(R.string.bearing);
                break;
            case DATA_ID_LAST_UPDATE:
                result = context.getString(R.string.last_update);
                break;
            case DATA_ID_SPEED:
                result = context.getString(R.string.speed);
                break;
            case DATA_ID_HEADING:
                result = context.getString(R.string.heading);
                break;
            case DATA_ID_COORDS:
                result = context.getString(R.string.latlon);
                break;
            case DATA_ID_ELEVATION:
                result = context.getString(R.string.elevation);
                break;
            default:
                throw new IllegalStateException();
        }

        return result;
    }

    @Override
    public String getSubtitle(Context context) {
        String result = "";
        // This check runs before the switch, so every id, even an unknown one, gives the
        // no-location text for a member without coordinates.
        if (!m_member.hasValidCoordinates()) {
            // Show "(no location)" if the member has no location.
            result = context.getString(R.string.no_location);
            return result;
        }

        switch (m_dataId) {
            case DATA_ID_DISTANCE:
                if (m_refLocation != null) {
                    double distance = GeoUtils.distanceFromLocation(m_refLocation, m_member.latitude, m_member.longitude);
                    result = m_mapStringFormatter.formatDistanceOption(distance, true);
                }
                break;
            case DATA_ID_BEARING:
                if (m_refLocation != null) {
                    // Location.distanceBetween fills index 1 with the initial bearing from the
                    // reference location to the member. That bearing is then formatted as a true
                    // bearing at the member's position and the current time.
                    float[] distances = new float[3];

                    Location.distanceBetween(m_refLocation.getLatitude(), m_refLocation.getLongitude(), m_member.latitude, m_member.longitude,
                                             distances);
                    result = m_mapStringFormatter.formatTrueBearing(context, m_member.latitude, m_member.longitude, m_member.altitudeMeters,
                                                                    distances[1], new Date());
                }
                break;
            case DATA_ID_LAST_UPDATE:
                // Builds the text relative to the current clock, at minute resolution and in
                // abbreviated form.
                result = DateUtils.getRelativeTimeSpanString(m_member.timestamp.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                                                             DateUtils.FORMAT_ABBREV_RELATIVE).toString();
                break;
            case DATA_ID_SPEED:
                result = m_mapStringFormatter.formatAltitudeDefault(context, m_member.speedMPS);
                break;
            case DATA_ID_HEADING:
                // Formats the member's own course, not a bearing from the reference location, so
                // no reference location is needed.
                result = m_mapStringFormatter.formatTrueBearing(context, m_member.latitude, m_member.longitude, m_member.altitudeMeters, m_member
                        .courseDegrees, new Date());
                break;
            case DATA_ID_COORDS:
                // Location.FORMAT_DEGREES selects decimal degrees.
                result = m_mapStringFormatter.formatLatLon(m_member.latitude, m_member.longitude, Location.FORMAT_DEGREES);
                break;
            case DATA_ID_ELEVATION:
                result = m_mapStringFormatter.formatElevation(context, m_member.altitudeMeters);
                break;
            default:
                throw new IllegalStateException();
        }

        return result;
    }

    /**
     * Stores the location before calling the inherited notifyObservers, so any observer that
     * re-reads the subtitle sees the new point.
     */
    public void setRefLocation(Location location) {
        m_refLocation = location;
        notifyObservers();
    }
}
