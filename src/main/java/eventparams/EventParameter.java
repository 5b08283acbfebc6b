package eventparams;

import analytics.EventAnalytics;

/**
 * The paired device's status text when a weather request is sent, reported with WeatherRequest.
 */
public final class EventParameter implements EventAnalytics.StringParameter {
    private final String value;

    public EventParameter(String value) {
        this.value = value;
    }

    @Override
    public String getKey() {
        return "device_status";
    }

    @Override
    public String getValue() {
        return value;
    }
}
