/*
 * Dagger provider for the MessengerService.Factory binding. get() and provideInstance resolve an
 * OkHttpClient and pass it, with the held AppServicesModule, to provideMessengerFactory. That
 * method returns the result of messengerServiceFactory, or throws NullPointerException if it is
 * null. Neither the client nor the factory is cached here, so reuse depends on the scope of the
 * OkHttpClient provider.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.web.messenger.MessengerService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies MessengerService.Factory, not a MessengerService.
 * AppServicesModule.messengerServiceFactory builds it from the injected OkHttpClient.
 */
public final class MessengerFactoryProvider implements Factory<MessengerService.Factory> {
  /**
   * Fixed at construction; a module object is required because messengerServiceFactory is an
   * instance method.
   */
  private final AppServicesModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public MessengerFactoryProvider(
      AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public MessengerService.Factory get() {
    return provideMessengerFactory(module, okHttpClientProvider.get());
  }

  public static MessengerFactoryProvider create(
      AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new MessengerFactoryProvider(module, okHttpClientProvider);
  }

  public static MessengerService.Factory provideInstance(
      AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return provideMessengerFactory(module, okHttpClientProvider.get());
  }

  /**
   * Static entry point shared by get() and provideInstance.
   */
  public static MessengerService.Factory provideMessengerFactory(
      AppServicesModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.messengerServiceFactory(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
