/*
 * Dagger factory that builds a new AppIntentFactory on each get(), taking a Context and Resources
 * from its two providers at that moment. create() wraps the providers in a factory. The static
 * newInstance() does the construction, so it can be called without a factory instance.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppIntentFactoryFactory implements Factory<AppIntentFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  public AppIntentFactoryFactory(
      Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public AppIntentFactory get() {
    return newInstance(contextProvider, resourcesProvider);
  }

  public static AppIntentFactoryFactory create(
      Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    return new AppIntentFactoryFactory(contextProvider, resourcesProvider);
  }

  public static AppIntentFactory newInstance(
      Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    return new AppIntentFactory(contextProvider.get(), resourcesProvider.get());
  }
}
