/*
 * Dagger factory for ProcessLifecycleManager. get delegates to newInstance, which resolves the
 * Context provider once and constructs a new manager on every call, while create only wraps the
 * provider.
 */
package com.zendevan.appcore;

import android.content.Context;

import dagger.internal.Factory;

public final class ProcessLifecycleManagerFactory implements Factory<ProcessLifecycleManager> {
    private final javax.inject.Provider<Context> contextProvider;

    public ProcessLifecycleManagerFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProcessLifecycleManagerFactory create(javax.inject.Provider<Context> contextProvider) {
        return new ProcessLifecycleManagerFactory(contextProvider);
    }

    /**
     * Nothing here caches the result, so two get() calls give two managers.
     */
    public static ProcessLifecycleManager newInstance(javax.inject.Provider<Context> contextProvider) {
        return new ProcessLifecycleManager(contextProvider.get());
    }

    @Override
    public ProcessLifecycleManager get() {
        return ProcessLifecycleManagerFactory.newInstance(this.contextProvider);
    }
}
