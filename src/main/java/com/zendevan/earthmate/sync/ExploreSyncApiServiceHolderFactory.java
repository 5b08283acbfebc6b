package com.zendevan.earthmate.sync;

import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LogInManager;

import okhttp3.OkHttpClient;

/**
 * Dagger factory; each get() builds a new holder with its own empty service cache.
 */
public final class ExploreSyncApiServiceHolderFactory implements dagger.internal.Factory<ExploreSyncApiServiceHolder> {

  private final inject.Provider exploreAccountManagerProvider;

  private final inject.Provider logInManagerProvider;

  private final inject.Provider unauthenticatedHttpClientProvider;

  public ExploreSyncApiServiceHolderFactory(inject.Provider exploreAccountManagerProvider,
      inject.Provider logInManagerProvider,
      inject.Provider unauthenticatedHttpClientProvider) {
    this.exploreAccountManagerProvider = exploreAccountManagerProvider;
    this.logInManagerProvider = logInManagerProvider;
    this.unauthenticatedHttpClientProvider = unauthenticatedHttpClientProvider;
  }

  public static ExploreSyncApiServiceHolderFactory create(
      inject.Provider exploreAccountManagerProvider,
      inject.Provider logInManagerProvider,
      inject.Provider unauthenticatedHttpClientProvider) {
    return new ExploreSyncApiServiceHolderFactory(exploreAccountManagerProvider, logInManagerProvider, unauthenticatedHttpClientProvider);
  }

  public static ExploreSyncApiServiceHolder newInstance(
      inject.Provider exploreAccountManagerProvider,
      inject.Provider logInManagerProvider,
      inject.Provider unauthenticatedHttpClientProvider) {
    // Casts follow the constructor order: account manager, login manager, then the unauthenticated
    // HTTP client.
    return new ExploreSyncApiServiceHolder((ExploreAccountManager) exploreAccountManagerProvider.get(), (LogInManager) logInManagerProvider.get(), (OkHttpClient) unauthenticatedHttpClientProvider.get());
  }

  @Override
  public ExploreSyncApiServiceHolder get() {
    return newInstance(exploreAccountManagerProvider, logInManagerProvider, unauthenticatedHttpClientProvider);
  }
}
