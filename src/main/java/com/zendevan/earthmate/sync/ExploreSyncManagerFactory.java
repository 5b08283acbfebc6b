package com.zendevan.earthmate.sync;

import com.zendevan.components.login.EarthmateSystemAccountProvider;
import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;

/**
 * Dagger factory that builds a new AccountInfoUpdater on every get(); providers are stored untyped
 * and cast only when invoked.
 */
public final class ExploreSyncManagerFactory implements dagger.internal.Factory<ExploreAccountUtils.AccountInfoUpdater> {

  private final inject.Provider earthmateSystemAccountProvider;

  private final inject.Provider exploreStandaloneIdentityGeneratorProvider;

  private final inject.Provider featureManagerProvider;

  private final inject.Provider exploreDeviceManagerProvider;

  private final inject.Provider featuresFactoryProvider;

  public ExploreSyncManagerFactory(inject.Provider earthmateSystemAccountProvider,
      inject.Provider exploreStandaloneIdentityGeneratorProvider,
      inject.Provider featureManagerProvider,
      inject.Provider exploreDeviceManagerProvider,
      inject.Provider featuresFactoryProvider) {
    this.earthmateSystemAccountProvider = earthmateSystemAccountProvider;
    this.exploreStandaloneIdentityGeneratorProvider = exploreStandaloneIdentityGeneratorProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.exploreDeviceManagerProvider = exploreDeviceManagerProvider;
    this.featuresFactoryProvider = featuresFactoryProvider;
  }

  public static ExploreSyncManagerFactory create(inject.Provider earthmateSystemAccountProvider,
      inject.Provider exploreStandaloneIdentityGeneratorProvider,
      inject.Provider featureManagerProvider,
      inject.Provider exploreDeviceManagerProvider,
      inject.Provider featuresFactoryProvider) {
    // Only wraps the providers; nothing is resolved until get() is called.
    return new ExploreSyncManagerFactory(earthmateSystemAccountProvider, exploreStandaloneIdentityGeneratorProvider, featureManagerProvider, exploreDeviceManagerProvider, featuresFactoryProvider);
  }

  public static ExploreAccountUtils.AccountInfoUpdater newInstance(
      inject.Provider earthmateSystemAccountProvider,
      inject.Provider exploreStandaloneIdentityGeneratorProvider, inject.Provider featureManagerProvider,
      inject.Provider exploreDeviceManagerProvider,
      inject.Provider featuresFactoryProvider) {
    // Each cast must match the constructor parameter in the same position; a provider that yields
    // another type throws ClassCastException here.
    return new ExploreAccountUtils.AccountInfoUpdater((EarthmateSystemAccountProvider) earthmateSystemAccountProvider.get(), (ExploreStandaloneIdentityGenerator) exploreStandaloneIdentityGeneratorProvider.get(), (AccountFeatureStore) featureManagerProvider.get(), (DeviceStore) exploreDeviceManagerProvider.get(), (ExploreSyncStatusBuilder) featuresFactoryProvider.get());
  }

  @Override
  public ExploreAccountUtils.AccountInfoUpdater get() {
    // Every call resolves all five providers again instead of reusing earlier results.
    return newInstance(earthmateSystemAccountProvider, exploreStandaloneIdentityGeneratorProvider, featureManagerProvider, exploreDeviceManagerProvider, featuresFactoryProvider);
  }
}
