/*
 * Dagger factory producing ExploreAccountUtils.AccountInfoUpdater from five untyped providers.
 * get() delegates to newInstance, which calls each provider once. It casts the results to
 * EarthmateSystemAccountProvider, ExploreStandaloneIdentityGenerator, AccountFeatureStore,
 * DeviceStore and ExploreSyncStatusBuilder, in that order, and passes them to the updater's
 * constructor. Each get() therefore builds a fresh updater with freshly fetched dependencies.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.login.EarthmateSystemAccountProvider;
import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;

public final class ExploreSyncManagerFactory implements dagger.internal.Factory<ExploreAccountUtils.AccountInfoUpdater> {

  /**
   * The providers are raw javax.inject.Provider, so a type mismatch shows up only as a
   * ClassCastException when newInstance casts the result.
   */
  private final javax.inject.Provider earthmateSystemAccountProvider;

  private final javax.inject.Provider exploreStandaloneIdentityGeneratorProvider;

  private final javax.inject.Provider featureManagerProvider;

  private final javax.inject.Provider exploreDeviceManagerProvider;

  private final javax.inject.Provider featuresFactoryProvider;

  public ExploreSyncManagerFactory(javax.inject.Provider earthmateSystemAccountProvider,
      javax.inject.Provider exploreStandaloneIdentityGeneratorProvider,
      javax.inject.Provider featureManagerProvider,
      javax.inject.Provider exploreDeviceManagerProvider,
      javax.inject.Provider featuresFactoryProvider) {
    this.earthmateSystemAccountProvider = earthmateSystemAccountProvider;
    this.exploreStandaloneIdentityGeneratorProvider = exploreStandaloneIdentityGeneratorProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.exploreDeviceManagerProvider = exploreDeviceManagerProvider;
    this.featuresFactoryProvider = featuresFactoryProvider;
  }

  /**
   * Arguments keep the constructor order, and the providers are stored as given, so none is called
   * until get() runs.
   */
  public static ExploreSyncManagerFactory create(javax.inject.Provider earthmateSystemAccountProvider,
      javax.inject.Provider exploreStandaloneIdentityGeneratorProvider,
      javax.inject.Provider featureManagerProvider,
      javax.inject.Provider exploreDeviceManagerProvider,
      javax.inject.Provider featuresFactoryProvider) {
    return new ExploreSyncManagerFactory(earthmateSystemAccountProvider, exploreStandaloneIdentityGeneratorProvider, featureManagerProvider, exploreDeviceManagerProvider, featuresFactoryProvider);
  }

  public static ExploreAccountUtils.AccountInfoUpdater newInstance(
      javax.inject.Provider earthmateSystemAccountProvider,
      javax.inject.Provider exploreStandaloneIdentityGeneratorProvider, javax.inject.Provider featureManagerProvider,
      javax.inject.Provider exploreDeviceManagerProvider,
      javax.inject.Provider featuresFactoryProvider) {
    // Field names do not match the cast types: featureManagerProvider must supply an
    // AccountFeatureStore, exploreDeviceManagerProvider a DeviceStore, and featuresFactoryProvider
    // an ExploreSyncStatusBuilder. A provider passed in the wrong slot fails only here, at run
    // time.
    return new ExploreAccountUtils.AccountInfoUpdater((EarthmateSystemAccountProvider) earthmateSystemAccountProvider.get(), (ExploreStandaloneIdentityGenerator) exploreStandaloneIdentityGeneratorProvider.get(), (AccountFeatureStore) featureManagerProvider.get(), (DeviceStore) exploreDeviceManagerProvider.get(), (ExploreSyncStatusBuilder) featuresFactoryProvider.get());
  }

  @Override
  public ExploreAccountUtils.AccountInfoUpdater get() {
    return newInstance(earthmateSystemAccountProvider, exploreStandaloneIdentityGeneratorProvider, featureManagerProvider, exploreDeviceManagerProvider, featuresFactoryProvider);
  }
}
