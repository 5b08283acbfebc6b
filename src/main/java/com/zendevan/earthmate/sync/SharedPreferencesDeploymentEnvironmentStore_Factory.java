/*
 * Dagger factory for SharedPreferencesDeploymentEnvironmentStore. It holds providers for the
 * context, the shared preferences and the string utility, and resolves all three each time a store
 * is built.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SharedPreferencesDeploymentEnvironmentStore_Factory implements Factory<SharedPreferencesDeploymentEnvironmentStore> {
    private final Provider<Context> contextProvider;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    private final Provider<DeploymentEnvironmentStringUtils>
            deploymentEnvironmentStringUtilsProvider;

    public SharedPreferencesDeploymentEnvironmentStore_Factory(
            Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider) {
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.deploymentEnvironmentStringUtilsProvider = deploymentEnvironmentStringUtilsProvider;
    }

    @Override
    public SharedPreferencesDeploymentEnvironmentStore get() {
        // Nothing is cached: every get() creates a new store with freshly provided dependencies,
        // so whether one store is shared depends on how the component wires this factory.
        return newInstance(
                contextProvider, sharedPreferencesProvider, deploymentEnvironmentStringUtilsProvider);
    }

    /**
     * Static entry point used in place of the constructor. It only keeps the providers and
     * resolves none of them.
     */
    public static SharedPreferencesDeploymentEnvironmentStore_Factory create(
            Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider) {
        return new SharedPreferencesDeploymentEnvironmentStore_Factory(
                contextProvider, sharedPreferencesProvider, deploymentEnvironmentStringUtilsProvider);
    }

    /**
     * Calls get() on each provider in argument order, the context first, then the preferences,
     * then the string utility, and passes the results to the store's constructor.
     */
    public static SharedPreferencesDeploymentEnvironmentStore newInstance(
            Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<DeploymentEnvironmentStringUtils> deploymentEnvironmentStringUtilsProvider) {
        return new SharedPreferencesDeploymentEnvironmentStore(
                contextProvider.get(),
                sharedPreferencesProvider.get(),
                deploymentEnvironmentStringUtilsProvider.get());
    }
}
