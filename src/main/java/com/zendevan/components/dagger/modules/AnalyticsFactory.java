/*
 * Dagger provider for Analytics. get() and provideInstance each resolve an Application and an
 * AnalyticsConfiguration, and provideAnalytics forwards both to AnalyticsModule.createAnalytics,
 * throwing NullPointerException if it returns null. Nothing is cached between calls. This class
 * shares its simple name with analytics.AnalyticsFactory, which is why AnalyticsModule refers to
 * that class by its full name.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;

import analytics.AnalyticsConfiguration;
import analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies Analytics through the static AnalyticsModule.createAnalytics. Each get() builds
 * a new tracker from a new analytics.AnalyticsFactory unless the caller caches it.
 */
public final class AnalyticsFactory implements Factory<Analytics> {
  private final Provider<Application> applicationProvider;

  private final Provider<AnalyticsConfiguration> analyticsConfigurationProvider;

  public AnalyticsFactory(
      Provider<Application> applicationProvider,
      Provider<AnalyticsConfiguration> analyticsConfigurationProvider) {
    this.applicationProvider = applicationProvider;
    this.analyticsConfigurationProvider = analyticsConfigurationProvider;
  }

  @Override
  public Analytics get() {
    // Both providers are resolved in argument order, application first, before the module method
    // runs.
    return provideAnalytics(applicationProvider.get(), analyticsConfigurationProvider.get());
  }

  public static AnalyticsFactory create(
      Provider<Application> applicationProvider,
      Provider<AnalyticsConfiguration> analyticsConfigurationProvider) {
    return new AnalyticsFactory(applicationProvider, analyticsConfigurationProvider);
  }

  public static Analytics provideInstance(
      Provider<Application> applicationProvider,
      Provider<AnalyticsConfiguration> analyticsConfigurationProvider) {
    return provideAnalytics(applicationProvider.get(), analyticsConfigurationProvider.get());
  }

  /**
   * Static, so callers can invoke it without building a factory; get() and provideInstance both
   * end here.
   */
  public static Analytics provideAnalytics(
      Application application, AnalyticsConfiguration analyticsConfiguration) {
    return Preconditions.checkNotNull(
        AnalyticsModule.createAnalytics(application, analyticsConfiguration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
