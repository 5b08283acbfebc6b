package com.zendevan.components.dagger.modules;

import android.app.Application;

import analytics.AnalyticsClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AnalyticsClient from AnalyticsBuilder.createEventLogger. A new builder runs on every
 * get().
 */
public final class AnalyticsClientFactory implements Factory<AnalyticsClient> {
  private final Provider<Application> applicationProvider;

  public AnalyticsClientFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AnalyticsClient get() {
    return provideAnalyticsClient(applicationProvider.get());
  }

  public static AnalyticsClientFactory create(Provider<Application> applicationProvider) {
    return new AnalyticsClientFactory(applicationProvider);
  }

  public static AnalyticsClient provideInstance(Provider<Application> applicationProvider) {
    return provideAnalyticsClient(applicationProvider.get());
  }

  /**
   * A null client is rejected with NullPointerException.
   */
  public static AnalyticsClient provideAnalyticsClient(Application application) {
    return Preconditions.checkNotNull(
        AnalyticsModule.createAnalyticsClient(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
