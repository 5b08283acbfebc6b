package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.appcore.IntentFactory2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes AppIntentFactory as IntentFactory2 through AppModule.provideAppInterface. This is
 * separate from IntentManagerFactory, which binds IntentFactory.
 */
public final class ServiceIntentManagerFactory implements Factory<IntentFactory2> {
  private final AppModule module;

  private final Provider<AppIntentFactory> serviceIntentManagerProvider;

  public ServiceIntentManagerFactory(AppModule module,
      Provider<AppIntentFactory> serviceIntentManagerProvider) {
    this.module = module;
    this.serviceIntentManagerProvider = serviceIntentManagerProvider;
  }

  @Override
  public IntentFactory2 get() {
    return provideServiceIntentManager(module, serviceIntentManagerProvider);
  }

  public static ServiceIntentManagerFactory create(AppModule module,
      Provider<AppIntentFactory> serviceIntentManagerProvider) {
    return new ServiceIntentManagerFactory(module, serviceIntentManagerProvider);
  }

  /** Proxies {@link AppModule#provideAppInterface(AppIntentFactory)}. */
  public static IntentFactory2 provideServiceIntentManager(AppModule instance,
      Provider<AppIntentFactory> serviceIntentManagerProvider) {
    // The AppIntentFactory is fetched on every get(), with no caching here.
    return proxyProvideServiceIntentManager(instance, serviceIntentManagerProvider.get());
  }

  /** Proxies {@link AppModule#provideAppInterface(AppIntentFactory)}. */
  public static IntentFactory2 proxyProvideServiceIntentManager(AppModule instance,
      AppIntentFactory serviceIntentManager) {
    // Throws NullPointerException if provideAppInterface returns null.
    return Preconditions.checkNotNull(
        instance.provideAppInterface(serviceIntentManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
