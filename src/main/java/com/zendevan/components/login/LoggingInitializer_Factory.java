/*
 * Builds LoggingInitializer instances from an Analytics provider. The provider is called only when
 * an instance is requested, and each get() yields a new initializer.
 */
package com.zendevan.components.login;

import analytics.Analytics;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoggingInitializer_Factory implements Factory<LoggingInitializer> {
  private final Provider<Analytics> analyticsProvider;

  public LoggingInitializer_Factory(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LoggingInitializer get() {
    return provideInstance(analyticsProvider);
  }

  public static LoggingInitializer_Factory create(Provider<Analytics> analyticsProvider) {
    return new LoggingInitializer_Factory(analyticsProvider);
  }

  /**
   * Makes one provider call per instance; whether the Analytics object is shared depends on the
   * provider.
   */
  public static LoggingInitializer provideInstance(Provider<Analytics> analyticsProvider) {
    return new LoggingInitializer(analyticsProvider.get());
  }

  /**
   * For callers that already hold an Analytics object.
   */
  public static LoggingInitializer newLoggingInitializer(Analytics analytics) {
    return new LoggingInitializer(analytics);
  }
}
