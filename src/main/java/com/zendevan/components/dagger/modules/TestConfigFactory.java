/*
 * Dagger provider for AnalyticsConfiguration. get() and provideInstance resolve the
 * TestApplicationType and pass it to provideTestConfig, which calls
 * AnalyticsModule.createAnalyticsConfiguration. That method builds the configuration with true for
 * every type except JVM_TEST; a JVM test run, for example, gets false. A null result throws
 * NullPointerException.
 */
package com.zendevan.components.dagger.modules;

import analytics.AnalyticsConfiguration;

import com.zendevan.earthmate.TestApplicationType;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestConfigFactory implements Factory<AnalyticsConfiguration> {
  /**
   * Resolved again on each get(); no configuration is cached.
   */
  private final Provider<TestApplicationType> testApplicationTypeProvider;

  public TestConfigFactory(Provider<TestApplicationType> testApplicationTypeProvider) {
    this.testApplicationTypeProvider = testApplicationTypeProvider;
  }

  @Override
  public AnalyticsConfiguration get() {
    return provideTestConfig(testApplicationTypeProvider.get());
  }

  public static TestConfigFactory create(Provider<TestApplicationType> testApplicationTypeProvider) {
    return new TestConfigFactory(testApplicationTypeProvider);
  }

  public static AnalyticsConfiguration provideInstance(Provider<TestApplicationType> testApplicationTypeProvider) {
    return provideTestConfig(testApplicationTypeProvider.get());
  }

  public static AnalyticsConfiguration provideTestConfig(TestApplicationType testApplicationType) {
    return Preconditions.checkNotNull(
        AnalyticsModule.createAnalyticsConfiguration(testApplicationType), "Cannot return null from a non-@Nullable @Provides method");
  }
}
