/*
 * Orders PlannedRoute objects for the route list by a chosen primary key with fallback keys. The
 * constructor fixes the primary sort, setLocation supplies the reference point for distance, and
 * compare walks the key sequence from getSortSequence, calling compareBySort for each key until
 * one gives a non-zero result. Distance needs a location: without one the distance sort falls back
 * to color then name.
 */
package com.zendevan.components.routes;

import android.location.Location;

import com.zendevan.appcore.NaturalStringComparator;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.mapengine.GeoUtils;

import java.util.Comparator;

public class RouteListComparator implements Comparator {

    public static final int SORT_DISTANCE = 1;
    public static final int SORT_NAME     = 2;
    public static final int SORT_COLOR    = 3;
    public static final int SORT_DATE     = 4;

    /**
     * Key sequences per primary sort; the later keys break ties so equal routes still get a stable
     * order, ending with name in every sequence.
     */
    private static final int[] s_distanceSortSeq = { SORT_DISTANCE, SORT_COLOR, SORT_NAME };
    private static final int[] s_distanceNoLocSortSeq = { SORT_COLOR, SORT_NAME };
    private static final int[] s_nameSortSeq = { SORT_NAME, SORT_COLOR };
    private static final int[] s_symbolSortSeq = { SORT_COLOR, SORT_NAME };
    private static final int[] s_dateSortSeq = { SORT_DATE, SORT_NAME };

    private int m_sort;
    private Location m_loc = null;

    public RouteListComparator(int sort) {
        m_sort = sort;
    }

    public void setLocation(Location loc) {
        m_loc = loc;
    }

    @Override
    public int compare(Object object1, Object object2) {
        PlannedRoute lhs = (PlannedRoute)object1;
        PlannedRoute rhs = (PlannedRoute)object2;
        return compareRoutes(lhs, rhs);
    }

    public int compareRoutes(PlannedRoute lhs, PlannedRoute rhs) {
        int[] sortSeq = getSortSequence();
        int result = 0;
        // Stops at the first non-zero key; if every key ties the result is 0.
        for (int sort : sortSeq) {
            result = compareBySort(sort, lhs, rhs);
            if (0 != result)
                break;
        }

        return result;
    }

    public final int compareBySort(int sort, PlannedRoute lhs, PlannedRoute rhs) {
        int result = 0;
        switch (sort) {
            case SORT_DATE:
                // Negates compareTo so later created dates sort first.
                result = lhs.getCreatedDate().compareTo(rhs.getCreatedDate()) * -1;
                break;
            case SORT_DISTANCE:
                if (null != m_loc) {
                    double dLhs = GeoUtils.distanceFromLocation(m_loc, lhs.getStartLatitude(), lhs.getStartLongitude());
                    double dRhs = GeoUtils.distanceFromLocation(m_loc, rhs.getStartLatitude(), rhs.getStartLongitude());
                    // The difference is scaled by 100000 and truncated to int, so e.g. 0.5 and 0.2
                    // give 30000, while differences under 0.00001 become 0 and fall through to the
                    // next key. With no location every pair ties here.
                    result = (int)((dLhs - dRhs) * 100000.0);
                }
                break;
            case SORT_COLOR:
                // Compares only the low 16 bits of each color as signed shorts, e.g. 0x10005
                // against 0x3 gives 5 - 3 = 2.
                result = ((short)lhs.getColor()) - ((short)rhs.getColor());
                break;
            case SORT_NAME:
                result = NaturalStringComparator.compareIgnoreCase(lhs.getName(), rhs.getName());
                break;
            default:
                throw new IllegalArgumentException("Unexpected route sort (" + Integer.toString(sort) + ")");
        }

        return result;
    }

    public final int[] getSortSequence() {
        int[] out;
        switch (m_sort) {
            case SORT_DATE:
                out = s_dateSortSeq;
                break;
            case SORT_DISTANCE:
                // Chosen on each comparison, so setLocation between sorts switches the distance
                // sort between the two sequences.
                out = (null != m_loc) ? s_distanceSortSeq : s_distanceNoLocSortSeq;
                break;
            case SORT_NAME:
                out = s_nameSortSeq;
                break;
            case SORT_COLOR:
                out = s_symbolSortSeq;
                break;
            default:
                throw new IllegalArgumentException("Unexpected route sort (" + Integer.toString(m_sort) + ")");
        }

        return out;
    }
}
