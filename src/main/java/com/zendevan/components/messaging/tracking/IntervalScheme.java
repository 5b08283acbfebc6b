/*
 * Describes a list of allowed intervals with one chosen default, and snaps any requested interval
 * onto the closest allowed entry. create and withNearestInterval both use findNearestIndex to pick
 * that entry, and subclasses supply storage and the copy made by withDefaultInterval.
 */
package com.zendevan.components.messaging.tracking;

import java.util.Collections;
import java.util.List;

public abstract class IntervalScheme {

    /**
     * Linear scan for the smallest absolute difference. The strict comparison keeps the earlier
     * index on ties. For example, [0, 60, 300] with 180 gives differences 180, 120 and 120, so the
     * result is index 1. An empty list returns -1.
     */
    public static int findNearestIndex(List<Integer> intervals, int selectedInterval) {
        int nearestIndex = -1;
        if (intervals.size() > 0) {
            nearestIndex = 0;
            int nearestDeltaTime = Math.abs(intervals.get(0) - selectedInterval);
            for (int i = 1; i < intervals.size(); ++i) {
                final int deltaTime = Math.abs(intervals.get(i) - selectedInterval);
                if (deltaTime < nearestDeltaTime) {
                    nearestIndex = i;
                    nearestDeltaTime = deltaTime;
                }
            }
        }
        return nearestIndex;
    }

    public static IntervalScheme create(List<Integer> intervals, int selectedInterval) {
        // A null list is treated as empty, which yields a scheme with no intervals and a default
        // of 0.
        if (intervals == null) intervals = Collections.emptyList();
        final int index = findNearestIndex(intervals, selectedInterval);
        // The default becomes the nearest allowed interval, not the value that was asked for.
        final int defaultInterval = (index >= 0) ? intervals.get(index) : 0;
        return new TrackingIntervalSchemeValue(intervals, defaultInterval);
    }

    public IntervalScheme() {
        super();
    }

    //--------------------------------------------------------------------------------------------

    abstract public int getDefaultInterval();

    public int getDefaultIndex() {
        // Returns -1 when the default is not in the list, for example an empty list with default
        // 0.
        return getIntervals().indexOf(getDefaultInterval());
    }

    abstract public List<Integer> getIntervals();

    //--------------------------------------------------------------------------------------------

    public IntervalScheme withNearestInterval(int selectedInterval) {
        int selectedIndex = findNearestIndex(getIntervals(), selectedInterval);
        // If the list is empty, the default is 0, and getDefaultIndex then returns -1.
        int defaultInterval = (selectedIndex >= 0) ? getIntervals().get(selectedIndex) : 0;
        return withDefaultInterval(defaultInterval);
    }

    abstract public IntervalScheme withDefaultInterval(int defaultInterval);

}
