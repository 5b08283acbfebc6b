/*
 * Dagger Factory for GarminAccountClient, holding two providers: one for
 * GarminAccountService.Factory and one for UrlFactory. Each get() asks both providers for a value
 * and passes them to a new GarminAccountClient; create only wraps the providers, and
 * newGarminAccountClient skips providers when the caller already has both objects.
 */
package com.zendevan.components.login;

import com.zendevan.components.login.util.UrlFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GarminAccountClient_Factory implements Factory<GarminAccountClient> {
  private final Provider<GarminAccountService.Factory> garminAccountServiceFactoryProvider;

  private final Provider<UrlFactory> urlFactoryProvider;

  public GarminAccountClient_Factory(
      Provider<GarminAccountService.Factory> garminAccountServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    this.garminAccountServiceFactoryProvider = garminAccountServiceFactoryProvider;
    this.urlFactoryProvider = urlFactoryProvider;
  }

  @Override
  public GarminAccountClient get() {
    // No instance is cached here, so every get() returns a new GarminAccountClient.
    return provideInstance(garminAccountServiceFactoryProvider, urlFactoryProvider);
  }

  public static GarminAccountClient provideInstance(
      Provider<GarminAccountService.Factory> garminAccountServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    // The service factory is fetched before the UrlFactory, matching the constructor's parameter
    // order; swapping them would not compile since the types differ.
    return new GarminAccountClient(garminAccountServiceFactoryProvider.get(), urlFactoryProvider.get());
  }

  public static GarminAccountClient_Factory create(
      Provider<GarminAccountService.Factory> garminAccountServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    return new GarminAccountClient_Factory(garminAccountServiceFactoryProvider, urlFactoryProvider);
  }

  /**
   * Direct construction for callers that hold both dependencies and need no provider lookup.
   */
  public static GarminAccountClient newGarminAccountClient(
      GarminAccountService.Factory garminAccountServiceFactory, UrlFactory urlFactory) {
    return new GarminAccountClient(garminAccountServiceFactory, urlFactory);
  }
}
