/*
 * Builds ResourceBackedFlags from providers for the context, resources and shared preferences.
 * get() goes through the static provideInstance, which reads each provider once and calls the
 * constructor, so each call yields a new flags object. create is a static shortcut for the
 * constructor.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ResourceBackedFlagsFactory implements Factory<ResourceBackedFlags> {
  private final Provider<Context> contextProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public ResourceBackedFlagsFactory(Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider, Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ResourceBackedFlags get() {
    // Each call returns a new ResourceBackedFlags.
    return provideInstance(contextProvider, resourcesProvider, preferencesProvider);
  }

  public static ResourceBackedFlagsFactory create(Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider, Provider<SharedPreferences> preferencesProvider) {
    return new ResourceBackedFlagsFactory(contextProvider, resourcesProvider, preferencesProvider);
  }

  public static ResourceBackedFlags provideInstance(Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider, Provider<SharedPreferences> preferencesProvider) {
    // The provider values are passed in constructor order.
    return new ResourceBackedFlags(contextProvider.get(), resourcesProvider.get(), preferencesProvider.get());
  }
}
