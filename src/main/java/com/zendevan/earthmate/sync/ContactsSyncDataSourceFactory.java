/*
 * Dagger factory that builds a ContactsSyncDataSource from three providers. get() delegates to the
 * static newInstance, which calls get() once on each provider and passes the results to the
 * constructor, so every get() yields a new data source. create is the static entry point that
 * builds the factory itself.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.ExploreAccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactsSyncDataSourceFactory implements Factory<ContactsSyncDataSource> {
  private final Provider<Context> contextProvider;
  private final Provider<ExploreAccountManager> exploreAccountManagerProvider;
  private final Provider<ServiceIntentFactory> serviceIntentsProvider;

  public ContactsSyncDataSourceFactory(
      Provider<Context> contextProvider,
      Provider<ExploreAccountManager> exploreAccountManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider) {
    this.contextProvider = contextProvider;
    this.exploreAccountManagerProvider = exploreAccountManagerProvider;
    this.serviceIntentsProvider = serviceIntentsProvider;
  }

  @Override
  public ContactsSyncDataSource get() {
    // Nothing is cached here, so each call constructs a separate ContactsSyncDataSource.
    return newInstance(contextProvider, exploreAccountManagerProvider, serviceIntentsProvider);
  }

  public static ContactsSyncDataSourceFactory create(
      Provider<Context> contextProvider,
      Provider<ExploreAccountManager> exploreAccountManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider) {
    return new ContactsSyncDataSourceFactory(
        contextProvider, exploreAccountManagerProvider, serviceIntentsProvider);
  }

  /** Proxies {@link ContactsSyncDataSource#ContactsSyncDataSource} */
  public static ContactsSyncDataSource newInstance(
      Provider<Context> contextProvider,
      Provider<ExploreAccountManager> exploreAccountManagerProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider) {
    // The providers are read in constructor-argument order: context, account manager, then service
    // intents.
    return new ContactsSyncDataSource(
        contextProvider.get(),
        exploreAccountManagerProvider.get(),
        serviceIntentsProvider.get());
  }
}
