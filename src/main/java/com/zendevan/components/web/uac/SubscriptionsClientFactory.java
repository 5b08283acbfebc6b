/*
 * Supplies SubscriptionsClient instances by resolving a SubscriptionsService.Factory and a
 * UrlFactory from their providers on each get() and handing both to the client's constructor.
 * Nothing is cached, so every call returns a new client.
 */
package com.zendevan.components.web.uac;

import com.zendevan.components.login.util.UrlFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionsClientFactory implements Factory<SubscriptionsClient> {
  private final Provider<SubscriptionsService.Factory> subscriptionsServiceFactoryProvider;

  private final Provider<UrlFactory> urlFactoryProvider;

  public SubscriptionsClientFactory(Provider<SubscriptionsService.Factory> subscriptionsServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    this.subscriptionsServiceFactoryProvider = subscriptionsServiceFactoryProvider;
    this.urlFactoryProvider = urlFactoryProvider;
  }

  public static SubscriptionsClientFactory create(
      Provider<SubscriptionsService.Factory> subscriptionsServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    return new SubscriptionsClientFactory(subscriptionsServiceFactoryProvider, urlFactoryProvider);
  }

  public static SubscriptionsClient newInstance(Provider<SubscriptionsService.Factory> subscriptionsServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    // Both providers are read only at this point, so the client gets whatever each binding returns
    // at the moment of the call, not at factory creation.
    return new SubscriptionsClient(subscriptionsServiceFactoryProvider.get(), urlFactoryProvider.get());
  }

  @Override
  public SubscriptionsClient get() {
    return newInstance(subscriptionsServiceFactoryProvider, urlFactoryProvider);
  }
}
