/*
 * get() and provideInstance resolve an OkHttpClient. provideUacApi then passes it, with the held
 * AppServicesModule, to uacAccountServiceFactory and throws NullPointerException if that returns
 * null. The factory keeps only the module and the client provider, so it builds through the module
 * on every call and stores no result.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.web.uac.SubscriptionsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies SubscriptionsService.Factory from AppServicesModule.uacAccountServiceFactory, using
 * the injected OkHttpClient.
 */
public final class UacApiFactory implements Factory<SubscriptionsService.Factory> {
  /**
   * Needed because uacAccountServiceFactory is an instance method; the module is set once, in the
   * constructor.
   */
  private final AppServicesModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public UacApiFactory(AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public SubscriptionsService.Factory get() {
    return provideUacApi(module, okHttpClientProvider.get());
  }

  public static UacApiFactory create(
      AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new UacApiFactory(module, okHttpClientProvider);
  }

  public static SubscriptionsService.Factory provideInstance(
      AppServicesModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return provideUacApi(module, okHttpClientProvider.get());
  }

  /**
   * Static path for callers that already hold a client.
   */
  public static SubscriptionsService.Factory provideUacApi(
      AppServicesModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.uacAccountServiceFactory(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
