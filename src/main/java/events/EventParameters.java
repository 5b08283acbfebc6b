package events;

import analytics.EventAnalytics;

/**
 * The title of the nav drawer item switched to, reported with SwitchedTab.
 */
public final class EventParameters implements EventAnalytics.StringParameter {
    private final String value;

    public EventParameters(String value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return "tab_name";
    }

    @Override
    public String getValue() {
        return value;
    }
}
