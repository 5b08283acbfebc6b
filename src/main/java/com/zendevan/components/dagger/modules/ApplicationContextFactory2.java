/*
 * Turns AppServicesModule.applicationContext into a Dagger Factory for Context, fed by a Provider
 * of the Application. get() defers to provideFromProvider, which asks the provider for the
 * Application and passes it to provideNonNull for the module call and null check. The factory
 * keeps no state between calls beyond its two constructor arguments.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies Context via AppServicesModule.applicationContext. Dependents get the result of
 * getApplicationContext(), not the Application object itself.
 */
public final class ApplicationContextFactory2 implements Factory<Context> {
    private final AppServicesModule module;

    /**
     * Resolved again on each get(); whether it yields the same Application each time depends on
     * how this provider is bound.
     */
    private final Provider<Application> applicationProvider;

    public ApplicationContextFactory2(AppServicesModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Context get() {
        return provideFromProvider(module, applicationProvider);
    }

    public static ApplicationContextFactory2 create(AppServicesModule module, Provider<Application> applicationProvider) {
        return new ApplicationContextFactory2(module, applicationProvider);
    }

    public static Context provideNonNull(AppServicesModule module, Application application) {
        return Preconditions.checkNotNull(module.applicationContext(application), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Context provideFromProvider(AppServicesModule module, Provider<Application> applicationProvider) {
        return provideNonNull(module, applicationProvider.get());
    }
}
