/*
 * Orders team members for a list by one of six sort codes, with name order as the tie-breaker.
 * compare() casts both arguments and calls compareMembers, which runs compareBySort for the
 * current mode and compares names when that ties. Distance and bearing need a reference location
 * from setReferenceLocation. Until one is set those modes tie on every pair, so the list falls
 * back to name order. For every mode except name, members without valid coordinates go after
 * members that have them.
 */
package com.zendevan.components.teamtracking;

import android.content.Context;
import android.location.Location;

import com.zendevan.appcore.NaturalStringComparator;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.mapengine.GeoUtils;

import java.util.Comparator;
import java.util.Date;

public class TeamMemberComparator implements Comparator {

    /**
     * Sort codes accepted by sanitizeSort and compareBySort; any other value makes compareBySort
     * throw.
     */
    public static final int SORT_NAME = 1;
    public static final int SORT_SPEED = 2;
    public static final int SORT_ALTITUDE = 3;
    public static final int SORT_DISTANCE = 4;
    public static final int SORT_BEARING = 5;
    public static final int SORT_UPDATED = 6;
    private Location m_loc = null;
    /**
     * setSort stores the current code without checking it, so callers pass it through sanitizeSort
     * first.
     */
    private int m_sort;
    private final MapPreferences m_mapPreferences;
    private Context m_context;

    public TeamMemberComparator(Context context, int sort, MapPreferences preferences) {
        m_context = context;
        m_mapPreferences = preferences;
        setSort(sort);
    }

    public static int compareBooleans(boolean a, boolean b) {
        return a == b ? 0 : (a ? 1 : -1);
    }

    /**
     * Reduces the difference to its sign: 3.5 and 1.2 give 2.3 and so 1, and equal values give 0.
     */
    public static int compareDoubles(double a, double b) {
        double result = (a - b);
        if (result < 0) {
            return -1;
        } else if (result > 0) {
            return 1;
        }
        return 0;
    }

    public static int compareFloats(float a, float b) {
        float result = (a - b);
        if (result < 0) {
            return -1;
        } else if (result > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns sort when it is one of the six known codes and defaultSort otherwise, e.g.
     * sanitizeSort(9, SORT_NAME) returns 1.
     */
    public static int sanitizeSort(int sort, int defaultSort) {
        switch (sort) {
            case SORT_NAME:
            case SORT_SPEED:
            case SORT_ALTITUDE:
            case SORT_DISTANCE:
            case SORT_BEARING:
            case SORT_UPDATED:
                return sort;
        }

        return defaultSort;
    }

    public int compareMembers(TeamTrackingMember a, TeamTrackingMember b) {

        int comparison = compareBySort(m_sort, a, b);

        // A tie falls back to name order, e.g. two members at 2.0 m/s under SORT_SPEED are ordered
        // by name. SORT_NAME skips this step because a second identical comparison could only tie
        // again.
        if ((SORT_NAME != m_sort) && (0 == comparison)) {
            comparison = compareBySort(SORT_NAME, a, b);
        }

        return comparison;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareMembers((TeamTrackingMember) lhs, (TeamTrackingMember) rhs);
    }

    public int getSort() {
        return m_sort;
    }

    public void setReferenceLocation(Location location) {
        m_loc = location;
    }

    public void setSort(int sort) {
        m_sort = sort;
    }

    /**
     * Compares two members for one mode without any tie-break; an unknown code reaches the default
     * branch and throws IllegalArgumentException.
     */
    public final int compareBySort(int sort, TeamTrackingMember a, TeamTrackingMember b) {

        // With no reference point there is nothing to measure from, so distance and bearing treat
        // every pair as equal.
        if (((SORT_DISTANCE == sort) || (SORT_BEARING == sort)) && (null == m_loc)) {
            return 0;
        }

        if ((SORT_DISTANCE == sort) || (SORT_BEARING == sort) || (SORT_ALTITUDE == sort) || (SORT_SPEED == sort) || (SORT_UPDATED == sort)) {

            boolean aHas = a.hasValidCoordinates();
            boolean aHasNot = !aHas;
            boolean bHas = b.hasValidCoordinates();
            boolean bHasNot = !bHas;

            // If either member lacks coordinates, these flags decide the order. A member without
            // coordinates compares as greater and sorts later. Two such members return 0, so the
            // name tie-break orders them.
            if ((!aHas) || (!bHas)) {
                return compareBooleans(aHasNot, bHasNot);
            }
        }

        int comparison = 0;

        switch (sort) {

            case SORT_NAME:
                comparison = NaturalStringComparator.compareIgnoreCase(a.name, b.name);
                break;

            case SORT_SPEED:
                comparison = compareFloats(a.speedMPS, b.speedMPS);
                break;

            case SORT_ALTITUDE:
                comparison = compareFloats(a.altitudeMeters, b.altitudeMeters);
                break;

            case SORT_DISTANCE:
                comparison = compareFloats((float) GeoUtils.distanceFromLocation(m_loc, a.latitude, a.longitude),
                                           (float) GeoUtils.distanceFromLocation(m_loc, b.latitude, b.longitude));
                break;

            case SORT_UPDATED:
                // The arguments are swapped so the most recent timestamp sorts first.
                comparison = b.timestamp.compareTo(a.timestamp);
                break;

            case SORT_BEARING:

                int unit = m_mapPreferences.getDistanceUnit();
                // Location.distanceBetween fills index 1 with the initial bearing from the
                // reference point to the member; the same array is reused for the second member.
                float[] distances = new float[3];
                // One timestamp serves both members, so the two adjustBearing calls differ only in
                // the bearing passed in.
                Date now = new Date();

                Location.distanceBetween(m_loc.getLatitude(), m_loc.getLongitude(), a.latitude, a.longitude, distances);
                double aBearing = MapStringFormatter.adjustBearing(m_loc.getLatitude(), m_loc.getLongitude(), m_loc.getAltitude(), now.getTime(),
                                                                   distances[1], 1, unit);

                Location.distanceBetween(m_loc.getLatitude(), m_loc.getLongitude(), b.latitude, b.longitude, distances);
                double bBearing = MapStringFormatter.adjustBearing(m_loc.getLatitude(), m_loc.getLongitude(), m_loc.getAltitude(), now.getTime(),
                                                                   distances[1], 1, unit);

                comparison = compareDoubles(aBearing, bBearing);
                break;

            default:
                throw new IllegalArgumentException("Unexpected team member sort (" + sort + ")");

        }

        return comparison;
    }

}
