package parameters;

import analytics.EventAnalytics;

/**
 * How long the UAC activation polling ran, in whole seconds, reported with UacPollingEnded.
 */
public final class UacPollingDurationSecondsParameter implements EventAnalytics.IntParameter {
    private final int value;

    public UacPollingDurationSecondsParameter(int value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return "polling_duration_seconds";
    }

    @Override
    public int getValue() {
        return value;
    }
}
