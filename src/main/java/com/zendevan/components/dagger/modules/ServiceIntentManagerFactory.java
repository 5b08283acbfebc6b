/*
 * Dagger factory for ServiceIntentFactory: get() reads an AppIntentFactory from its provider and
 * passes it through provideServiceIntentManager and proxyProvideServiceIntentManager to
 * AppModule.provideAppInterface, whose result is null-checked before it is returned.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes AppIntentFactory as ServiceIntentFactory through AppModule.provideAppInterface. This is
 * separate from IntentManagerFactory, which binds IntentFactory.
 */
public final class ServiceIntentManagerFactory implements Factory<ServiceIntentFactory> {
  private final AppModule module;

  /**
   * Provider of the concrete intent factory, queried once per get(), so sharing follows the
   * AppIntentFactory binding rather than this class.
   */
  private final Provider<AppIntentFactory> serviceIntentManagerProvider;

  public ServiceIntentManagerFactory(AppModule module,
      Provider<AppIntentFactory> serviceIntentManagerProvider) {
    this.module = module;
    this.serviceIntentManagerProvider = serviceIntentManagerProvider;
  }

  @Override
  public ServiceIntentFactory get() {
    return provideServiceIntentManager(module, serviceIntentManagerProvider);
  }

  public static ServiceIntentManagerFactory create(AppModule module,
      Provider<AppIntentFactory> serviceIntentManagerProvider) {
    // Neither create nor the constructor reads the provider, so building this factory does not
    // bring an AppIntentFactory into being.
    return new ServiceIntentManagerFactory(module, serviceIntentManagerProvider);
  }

  /** Proxies {@link AppModule#provideAppInterface(AppIntentFactory)}. */
  public static ServiceIntentFactory provideServiceIntentManager(AppModule instance,
      Provider<AppIntentFactory> serviceIntentManagerProvider) {
    return proxyProvideServiceIntentManager(instance, serviceIntentManagerProvider.get());
  }

  /** Proxies {@link AppModule#provideAppInterface(AppIntentFactory)}. */
  public static ServiceIntentFactory proxyProvideServiceIntentManager(AppModule instance,
      AppIntentFactory serviceIntentManager) {
    // A null from provideAppInterface is turned into a NullPointerException that carries this
    // message, so callers of get() receive either a non-null ServiceIntentFactory or an exception.
    return Preconditions.checkNotNull(
        instance.provideAppInterface(serviceIntentManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
