package com.zendevan.appcore;

import javax.inject.Provider;
import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

/**
 * Builds an IntentFactoryImpl from a context provider and a resources provider.
 */
public final class ContextResourcesFactory implements Factory<IntentFactoryImpl> {
    private final Provider<Context> contextProvider;

    private final Provider<Resources> resourcesProvider;

    public ContextResourcesFactory(Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
        this.contextProvider = contextProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static ContextResourcesFactory create(Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
        return new ContextResourcesFactory(contextProvider, resourcesProvider);
    }

    /**
     * Each call asks both providers and constructs a new IntentFactoryImpl. Nothing is cached
     * here, so sharing one instance depends on the caller's scope.
     */
    public static IntentFactoryImpl newInstance(Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
        return new IntentFactoryImpl((Context) contextProvider.get(), (Resources) resourcesProvider.get());
    }

    @Override
    public IntentFactoryImpl get() {
        return ContextResourcesFactory.newInstance(this.contextProvider, this.resourcesProvider);
    }
}
