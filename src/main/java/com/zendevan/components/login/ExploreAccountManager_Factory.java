/*
 * Dagger Factory for ExploreAccountManager: get() builds a new instance each time from the
 * LogInManager its provider supplies, create wraps a provider in a factory, and
 * newExploreAccountManager builds directly from a LogInManager.
 */
package com.zendevan.components.login;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExploreAccountManager_Factory implements Factory<ExploreAccountManager> {
  private final Provider<LogInManager> logInManagerProvider;

  public ExploreAccountManager_Factory(Provider<LogInManager> logInManagerProvider) {
    this.logInManagerProvider = logInManagerProvider;
  }

  @Override
  public ExploreAccountManager get() {
    // The provider is queried on every get(), so whether callers share one LogInManager depends on
    // how that provider is bound, not on this factory.
    return provideInstance(logInManagerProvider);
  }

  public static ExploreAccountManager provideInstance(Provider<LogInManager> logInManagerProvider) {
    return new ExploreAccountManager(logInManagerProvider.get());
  }

  public static ExploreAccountManager_Factory create(Provider<LogInManager> logInManagerProvider) {
    return new ExploreAccountManager_Factory(logInManagerProvider);
  }

  public static ExploreAccountManager newExploreAccountManager(LogInManager logInManager) {
    return new ExploreAccountManager(logInManager);
  }
}
