/*
 * Dagger provider for EventAnalytics. get() and provideInstance resolve the Application from the
 * injected provider and pass it to provideAnalyticsClient. That method calls
 * AnalyticsModule.createAnalyticsClient and turns a null result into a NullPointerException. No
 * instance is kept, so each call returns whatever that module method builds.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;

import analytics.EventAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies EventAnalytics from analytics.AnalyticsFactory.createEventLogger. A new factory runs on every
 * get().
 */
public final class AnalyticsClientFactory implements Factory<EventAnalytics> {
  /**
   * Resolved again on every get(); the factory holds no other state.
   */
  private final Provider<Application> applicationProvider;

  public AnalyticsClientFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public EventAnalytics get() {
    return provideAnalyticsClient(applicationProvider.get());
  }

  public static AnalyticsClientFactory create(Provider<Application> applicationProvider) {
    return new AnalyticsClientFactory(applicationProvider);
  }

  public static EventAnalytics provideInstance(Provider<Application> applicationProvider) {
    return provideAnalyticsClient(applicationProvider.get());
  }

  public static EventAnalytics provideAnalyticsClient(Application application) {
    return Preconditions.checkNotNull(
        AnalyticsModule.createAnalyticsClient(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
