/*
 * Dagger Factory for GarminAuthSsoWidgetHelper, which needs only a UrlFactory. get() and
 * provideInstance build a new helper from the provider's current UrlFactory, create wraps a
 * provider, and newGarminAuthSsoWidgetHelper builds from a UrlFactory already in hand.
 */
package com.zendevan.components.login;

import com.zendevan.components.login.util.UrlFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GarminAuthSsoWidgetHelper_Factory implements Factory<GarminAuthSsoWidgetHelper> {
  private final Provider<UrlFactory> urlFactoryProvider;

  public GarminAuthSsoWidgetHelper_Factory(Provider<UrlFactory> urlFactoryProvider) {
    this.urlFactoryProvider = urlFactoryProvider;
  }

  @Override
  public GarminAuthSsoWidgetHelper get() {
    return provideInstance(urlFactoryProvider);
  }

  public static GarminAuthSsoWidgetHelper provideInstance(Provider<UrlFactory> urlFactoryProvider) {
    // The UrlFactory is fetched on every call, so a new helper is built each time and nothing is
    // cached.
    return new GarminAuthSsoWidgetHelper(urlFactoryProvider.get());
  }

  public static GarminAuthSsoWidgetHelper_Factory create(
      Provider<UrlFactory> urlFactoryProvider) {
    return new GarminAuthSsoWidgetHelper_Factory(urlFactoryProvider);
  }

  public static GarminAuthSsoWidgetHelper newGarminAuthSsoWidgetHelper(UrlFactory urlFactory) {
    return new GarminAuthSsoWidgetHelper(urlFactory);
  }
}
