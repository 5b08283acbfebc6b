/*
 * Dagger factory that produces a Context by fetching the Application from its provider and passing
 * it to AppModule.provideAppContext. A get() call runs through provideAppContext and then
 * proxyProvideAppContext, and the last step rejects a null result with a NullPointerException that
 * carries the @Provides message.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppContextFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideAppContext(module, applicationProvider);
  }

  public static AppContextFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new AppContextFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideAppContext(Application)}. */
  public static Context provideAppContext(AppModule instance,
      Provider<Application> applicationProvider) {
    // The provider is queried on every call, so this factory caches no Application or Context.
    return proxyProvideAppContext(instance, applicationProvider.get());
  }

  /** Proxies {@link AppModule#provideAppContext(Application)}. */
  public static Context proxyProvideAppContext(AppModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideAppContext(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
