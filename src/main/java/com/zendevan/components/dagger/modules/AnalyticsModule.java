package com.zendevan.components.dagger.modules;

import android.app.Application;

import analytics.AnalyticsBuilder;
import analytics.AnalyticsClient;
import analytics.AnalyticsConfiguration;
import analytics.AnalyticsTracker;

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
   * Creates a new AnalyticsBuilder on each call. The tracker is configured from the injected
   * AnalyticsConfiguration.
   */
  @Provides
  public static AnalyticsTracker createAnalytics(Application application, AnalyticsConfiguration analyticsConfiguration) {
    AnalyticsBuilder b = new AnalyticsBuilder();
    return b.createAnalyticsTracker(application, analyticsConfiguration);
  }

  @Provides
  public static AnalyticsConfiguration createAnalyticsConfiguration(TestApplicationType applicationType) {
    // Passes false only for JVM_TEST and true for every other TestApplicationType.
    return new AnalyticsConfiguration(applicationType != TestApplicationType.JVM_TEST);
  }

  @Provides
  public static AnalyticsClient createAnalyticsClient(Application application) {
    return new AnalyticsBuilder().createEventLogger(application);
  }

  @Provides
  public static ZendeVanApplication.OnCreateListener createApplicationCallback(AnalyticsTracker analytics, Application application) {
    return new ZendeVanApplication.OnCreateListener() {
      @Override
      public void onCreate() {
        // Firebase is initialised before the tracker. Keep this line ahead of
        // analytics.initialize().
        FirebaseApp.initializeApp(application);
        analytics.initialize();
        int analyticsInterval = application.getResources().getInteger(R.integer.refresh_analytics_interval);
        // Only a positive configured interval is applied.
        if (analyticsInterval > 0) {
          analytics.setRefreshInterval(analyticsInterval);
        }
      }
    };
  }
}
