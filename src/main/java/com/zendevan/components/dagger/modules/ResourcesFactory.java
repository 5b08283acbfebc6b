/*
 * Dagger factory for Resources: get() takes the Application from its provider and passes it
 * through two static proxies to AppModule.provideResources, then null-checks the result.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  /**
   * Read on each get(); the factory keeps no Application or Resources between calls.
   */
  private final Provider<Application> applicationProvider;

  public ResourcesFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Resources get() {
    return provideResources(module, applicationProvider);
  }

  /**
   * The create method only stores its arguments, so the provider is not read until get() runs.
   */
  public static ResourcesFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new ResourcesFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#provideResources(Application)}. */
  public static Resources provideResources(AppModule instance,
      Provider<Application> applicationProvider) {
    return proxyProvideResources(instance, applicationProvider.get());
  }

  /** Proxies {@link AppModule#provideResources(Application)}. */
  public static Resources proxyProvideResources(AppModule instance, Application application) {
    // A null Resources from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideResources(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
