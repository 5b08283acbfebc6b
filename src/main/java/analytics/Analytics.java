package analytics;

import timber.log.Timber;

/**
 * Usage analytics and crash reporting for the app.
 */
public interface Analytics {
    void initAnalytics();

    /**
     * The Timber tree that forwards log lines to crash reporting, or null when there is none.
     */
    Timber.Tree getLogger();

    void setBuildNumber(int buildNumber);
}
