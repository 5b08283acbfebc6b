/*
 * Dagger factory for the ElapsedTimeSource binding: get() fetches the application from the
 * provider and hands it, with the stored module, to AppModule.provideAppState by way of two static
 * proxies.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.earthmate.ZendeVanApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds ElapsedTimeSource from ZendeVanApplication through AppModule.provideAppState. It takes
 * ZendeVanApplication directly, not the widened Application binding.
 */
public final class AppStateFactory implements Factory<ElapsedTimeSource> {
  private final AppModule module;

  private final Provider<ZendeVanApplication> applicationProvider;

  public AppStateFactory(AppModule module, Provider<ZendeVanApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ElapsedTimeSource get() {
    return provideAppState(module, applicationProvider);
  }

  /**
   * The create method and the constructor are equivalent, and neither touches the provider, so no
   * application lookup happens until get() runs.
   */
  public static AppStateFactory create(AppModule module,
      Provider<ZendeVanApplication> applicationProvider) {
    return new AppStateFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideAppState(ZendeVanApplication)}. */
  public static ElapsedTimeSource provideAppState(AppModule instance,
      Provider<ZendeVanApplication> applicationProvider) {
    // A fresh application lookup happens on each call, and this factory keeps no result between
    // calls.
    return proxyProvideAppState(instance, applicationProvider.get());
  }

  /** Proxies {@link AppModule#provideAppState(ZendeVanApplication)}. */
  public static ElapsedTimeSource proxyProvideAppState(AppModule instance,
      ZendeVanApplication application) {
    // A null from provideAppState raises a NullPointerException with this message, so consumers of
    // ElapsedTimeSource receive a non-null value.
    return Preconditions.checkNotNull(
        instance.provideAppState(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
