/*
 * Dagger factory that builds a new DeviceIdentityProviderImpl on each get(). It pulls the
 * configuration repository, the account feature store and the device store from three untyped
 * providers. create only wraps the providers; newInstance does the lookups and casts, so a
 * provider that yields the wrong type fails there with a ClassCastException.
 */
package com.zendevan.appcore;

import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;
import com.zendevan.components.iridium.DeviceConfigurationRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceIdentityProviderFactory implements Factory<DeviceIdentityProviderImpl> {
    /**
     * Supplies the DeviceConfigurationRepository; the field names follow the built class's
     * constructor parameters.
     */
    private final Provider deviceConfigurationManagerProvider;

    /**
     * Supplies the AccountFeatureStore.
     */
    private final Provider exploreFeatureManagerProvider;

    /**
     * Supplies the DeviceStore.
     */
    private final Provider exploreDeviceManagerProvider;

    public DeviceIdentityProviderFactory(Provider deviceConfigurationManagerProvider, Provider exploreFeatureManagerProvider, Provider exploreDeviceManagerProvider) {
        this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
        this.exploreFeatureManagerProvider = exploreFeatureManagerProvider;
        this.exploreDeviceManagerProvider = exploreDeviceManagerProvider;
    }

    @Override
    public DeviceIdentityProviderImpl get() {
        // Every call asks each provider again, so instances share dependencies only as far as the
        // providers themselves reuse them.
        return newInstance(this.deviceConfigurationManagerProvider, this.exploreFeatureManagerProvider, this.exploreDeviceManagerProvider);
    }

    public static DeviceIdentityProviderFactory create(Provider deviceConfigurationManagerProvider, Provider exploreFeatureManagerProvider, Provider exploreDeviceManagerProvider) {
        return new DeviceIdentityProviderFactory(deviceConfigurationManagerProvider, exploreFeatureManagerProvider, exploreDeviceManagerProvider);
    }

    public static DeviceIdentityProviderImpl newInstance(Provider deviceConfigurationManagerProvider, Provider exploreFeatureManagerProvider, Provider exploreDeviceManagerProvider) {
        // The argument order must match the DeviceIdentityProviderImpl constructor: configuration,
        // features, devices.
        return new DeviceIdentityProviderImpl((DeviceConfigurationRepository) deviceConfigurationManagerProvider.get(), (AccountFeatureStore) exploreFeatureManagerProvider.get(), (DeviceStore) exploreDeviceManagerProvider.get());
    }
}
