/*
 * Dagger factory that builds WeatherSyncDataSourceImpl from three providers: a Context, a
 * DeviceConfigurationRepository and a LogInManager. create only captures the providers. Each get
 * call passes them to newInstance, which asks every provider for its value and constructs a new
 * instance, so this factory caches nothing.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;

import javax.inject.Provider;

public final class WeatherSyncDataSourceFactory implements dagger.internal.Factory<WeatherSyncDataSourceImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<com.zendevan.components.iridium.DeviceConfigurationRepository> deviceConfigurationManagerProvider;
    private final Provider<com.zendevan.components.login.LogInManager> logInManagerProvider;

    public WeatherSyncDataSourceFactory(
            Provider<Context> contextProvider,
            Provider<com.zendevan.components.iridium.DeviceConfigurationRepository> deviceConfigurationManagerProvider,
            Provider<com.zendevan.components.login.LogInManager> logInManagerProvider
    ) {
        this.contextProvider = contextProvider;
        this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
        this.logInManagerProvider = logInManagerProvider;
    }

    public static WeatherSyncDataSourceFactory create(
            Provider<Context> contextProvider,
            Provider<com.zendevan.components.iridium.DeviceConfigurationRepository> deviceConfigurationManagerProvider,
            Provider<com.zendevan.components.login.LogInManager> logInManagerProvider
    ) {
        return new WeatherSyncDataSourceFactory(contextProvider, deviceConfigurationManagerProvider, logInManagerProvider);
    }

    /**
     * Calls each provider's get at this moment, so the scoping of those providers decides whether
     * the dependencies are shared between instances.
     */
    public static WeatherSyncDataSourceImpl newInstance(
            Provider<Context> contextProvider,
            Provider<com.zendevan.components.iridium.DeviceConfigurationRepository> deviceConfigurationManagerProvider,
            Provider<com.zendevan.components.login.LogInManager> logInManagerProvider
    ) {
        return new WeatherSyncDataSourceImpl(contextProvider.get(), deviceConfigurationManagerProvider.get(), logInManagerProvider.get());
    }

    @Override
    public WeatherSyncDataSourceImpl get() {
        // Returns a fresh WeatherSyncDataSourceImpl on every call and keeps no reference to it.
        return newInstance(contextProvider, deviceConfigurationManagerProvider, logInManagerProvider);
    }
}
