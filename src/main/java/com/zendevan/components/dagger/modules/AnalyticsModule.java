package com.zendevan.components.dagger.modules;

import android.app.Application;

import analytics.EventAnalytics;
import analytics.AnalyticsConfiguration;
import analytics.Analytics;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.TestApplicationType;
import com.google.firebase.FirebaseApp;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the objects necessary for configuring analytics tracking.
 */
@Module
public abstract class AnalyticsModule {

  /**
   * Creates a new analytics.AnalyticsFactory on each call. The tracker is configured from the injected
   * AnalyticsConfiguration.
   */
  @Provides
  public static Analytics createAnalytics(Application application, AnalyticsConfiguration analyticsConfiguration) {
    analytics.AnalyticsFactory b = new analytics.AnalyticsFactory();
    return b.createAnalyticsTracker(application, analyticsConfiguration);
  }

  @Provides
  public static AnalyticsConfiguration createAnalyticsConfiguration(TestApplicationType applicationType) {
    // Passes false only for JVM_TEST and true for every other TestApplicationType.
    return new AnalyticsConfiguration(applicationType != TestApplicationType.JVM_TEST);
  }

  @Provides
  public static EventAnalytics createAnalyticsClient(Application application) {
    return new analytics.AnalyticsFactory().createEventLogger(application);
  }

  @Provides
  public static ZendeVanApplication.OnCreateListener createApplicationCallback(Analytics analytics, Application application) {
    return new ZendeVanApplication.OnCreateListener() {
      @Override
      public void onCreate() {
        // Firebase is initialised before the tracker. Keep this line ahead of
        // analytics.initAnalytics().
        FirebaseApp.initializeApp(application);
        analytics.initAnalytics();
        int analyticsInterval = application.getResources().getInteger(R.integer.refresh_analytics_interval);
        // Only a positive configured interval is applied.
        if (analyticsInterval > 0) {
          analytics.setBuildNumber(analyticsInterval);
        }
      }
    };
  }
}
