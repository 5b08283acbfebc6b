/*
 * Dagger factory that produces an ExploreSyncStatusBuilder from a Resources provider. Each get()
 * calls newInstance, which reads the provider once and constructs a new builder.
 */
package com.zendevan.earthmate.sync;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourcesFactory implements Factory<ExploreSyncStatusBuilder> {
  private final Provider<Resources> resourcesProvider;

  public ResourcesFactory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public ExploreSyncStatusBuilder get() {
    return newInstance(resourcesProvider);
  }

  public static ResourcesFactory create(Provider<Resources> resourcesProvider) {
    return new ResourcesFactory(resourcesProvider);
  }

  /** Proxies {@link ExploreSyncStatusBuilder#ExploreSyncStatusBuilder} */
  public static ExploreSyncStatusBuilder newInstance(Provider<Resources> resourcesProvider) {
    // The provider is read only here, at construction time.
    return new ExploreSyncStatusBuilder(resourcesProvider.get());
  }
}
