/*
 * Dagger factory that creates an IntentFactoryImpl from a Context provider and a Resources
 * provider. get delegates to newInstance, which calls each provider once and constructs a new
 * IntentFactoryImpl every time, while create only wraps the providers without resolving them.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;

public final class ContextResourcesFactory implements Factory<IntentFactoryImpl> {
    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<Resources> resourcesProvider;

    public ContextResourcesFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Resources> resourcesProvider) {
        this.contextProvider = contextProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static ContextResourcesFactory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Resources> resourcesProvider) {
        return new ContextResourcesFactory(contextProvider, resourcesProvider);
    }

    public static IntentFactoryImpl newInstance(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<Resources> resourcesProvider) {
        // Context is resolved before Resources, matching the IntentFactoryImpl constructor order.
        return new IntentFactoryImpl(contextProvider.get(), resourcesProvider.get());
    }

    @Override
    public IntentFactoryImpl get() {
        return ContextResourcesFactory.newInstance(this.contextProvider, this.resourcesProvider);
    }
}
