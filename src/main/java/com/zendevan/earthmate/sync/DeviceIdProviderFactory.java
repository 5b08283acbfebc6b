/*
 * Dagger factory that builds a new DeviceIdProvider on each get() call from whatever the wrapped
 * raw Provider returns; create only wraps the provider, and newInstance does the lookup and
 * construction.
 */
package com.zendevan.earthmate.sync;

import android.content.ContentResolver;

import dagger.internal.Factory;

public final class DeviceIdProviderFactory implements Factory<DeviceIdProvider> {
    private final javax.inject.Provider
        contentResolverProvider;

    public DeviceIdProviderFactory(javax.inject.Provider provider) {
        this.contentResolverProvider = provider;
    }

    public static DeviceIdProviderFactory create(javax.inject.Provider provider) {
        return new DeviceIdProviderFactory(provider);
    }

    public static DeviceIdProvider newInstance(javax.inject.Provider provider) {
        // The raw Provider is untyped, so a value that is not a ContentResolver fails here with a
        // ClassCastException.
        return new DeviceIdProvider((ContentResolver) provider.get());
    }

    @Override
    public DeviceIdProvider get() {
        return newInstance(contentResolverProvider);
    }
}
