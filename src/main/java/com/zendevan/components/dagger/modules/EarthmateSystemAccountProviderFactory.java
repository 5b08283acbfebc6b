/*
 * Makes the EarthmateSystemAccountProvider binding available as a Dagger Factory, routing each
 * get() through provideFromProvider to provideNonNull. The implementation comes from the injected
 * provider, goes through AppServicesModule.earthmateSystemAccountProvider, and is null-checked
 * before it is returned.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.EarthmateSystemAccountProviderImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds the EarthmateSystemAccountProvider interface to its implementation through
 * AppServicesModule. The module returns its argument unchanged, so no wrapper object is created.
 */
public final class EarthmateSystemAccountProviderFactory implements Factory<EarthmateSystemAccountProvider> {
    private final AppServicesModule module;
    /**
     * Asked once per get(); any caching of the implementation lies with this provider's binding,
     * so callers that need one shared instance depend on that scope.
     */
    private final Provider<EarthmateSystemAccountProviderImpl> earthmateSystemAccountProvider;

    public EarthmateSystemAccountProviderFactory(AppServicesModule module,
                                                 Provider<EarthmateSystemAccountProviderImpl> earthmateSystemAccountProvider) {
        this.module = module;
        this.earthmateSystemAccountProvider = earthmateSystemAccountProvider;
    }

    @Override
    public EarthmateSystemAccountProvider get() {
        return provideFromProvider(module, earthmateSystemAccountProvider);
    }

    public static EarthmateSystemAccountProviderFactory create(AppServicesModule module,
                                                               Provider<EarthmateSystemAccountProviderImpl> earthmateSystemAccountProvider) {
        return new EarthmateSystemAccountProviderFactory(module, earthmateSystemAccountProvider);
    }

    /**
     * A null from the module call fails at once with NullPointerException and this message, so
     * dependents never receive a null account provider.
     */
    public static EarthmateSystemAccountProvider provideNonNull(AppServicesModule module, EarthmateSystemAccountProviderImpl accountProvider) {
        return Preconditions.checkNotNull(module.earthmateSystemAccountProvider(accountProvider), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static EarthmateSystemAccountProvider provideFromProvider(AppServicesModule module,
                                                                     Provider<EarthmateSystemAccountProviderImpl> earthmateSystemAccountProvider) {
        // The implementation is resolved before the module is invoked, so a failure inside the
        // provider surfaces before the module runs.
        return provideNonNull(module, earthmateSystemAccountProvider.get());
    }
}
