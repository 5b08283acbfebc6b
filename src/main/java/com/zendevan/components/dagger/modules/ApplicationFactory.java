/*
 * Dagger factory for the Application binding: get() delegates to provideApplication, which fetches
 * the app from its provider and hands it to proxyProvideApplication, which in turn calls the
 * module and null-checks the result.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;

import com.zendevan.earthmate.ZendeVanApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Widens ZendeVanApplication to Application through AppModule.provideApplication.
 * ApplicationContextFactory, AppContextFactory and ResourcesFactory take this Application type as
 * input.
 */
public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  /**
   * Source of the concrete app object; it is read only inside provideApplication and not at
   * construction.
   */
  private final Provider<ZendeVanApplication> zendeVanApplicationProvider;

  public ApplicationFactory(AppModule module,
      Provider<ZendeVanApplication> zendeVanApplicationProvider) {
    this.module = module;
    this.zendeVanApplicationProvider = zendeVanApplicationProvider;
  }

  @Override
  public Application get() {
    return provideApplication(module, zendeVanApplicationProvider);
  }

  /**
   * The create method and the constructor only store their arguments, so a provider that is not
   * ready yet is not touched until get() runs.
   */
  public static ApplicationFactory create(AppModule module,
      Provider<ZendeVanApplication> zendeVanApplicationProvider) {
    return new ApplicationFactory(module, zendeVanApplicationProvider);
  }

  /** Proxies {@link AppModule#provideApplication(ZendeVanApplication)}. */
  public static Application provideApplication(AppModule instance,
      Provider<ZendeVanApplication> zendeVanApplicationProvider) {
    // The ZendeVanApplication is fetched from its provider on every call.
    return proxyProvideApplication(instance, zendeVanApplicationProvider.get());
  }

  /** Proxies {@link AppModule#provideApplication(ZendeVanApplication)}. */
  public static Application proxyProvideApplication(AppModule instance,
      ZendeVanApplication zendeVanApplication) {
    // A null result from AppModule.provideApplication is turned into a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        instance.provideApplication(zendeVanApplication),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
