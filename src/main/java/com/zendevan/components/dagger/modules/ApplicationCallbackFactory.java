/*
 * Null-checks AnalyticsModule.createApplicationCallback for callers that already hold the
 * Analytics and Application. The listener it returns, when onCreate runs, initialises Firebase,
 * then the tracker, then passes a positive refresh interval to the tracker.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;

import analytics.Analytics;

import com.zendevan.earthmate.ZendeVanApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ApplicationCallbackFactory implements Factory<ZendeVanApplication.OnCreateListener> {
  public static ZendeVanApplication.OnCreateListener provideApplicationCallback(
      Analytics analytics, Application application) {
    return Preconditions.checkNotNull(
        AnalyticsModule.createApplicationCallback(analytics, application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
