/*
 * Dagger factory that builds a messenger client from a MessengerService.Factory and a UrlFactory,
 * each read from its provider at build time. get() goes through the static newInstance, and
 * create() only wraps the two providers, so nothing is resolved until get() runs.
 */
package com.zendevan.components.presets;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.web.messenger.MessengerService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessengerClientFactory implements Factory<GarminMessengerClient> {
    private final Provider<MessengerService.Factory> messengerServiceFactoryProvider;
    private final Provider<UrlFactory> urlFactoryProvider;

    public MessengerClientFactory(Provider<MessengerService.Factory> messengerServiceFactoryProvider, Provider<UrlFactory> urlFactoryProvider) {
        this.messengerServiceFactoryProvider = messengerServiceFactoryProvider;
        this.urlFactoryProvider = urlFactoryProvider;
    }

    @Override
    public GarminMessengerClient get() {
        return newInstance(messengerServiceFactoryProvider, urlFactoryProvider);
    }

    public static MessengerClientFactory create(Provider<MessengerService.Factory> messengerServiceFactoryProvider, Provider<UrlFactory> urlFactoryProvider) {
        return new MessengerClientFactory(messengerServiceFactoryProvider, urlFactoryProvider);
    }

    /**
     * Both providers are read on every call, so each call constructs a new client from whatever
     * they return at that moment.
     */
    public static GarminMessengerClient newInstance(Provider<MessengerService.Factory> messengerServiceFactoryProvider, Provider<UrlFactory> urlFactoryProvider) {
        return new GarminMessengerClient(messengerServiceFactoryProvider.get(), urlFactoryProvider.get());
    }
}
