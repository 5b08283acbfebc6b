package com.zendevan.components.login;

import com.zendevan.components.login.util.UrlFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger Factory for GarminTokenExchangerClient, which depends on a UrlFactory, a GarminSsoClient
 * and a GarminAccountClient. Each get() fetches one value from each of the three providers, in
 * that order, and passes them to a new GarminTokenExchangerClient. The client providers may
 * themselves be factories that build fresh clients on each fetch, so the instances a caller
 * receives depend on how those providers are bound.
 */
public final class GarminTokenExchangerClient_Factory implements Factory<GarminTokenExchangerClient> {
  private final Provider<UrlFactory> urlsProvider;

  /**
   * Supplies the GarminSsoClient, possibly built by a factory such as GarminSsoClient_Factory.
   */
  private final Provider<GarminSsoClient> garminSsoClientProvider;

  /**
   * Supplies the GarminAccountClient, possibly built by a factory such as
   * GarminAccountClient_Factory.
   */
  private final Provider<GarminAccountClient> garminAccountClientProvider;

  public GarminTokenExchangerClient_Factory(Provider<UrlFactory> urlsProvider,
      Provider<GarminSsoClient> garminSsoClientProvider,
      Provider<GarminAccountClient> garminAccountClientProvider) {
    this.urlsProvider = urlsProvider;
    this.garminSsoClientProvider = garminSsoClientProvider;
    this.garminAccountClientProvider = garminAccountClientProvider;
  }

  @Override
  public GarminTokenExchangerClient get() {
    // Nothing is cached, so each get() builds a new exchanger client.
    return provideInstance(urlsProvider, garminSsoClientProvider, garminAccountClientProvider);
  }

  public static GarminTokenExchangerClient provideInstance(Provider<UrlFactory> urlsProvider,
      Provider<GarminSsoClient> garminSsoClientProvider,
      Provider<GarminAccountClient> garminAccountClientProvider) {
    // Argument order is UrlFactory, then the SSO client, then the account client; the two clients
    // have different types, so a swap would not compile.
    return new GarminTokenExchangerClient(urlsProvider.get(), garminSsoClientProvider.get(), garminAccountClientProvider.get());
  }

  public static GarminTokenExchangerClient_Factory create(Provider<UrlFactory> urlsProvider,
      Provider<GarminSsoClient> garminSsoClientProvider,
      Provider<GarminAccountClient> garminAccountClientProvider) {
    return new GarminTokenExchangerClient_Factory(urlsProvider, garminSsoClientProvider, garminAccountClientProvider);
  }

  /**
   * Builds directly from the three dependencies when no provider lookup is wanted.
   */
  public static GarminTokenExchangerClient newGarminTokenExchangerClient(UrlFactory urls,
      GarminSsoClient garminSsoClient, GarminAccountClient garminAccountClient) {
    return new GarminTokenExchangerClient(urls, garminSsoClient, garminAccountClient);
  }
}
