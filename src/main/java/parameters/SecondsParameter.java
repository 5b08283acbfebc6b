package parameters;

import analytics.EventAnalytics;

/**
 * A duration in whole seconds, reported with the UAC loading time events.
 */
public final class SecondsParameter implements EventAnalytics.IntParameter {
    private final int value;

    public SecondsParameter(int value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return "seconds";
    }

    @Override
    public int getValue() {
        return value;
    }
}
