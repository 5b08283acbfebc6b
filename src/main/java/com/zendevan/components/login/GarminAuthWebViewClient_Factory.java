/*
 * Dagger Factory for GarminAuthWebViewClient, which needs no dependencies; create always returns
 * the single shared INSTANCE, while get, provideInstance and newGarminAuthWebViewClient each build
 * a new client.
 */
package com.zendevan.components.login;

import dagger.internal.Factory;

public final class GarminAuthWebViewClient_Factory implements Factory<GarminAuthWebViewClient> {
  private static final GarminAuthWebViewClient_Factory INSTANCE = new GarminAuthWebViewClient_Factory();

  @Override
  public GarminAuthWebViewClient get() {
    return provideInstance();
  }

  public static GarminAuthWebViewClient provideInstance() {
    return new GarminAuthWebViewClient();
  }

  public static GarminAuthWebViewClient_Factory create() {
    return INSTANCE;
  }

  public static GarminAuthWebViewClient newGarminAuthWebViewClient() {
    return new GarminAuthWebViewClient();
  }
}
