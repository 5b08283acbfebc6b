/*
 * Dagger Factory for GarminSsoClient with two providers, one for GarminSsoService.Factory and one
 * for UrlFactory. get() fetches a value from each and passes them to a new GarminSsoClient; create
 * only stores the providers, and newGarminSsoClient builds from objects the caller already holds.
 */
package com.zendevan.components.login;

import com.zendevan.components.login.util.UrlFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GarminSsoClient_Factory implements Factory<GarminSsoClient> {
  private final Provider<GarminSsoService.Factory> garminSsoServiceFactoryProvider;

  private final Provider<UrlFactory> urlFactoryProvider;

  public GarminSsoClient_Factory(
      Provider<GarminSsoService.Factory> garminSsoServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    this.garminSsoServiceFactoryProvider = garminSsoServiceFactoryProvider;
    this.urlFactoryProvider = urlFactoryProvider;
  }

  @Override
  public GarminSsoClient get() {
    return provideInstance(garminSsoServiceFactoryProvider, urlFactoryProvider);
  }

  public static GarminSsoClient provideInstance(
      Provider<GarminSsoService.Factory> garminSsoServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    // The service factory comes first and UrlFactory second, as the GarminSsoClient constructor
    // expects; every call makes a new client.
    return new GarminSsoClient(garminSsoServiceFactoryProvider.get(), urlFactoryProvider.get());
  }

  public static GarminSsoClient_Factory create(
      Provider<GarminSsoService.Factory> garminSsoServiceFactoryProvider,
      Provider<UrlFactory> urlFactoryProvider) {
    return new GarminSsoClient_Factory(garminSsoServiceFactoryProvider, urlFactoryProvider);
  }

  /**
   * Builds without providers, for callers that already hold a service factory and a UrlFactory.
   */
  public static GarminSsoClient newGarminSsoClient(GarminSsoService.Factory garminSsoServiceFactory,
      UrlFactory urlFactory) {
    return new GarminSsoClient(garminSsoServiceFactory, urlFactory);
  }
}
