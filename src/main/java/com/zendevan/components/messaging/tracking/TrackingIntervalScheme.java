/*
 * Holds the interval list and default for a scheme and gives it value equality. Equality compares
 * the list and the default against any IntervalScheme, and setIntervalScheme in the preference
 * fragment relies on it to skip refilling an unchanged list control. hashCode mixes the same two
 * fields, so equal schemes hash alike.
 */
package com.zendevan.components.messaging.tracking;

import java.util.List;

public abstract class TrackingIntervalScheme extends IntervalScheme {

    private final List<Integer> intervals;
    private final int defaultInterval;

    public TrackingIntervalScheme(List<Integer> intervals, int defaultInterval) {
        // The list must be non-null. IntervalScheme.create turns null into an empty list before
        // reaching this constructor.
        if (intervals == null) {
            throw new NullPointerException("Null intervals");
        }
        this.intervals = intervals;
        this.defaultInterval = defaultInterval;
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public int getDefaultInterval() {
        return defaultInterval;
    }

    @Override
    public List<Integer> getIntervals() {
        return intervals;
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any IntervalScheme, not just this class, comparing the lists element by element
        // and the defaults by value.
        if (o instanceof IntervalScheme) {
            IntervalScheme that = (IntervalScheme) o;
            return (this.getIntervals().equals(that.getIntervals())
                    && (this.getDefaultInterval() == that.getDefaultInterval()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the list hash and then the default, the same fields equals compares.
        int h = 1;
        h *= 1000003;
        h ^= this.getIntervals().hashCode();
        h *= 1000003;
        h ^= this.getDefaultInterval();
        return h;
    }

    @Override
    public String toString() {
        return "TrackingIntervalScheme{"
                + "intervals=" + this.getIntervals() + ", "
                + "defaultInterval=" + this.getDefaultInterval()
                + "}";
    }

}
