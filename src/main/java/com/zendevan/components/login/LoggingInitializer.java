/*
 * Installs the Analytics logger tree into Timber when the application starts.
 */
package com.zendevan.components.login;

import analytics.Analytics;

import com.zendevan.earthmate.ZendeVanApplication;

import timber.log.Timber;

public class LoggingInitializer implements ZendeVanApplication.OnCreateListener {
    private Analytics m_analytics;

    public LoggingInitializer(Analytics analytics) {
        m_analytics = analytics;
    }

    @Override
    public void onCreate() {
        Timber.Tree tree = m_analytics.getLogger();
        // A null tree is skipped because Timber.plant does not accept null; in that case no tree
        // is added.
        if (tree != null) {
            Timber.plant(tree);
        }
    }
}
