/*
 * Builds SubscriptionSyncService objects for dependency injection from two providers, one for the
 * Context and one for the SubscriptionSettings.
 */
package com.zendevan.components.map;

import android.content.Context;

import com.zendevan.earthmate.SubscriptionSettings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SubscriptionSyncServiceFactory implements Factory<SubscriptionSyncService> {
  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionSettings> subscriptionSettingsProvider;

  public SubscriptionSyncServiceFactory(Provider<Context> contextProvider,
      Provider<SubscriptionSettings> subscriptionSettingsProvider) {
    this.contextProvider = contextProvider;
    this.subscriptionSettingsProvider = subscriptionSettingsProvider;
  }

  @Override
  public SubscriptionSyncService get() {
    // Nothing is cached here: each call asks both providers again and returns a new service.
    return provideInstance(contextProvider, subscriptionSettingsProvider);
  }

  public static SubscriptionSyncServiceFactory create(Provider<Context> contextProvider,
      Provider<SubscriptionSettings> subscriptionSettingsProvider) {
    return new SubscriptionSyncServiceFactory(contextProvider, subscriptionSettingsProvider);
  }

  public static SubscriptionSyncService provideInstance(Provider<Context> contextProvider,
      Provider<SubscriptionSettings> subscriptionSettingsProvider) {
    // Reads each provider once per instance, context first, matching the service constructor's
    // argument order.
    return new SubscriptionSyncService(contextProvider.get(), subscriptionSettingsProvider.get());
  }
}
