/*
 * get() and provideInstance resolve a UrlFactoryImpl and call provideUrlFactory. That method
 * returns the result of AppServicesModule.urlFactory for it, or throws NullPointerException when
 * that result is null. No instance is cached, so whether consumers share one UrlFactory depends on
 * the scope of the UrlFactoryImpl provider and on what urlFactory returns.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.login.util.UrlFactoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds the UrlFactory interface by passing UrlFactoryImpl through AppServicesModule.urlFactory.
 * WebServiceModule reads its endpoint bases from this binding.
 */
public final class UrlFactoryFactory implements Factory<UrlFactory> {
  private final AppServicesModule module;

  /**
   * Supplies the concrete implementation that the module exposes as the UrlFactory interface.
   */
  private final Provider<UrlFactoryImpl> urlFactoryProvider;

  public UrlFactoryFactory(
      AppServicesModule module, Provider<UrlFactoryImpl> urlFactoryProvider) {
    this.module = module;
    this.urlFactoryProvider = urlFactoryProvider;
  }

  @Override
  public UrlFactory get() {
    return provideUrlFactory(module, urlFactoryProvider.get());
  }

  public static UrlFactoryFactory create(
      AppServicesModule module, Provider<UrlFactoryImpl> urlFactoryProvider) {
    return new UrlFactoryFactory(module, urlFactoryProvider);
  }

  public static UrlFactory provideInstance(
      AppServicesModule module, Provider<UrlFactoryImpl> urlFactoryProvider) {
    return provideUrlFactory(module, urlFactoryProvider.get());
  }

  /**
   * Static, so a module and an implementation can be bound without a factory.
   */
  public static UrlFactory provideUrlFactory(
      AppServicesModule instance, UrlFactoryImpl urlFactoryImpl) {
    return Preconditions.checkNotNull(
        instance.urlFactory(urlFactoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
