/*
 * Dagger factory that builds an ExploreSyncApiServiceHolder from three untyped providers. get()
 * calls newInstance, which pulls the account manager, login manager and HTTP client from their
 * providers. It casts each result to the constructor's parameter type, so a provider that supplies
 * another type fails with ClassCastException at that point. Each get() constructs a new holder, so
 * separate calls yield separate service caches.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LogInManager;

import okhttp3.OkHttpClient;

public final class ExploreSyncApiServiceHolderFactory implements dagger.internal.Factory<ExploreSyncApiServiceHolder> {

  private final javax.inject.Provider exploreAccountManagerProvider;

  private final javax.inject.Provider logInManagerProvider;

  private final javax.inject.Provider unauthenticatedHttpClientProvider;

  public ExploreSyncApiServiceHolderFactory(javax.inject.Provider exploreAccountManagerProvider,
      javax.inject.Provider logInManagerProvider,
      javax.inject.Provider unauthenticatedHttpClientProvider) {
    this.exploreAccountManagerProvider = exploreAccountManagerProvider;
    this.logInManagerProvider = logInManagerProvider;
    this.unauthenticatedHttpClientProvider = unauthenticatedHttpClientProvider;
  }

  public static ExploreSyncApiServiceHolderFactory create(
      javax.inject.Provider exploreAccountManagerProvider,
      javax.inject.Provider logInManagerProvider,
      javax.inject.Provider unauthenticatedHttpClientProvider) {
    return new ExploreSyncApiServiceHolderFactory(exploreAccountManagerProvider, logInManagerProvider, unauthenticatedHttpClientProvider);
  }

  /**
   * Providers are read in constructor order (account manager, login manager, then HTTP client), so
   * create must receive them in that same order.
   */
  public static ExploreSyncApiServiceHolder newInstance(
      javax.inject.Provider exploreAccountManagerProvider,
      javax.inject.Provider logInManagerProvider,
      javax.inject.Provider unauthenticatedHttpClientProvider) {
    return new ExploreSyncApiServiceHolder((ExploreAccountManager) exploreAccountManagerProvider.get(), (LogInManager) logInManagerProvider.get(), (OkHttpClient) unauthenticatedHttpClientProvider.get());
  }

  @Override
  public ExploreSyncApiServiceHolder get() {
    return newInstance(exploreAccountManagerProvider, logInManagerProvider, unauthenticatedHttpClientProvider);
  }
}
