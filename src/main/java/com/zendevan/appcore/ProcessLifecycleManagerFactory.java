package com.zendevan.appcore;

import javax.inject.Provider;
import android.content.Context;

import dagger.internal.Factory;

public final class ProcessLifecycleManagerFactory implements Factory<ProcessLifecycleManager> {
    private final Provider<Context> contextProvider;

    public ProcessLifecycleManagerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProcessLifecycleManagerFactory create(Provider<Context> contextProvider) {
        return new ProcessLifecycleManagerFactory(contextProvider);
    }

    /**
     * Constructs a new ProcessLifecycleManager on every call. This factory keeps no instance of
     * its own.
     */
    public static ProcessLifecycleManager newInstance(Provider<Context> contextProvider) {
        return new ProcessLifecycleManager((Context) contextProvider.get());
    }

    @Override
    public ProcessLifecycleManager get() {
        return ProcessLifecycleManagerFactory.newInstance(this.contextProvider);
    }
}
