/*
 * Orders waypoints by a primary sort mode, with fixed tie-breakers after it. The mode set in the
 * constructor or in setSort picks one of the static key sequences, and compare walks that
 * sequence, returning the first non-zero key comparison. setLocation picks the sequence again,
 * because distance sorting has a distance key only when a location is known.
 */
package com.zendevan.components.waypoints;

import android.location.Location;

import com.zendevan.appcore.NaturalStringComparator;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.mapengine.GeoUtils;

import java.util.Comparator;

public class WaypointComparator implements Comparator {

	public static final int SORT_DISTANCE = 1;
	public static final int SORT_NAME = 2;
	public static final int SORT_SYMBOL = 3;
	public static final int SORT_DATE = 4;

	/**
	 * Tie-break chains for each mode; for example, distance sorting without a location falls back
	 * to symbol and then to name.
	 */
	private static final int[] s_distanceSortSeq = { SORT_DISTANCE, SORT_SYMBOL, SORT_NAME };
	private static final int[] s_distanceNoLocSortSeq = { SORT_SYMBOL, SORT_NAME };
	private static final int[] s_nameSortSeq = { SORT_NAME, SORT_SYMBOL };
	private static final int[] s_symbolSortSeq = { SORT_SYMBOL, SORT_NAME };
	private static final int[] s_dateSortSeq = { SORT_DATE, SORT_NAME };

	/**
	 * m_sortSeq is cached from m_sort and m_loc, so both setters must recompute it.
	 */
	private int m_sort = 0;
	private int[] m_sortSeq = {};
	private Location m_loc = null;

	/**
	 * An unknown sort value makes getSortSequence throw IllegalArgumentException, so construction
	 * fails.
	 */
	public WaypointComparator(int sort) {
		setSort(sort);
	}

	public int compareBySortSequence(Waypoint w1, Waypoint w2) {
		for (int sortBy : m_sortSeq) {
			int cmp = compareBySortKey(sortBy, w1, w2);
			if (cmp != 0)
				return cmp;
		}
		return 0;
	}

	public int[] getSortSequence() {
		switch (m_sort) {
			case SORT_DISTANCE:
				return m_loc == null ? s_distanceNoLocSortSeq : s_distanceSortSeq;
			case SORT_NAME:
				return s_nameSortSeq;
			case SORT_SYMBOL:
				return s_symbolSortSeq;
			case SORT_DATE:
				return s_dateSortSeq;
			default:
				throw new IllegalArgumentException("Unexpected waypoint sort (" + Integer.toString(m_sort) + ")");
		}
	}

	public void setLocation(Location loc) {
		m_loc = loc;
		m_sortSeq = getSortSequence();
	}

	public int compare(Object o1, Object o2) {
		return compareBySortSequence((Waypoint) o1, (Waypoint) o2);
	}

	public void setSort(int sort) {
		m_sort = sort;
		m_sortSeq = getSortSequence();
	}

	public final int compareBySortKey(int sortBy, Waypoint w1, Waypoint w2) {
		switch (sortBy) {
			case SORT_DISTANCE:
				if (m_loc == null)
					return 0;
				// compute distances from "here" to waypoints
				double d1 = GeoUtils.distanceFromLocation(m_loc, w1.getLatitude(), w1.getLongitude());
				double d2 = GeoUtils.distanceFromLocation(m_loc, w2.getLatitude(), w2.getLongitude());
				// The difference is scaled by 100000 and truncated toward zero, so gaps smaller
				// than 0.00001 count as equal and fall through to the next key; for example,
				// 0.000005 * 100000 = 0.5, which casts to 0.
				return (int) ((d1 - d2) * 100000);
			case SORT_NAME:
				return NaturalStringComparator.compareNatural(w1.getUpperName(), w2.getUpperName());
			case SORT_SYMBOL:
				// Lower symbol indexes come first.
				return w1.getSymbolIndex() - w2.getSymbolIndex();
			case SORT_DATE:
				// Negated, so newer creation dates sort first.
				return w1.getCreatedDate().compareTo(w2.getCreatedDate()) * -1;
			default:
				throw new IllegalArgumentException("Unexpected waypoint sort (" + Integer.toString(sortBy) + ")");
		}
	}
}
