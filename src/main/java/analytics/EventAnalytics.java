package analytics;

/**
 * Logs app events, with or without parameters, to the analytics service.
 */
public interface EventAnalytics {
    void logEvent(Event event);

    /**
     * Each parameter must be a StringParameter or an IntParameter (or a qa.AnalyticsParameter,
     * which carries a string value).
     */
    void logEventWithParameters(Event event, Parameter... parameters);

    /**
     * An event, reported under its name.
     */
    interface Event {
        String getName();
    }

    /**
     * A value reported with an event.
     */
    interface Parameter {
    }

    interface StringParameter extends Parameter {
        String getKey();

        String getValue();
    }

    interface IntParameter extends Parameter {
        String getKey();

        int getValue();
    }
}
