/*
 * Dagger factory that builds AppActivityTracker from three providers, one per constructor
 * argument. create only wraps the providers, and get delegates to newInstance, which pulls one
 * value from each provider and constructs a fresh tracker. No instance is cached here, so each
 * get() yields a new AppActivityTracker.
 */
package com.zendevan.appcore;

import com.zendevan.components.iridium.LoggedInStatusReconciler;
import com.zendevan.components.login.LoggedInStatusStore;

import dagger.internal.Factory;

public final class AppActivityTrackerFactory implements Factory<AppActivityTracker> {
    private final javax.inject.Provider<LoggedInStatusReconciler> reconcilesLoginSettingsProvider;

    private final javax.inject.Provider<IntentFactory> activityIntentsProvider;

    private final javax.inject.Provider<LoggedInStatusStore> loggedInStatusStoreProvider;

    /**
     * Stores the providers without calling them, so nothing is resolved until get().
     */
    public AppActivityTrackerFactory(javax.inject.Provider<LoggedInStatusReconciler> reconcilesLoginSettingsProvider,
                                     javax.inject.Provider<IntentFactory> activityIntentsProvider, javax.inject.Provider<LoggedInStatusStore> loggedInStatusStoreProvider) {
        this.reconcilesLoginSettingsProvider = reconcilesLoginSettingsProvider;
        this.activityIntentsProvider = activityIntentsProvider;
        this.loggedInStatusStoreProvider = loggedInStatusStoreProvider;
    }

    public static AppActivityTrackerFactory create(javax.inject.Provider<LoggedInStatusReconciler> reconcilesLoginSettingsProvider,
                                                   javax.inject.Provider<IntentFactory> activityIntentsProvider, javax.inject.Provider<LoggedInStatusStore> loggedInStatusStoreProvider) {
        return new AppActivityTrackerFactory(reconcilesLoginSettingsProvider, activityIntentsProvider, loggedInStatusStoreProvider);
    }

    /**
     * Each provider's get() is called once per call, left to right in reconciler, intent factory,
     * store order, matching the AppActivityTracker constructor.
     */
    public static AppActivityTracker newInstance(javax.inject.Provider<LoggedInStatusReconciler>
                                                         reconcilesLoginSettingsProvider, javax.inject.Provider<IntentFactory> activityIntentsProvider, javax.inject.Provider<LoggedInStatusStore> loggedInStatusStoreProvider) {
        return new AppActivityTracker(reconcilesLoginSettingsProvider.get(), activityIntentsProvider.get(), loggedInStatusStoreProvider.get());
    }

    @Override
    public AppActivityTracker get() {
        // Goes through the static newInstance, so code holding raw providers and this factory
        // build the tracker the same way.
        return AppActivityTrackerFactory
                .newInstance(reconcilesLoginSettingsProvider, activityIntentsProvider,
                        loggedInStatusStoreProvider);
    }
}
