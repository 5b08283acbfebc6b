/*
 * Wraps AppServicesModule.provideExpectedImeiStore as a Factory of ExpectedImeiStore. get() pulls
 * a Context from the injected provider, passes it to the module and checks that the result is
 * non-null. The two public static helpers expose the same steps, one taking a Provider and one
 * taking an already resolved Context.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import app.pairing.ExpectedImeiStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an ExpectedImeiStore through the module's provideExpectedImeiStore, making a new call
 * on every get().
 */
public final class ContextServiceFactory implements Factory<ExpectedImeiStore> {
  private final AppServicesModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public ContextServiceFactory(AppServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExpectedImeiStore get() {
    return provideService(module, contextProvider);
  }

  public static ContextServiceFactory create(AppServicesModule module,
      Provider<Context> contextProvider) {
    return new ContextServiceFactory(module, contextProvider);
  }

  /**
   * Proxies {@link AppServicesModule#provideExpectedImeiStore(Context)}.
   */
  public static ExpectedImeiStore provideService(AppServicesModule instance,
      Provider<Context> contextProvider) {
    // The provider is read here at request time, not in the constructor, so the Context is
    // resolved lazily on each call.
    return provideServiceFromContext(instance, contextProvider.get());
  }

  public static ExpectedImeiStore provideServiceFromContext(AppServicesModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideExpectedImeiStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
