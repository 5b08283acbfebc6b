/*
 * Dagger factory for a Context binding: get() takes the Application from its provider and passes
 * it to AppModule.provideApplicationContext through two static proxies. It has the same structure
 * as AppContextFactory but calls a different module method.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationContextFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, applicationProvider);
  }

  public static ApplicationContextFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new ApplicationContextFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideApplicationContext(Application)}. */
  public static Context provideContext(AppModule instance,
      Provider<Application> applicationProvider) {
    // The provider is read again on each call, and nothing is cached in this factory.
    return proxyProvideContext(instance, applicationProvider.get());
  }

  /** Proxies {@link AppModule#provideApplicationContext(Application)}. */
  public static Context proxyProvideContext(AppModule instance, Application application) {
    // A null from provideApplicationContext becomes a NullPointerException that carries this
    // message.
    return Preconditions.checkNotNull(
        instance.provideApplicationContext(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
