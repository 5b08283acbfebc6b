package com.zendevan.earthmate.sync;

import android.content.ContentResolver;

import dagger.internal.Factory;

/**
 * Each get() builds a new DeviceIdProvider, taking the ContentResolver from the provider every
 * time. Nothing is cached.
 */
public final class DeviceIdProviderFactory implements Factory<DeviceIdProvider> {
    private final h2.a_2
        contentResolverProvider;

    public DeviceIdProviderFactory(h2.a_2 provider) {
        this.contentResolverProvider = provider;
    }

    public static DeviceIdProviderFactory create(h2.a_2 provider) {
        return new DeviceIdProviderFactory(provider);
    }

    public static DeviceIdProvider newInstance(h2.a_2 provider) {
        return new DeviceIdProvider((ContentResolver) provider.get());
    }

    @Override
    public DeviceIdProvider get() {
        return newInstance(contentResolverProvider);
    }
}
