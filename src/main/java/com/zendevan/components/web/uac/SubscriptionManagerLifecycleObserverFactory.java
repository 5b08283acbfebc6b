/*
 * Supplies SubscriptionManagerLifecycleObserver instances by resolving three providers, for the
 * subscriptions manager, context and event analytics, on every get() call and passing the results
 * to the observer's constructor in that order. Nothing is cached here, so two get() calls yield
 * two observers; whether they share one SubscriptionsManager depends on what its provider returns.
 */
package com.zendevan.components.web.uac;

import analytics.EventAnalytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionManagerLifecycleObserverFactory implements Factory<SubscriptionManagerLifecycleObserver> {
  private final Provider<SubscriptionsManager> subscriptionsManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EventAnalytics> eventAnalyticsProvider;

  public SubscriptionManagerLifecycleObserverFactory(
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<Context> contextProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    this.subscriptionsManagerProvider = subscriptionsManagerProvider;
    this.contextProvider = contextProvider;
    this.eventAnalyticsProvider = eventAnalyticsProvider;
  }

  public static SubscriptionManagerLifecycleObserverFactory create(
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<Context> contextProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    return new SubscriptionManagerLifecycleObserverFactory(subscriptionsManagerProvider, contextProvider, eventAnalyticsProvider);
  }

  public static SubscriptionManagerLifecycleObserver newInstance(
      Provider<SubscriptionsManager> subscriptionsManagerProvider,
      Provider<Context> contextProvider,
      Provider<EventAnalytics> eventAnalyticsProvider) {
    // Providers are resolved left to right, so the SubscriptionsManager is obtained before the
    // context and analytics, and a provider that throws stops construction before later ones run.
    return new SubscriptionManagerLifecycleObserver(subscriptionsManagerProvider.get(), contextProvider.get(), eventAnalyticsProvider.get());
  }

  @Override
  public SubscriptionManagerLifecycleObserver get() {
    return newInstance(subscriptionsManagerProvider, contextProvider, eventAnalyticsProvider);
  }
}
