/*
 * Supplies SubscriptionsManager instances: get() resolves the context, messenger client, login
 * manager and event analytics providers and passes the results, in that order, to the
 * SubscriptionsManager constructor. The factory holds only the four providers and caches nothing,
 * so each get() constructs a separate manager.
 */
package com.zendevan.components.web.uac;

import analytics.EventAnalytics;

import android.content.Context;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.presets.GarminMessengerClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionsManagerFactory implements Factory<SubscriptionsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<GarminMessengerClient> messengerClientProvider;

  private final Provider<LogInManager> logInManagerProvider;

  private final Provider<EventAnalytics> eventAnalyticsProvider;

  public SubscriptionsManagerFactory(
      Provider<Context> contextProvider,
      Provider<GarminMessengerClient> messengerClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    this.contextProvider = contextProvider;
    this.messengerClientProvider = messengerClientProvider;
    this.logInManagerProvider = logInManagerProvider;
    this.eventAnalyticsProvider = eventAnalyticsProvider;
  }

  /**
   * Static alias for the constructor that checks none of its arguments, so a null provider fails
   * only later, at get().
   */
  public static SubscriptionsManagerFactory create(
      Provider<Context> contextProvider,
      Provider<GarminMessengerClient> messengerClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    return new SubscriptionsManagerFactory(contextProvider, messengerClientProvider, logInManagerProvider, eventAnalyticsProvider);
  }

  public static SubscriptionsManager newInstance(
      Provider<Context> contextProvider,
      Provider<GarminMessengerClient> messengerClientProvider,
      Provider<LogInManager> logInManagerProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    // Every provider's get() happens here and only here; the constructor above does nothing but
    // assign fields.
    return new SubscriptionsManager(contextProvider.get(), messengerClientProvider.get(), logInManagerProvider.get(), eventAnalyticsProvider.get());
  }

  @Override
  public SubscriptionsManager get() {
    return newInstance(contextProvider, messengerClientProvider, logInManagerProvider, eventAnalyticsProvider);
  }
}
