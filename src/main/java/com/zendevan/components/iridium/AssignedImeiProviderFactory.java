/*
 * Dagger Factory that builds an AssignedImeiProvider from two injected Providers. create only
 * wraps the providers. Each get() goes through newInstance, which pulls the store and login
 * manager from their providers and constructs a new AssignedImeiProvider, so the factory itself
 * holds no instance.
 */
package com.zendevan.components.iridium;

import app.pairing.ExpectedImeiStore;
import com.zendevan.components.login.LogInManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AssignedImeiProviderFactory implements Factory<AssignedImeiProvider> {
    private final Provider<ExpectedImeiStore> expectedImeiStoreProvider;

    private final Provider<LogInManager> logInManagerProvider;

    public AssignedImeiProviderFactory(Provider<ExpectedImeiStore> expectedImeiStoreProvider, Provider<LogInManager> logInManagerProvider) {
        this.expectedImeiStoreProvider = expectedImeiStoreProvider;
        this.logInManagerProvider = logInManagerProvider;
    }

    public static AssignedImeiProviderFactory create(Provider<ExpectedImeiStore> expectedImeiStoreProvider, Provider<LogInManager> logInManagerProvider) {
        return new AssignedImeiProviderFactory(expectedImeiStoreProvider, logInManagerProvider);
    }

    public static AssignedImeiProvider newInstance(Provider<ExpectedImeiStore> expectedImeiStoreProvider, Provider<LogInManager> logInManagerProvider) {
        // Dependencies are resolved here, each time an instance is built, not when the factory is
        // created.
        return new AssignedImeiProvider(expectedImeiStoreProvider.get(), logInManagerProvider.get());
    }

    @Override
    public AssignedImeiProvider get() {
        return newInstance(expectedImeiStoreProvider, logInManagerProvider);
    }
}
