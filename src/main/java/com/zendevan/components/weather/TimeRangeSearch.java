package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

import java.util.List;

/**
 * Collection of utilities for searching a list of ranges.
 */
 public abstract class TimeRangeSearch {

    /**
     * Holds a time range.
     */
    public interface RangeHolder {
        Range getRange();
    }

    /**
     * Listener notified with a list of ranges.
     */
    public interface RangesListener {
        void onRangesChanged(List<? extends RangeHolder> ranges);
    }

    /**
     * A list of time ranges that maps a time value to an index.
     */
    public interface RangeList {
        /** Returns the index corresponding to the given time. */
        int getIndexAt(long timeMs);

        /** Returns a list of all the time ranges in the list. */
        List<? extends RangeHolder> getRanges();
    }

    public interface RangeCallback {
        void onRange(Range range);
    }

    /**
     * Iterates through the list and returns the index of the first {@linkplain Range} that contains
     * the given timestamp.
     *
     * @param ticks The timestamp used to find the the containing range within the list.
     * @return Returns the index of the containing range, or -1.
     */
    public static int findIndexContaining(RangeList rangeList, long ticks) {
        // Linear scan, where Range.contains decides membership. If ranges overlap, the lowest
        // index wins.
        List<? extends RangeHolder> ranges = rangeList.getRanges();
        final int cnt = ranges.size();
        RangeHolder range;
        Range realRange;
        for (int i=0; i < cnt; i++) {
            range = ranges.get(i);
            realRange = range.getRange();
            if (realRange.contains(ticks)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Finds the index of the range containing the given timestamp. A timestamp before the start of
     * the first range gives the first index, one at or after the end of the last range gives the
     * last index.
     *
     * @param find The timestamp in milliseconds for which to return an index.
     * @return Index where the given timestamp falls, the first or last index, or -1.
     */
    public static int findIndexClamped(RangeList rangeList, long find) {

        List<? extends RangeHolder> ranges = rangeList.getRanges();
        final int cnt = ranges.size();
        RangeHolder range;
        Range realRange;
        long startTicks, endTicks;

        // See if we should just pick the first or last index based on the total span of time the
        // ranges cover and the given time.
        if (cnt > 0) {
            range = ranges.get(0);
            realRange = range.getRange();
            startTicks = (Long) realRange.getStart();

            if (startTicks > find) {
                return 0;
            }

            range = ranges.get(cnt-1);
            realRange = range.getRange();
            endTicks = (Long) realRange.getEnd();
            if (endTicks <= find) {
                return cnt-1;
            }
        }

        // Also reached for an empty list, giving -1. A time in a gap between ranges gives -1 too.
        return findIndexContaining(rangeList, find);
    }

    /**
     * Returns the midpoint of the given range in the same unit as the start and end. This value is a
     * {@code long}.
     *
     * @param range The range for which to compute the midpoint.
     * @return The midpoint value.
     */
    public static long midpoint(Range range) {
        // Halving the difference avoids the overflow of start + end. Start 10 and end 21 give 10 +
        // 5 = 15, because the division truncates toward zero.
        long start = (Long) range.getStart();
        long end = (Long) range.getEnd();
        long diff = end - start;
        diff /= 2L;
        start += diff;
        return start;
    }

}
