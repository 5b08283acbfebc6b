/*
 * Concrete scheme. withDefaultInterval builds a new instance with the same list and a new default,
 * and leaves this instance unchanged.
 */
package com.zendevan.components.messaging.tracking;

import java.util.List;

public final class TrackingIntervalSchemeValue extends TrackingIntervalScheme {

    public TrackingIntervalSchemeValue(List<Integer> intervals, int defaultInterval) {
        super(intervals, defaultInterval);
    }

    @Override
    public final IntervalScheme withDefaultInterval(int defaultInterval) {
        return new TrackingIntervalSchemeValue(
                getIntervals(),
                defaultInterval
        );
    }

}
