package com.zendevan.earthmate.sync;

import android.content.Context;

import com.zendevan.appcore.IntentFactory2;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.datacore.routes.RouteController;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() reads all six providers again and builds a new DeviceSyncDataSource;
 * nothing is cached here.
 */
public final class SyncServiceFactory implements Factory<DeviceSyncDataSource> {
  private final h2.a_2<Context> appContextProvider;

  private final h2.a_2<RouteController> routeManagerProvider;

  private final h2.a_2<ExploreAccountManager> exploreAccountManagerProvider;

  private final h2.a_2<SyncTimestamps> lastWebSyncSettingsProvider;

  private final h2.a_2<DeviceConfigurationRepository> deviceConfigurationManagerProvider;

  private final h2.a_2<IntentFactory2> serviceIntentsProvider;

  public SyncServiceFactory(h2.a_2<Context> appContextProvider,
      h2.a_2<RouteController> routeManagerProvider,
      h2.a_2<ExploreAccountManager> exploreAccountManagerProvider,
      h2.a_2<SyncTimestamps> lastWebSyncSettingsProvider,
      h2.a_2<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      h2.a_2<IntentFactory2> serviceIntentsProvider) {
    this.appContextProvider = appContextProvider;
    this.routeManagerProvider = routeManagerProvider;
    this.exploreAccountManagerProvider = exploreAccountManagerProvider;
    this.lastWebSyncSettingsProvider = lastWebSyncSettingsProvider;
    this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
    this.serviceIntentsProvider = serviceIntentsProvider;
  }

  @Override
  public DeviceSyncDataSource get() {
    return newInstance(appContextProvider, routeManagerProvider, exploreAccountManagerProvider, lastWebSyncSettingsProvider, deviceConfigurationManagerProvider, serviceIntentsProvider);
  }

  /**
   * Only wraps the providers; nothing is resolved until get().
   */
  public static SyncServiceFactory create(h2.a_2<Context> appContextProvider,
      h2.a_2<RouteController> routeManagerProvider,
      h2.a_2<ExploreAccountManager> exploreAccountManagerProvider,
      h2.a_2<SyncTimestamps> lastWebSyncSettingsProvider,
      h2.a_2<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      h2.a_2<IntentFactory2> serviceIntentsProvider) {
    return new SyncServiceFactory(appContextProvider, routeManagerProvider, exploreAccountManagerProvider, lastWebSyncSettingsProvider, deviceConfigurationManagerProvider, serviceIntentsProvider);
  }

  /**
   * Arguments are passed in DeviceSyncDataSource's constructor order, and each provider is read
   * exactly once per call.
   */
  public static DeviceSyncDataSource newInstance(h2.a_2<Context> appContextProvider,
      h2.a_2<RouteController> routeManagerProvider,
      h2.a_2<ExploreAccountManager> exploreAccountManagerProvider,
      h2.a_2<SyncTimestamps> lastWebSyncSettingsProvider,
      h2.a_2<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      h2.a_2<IntentFactory2> serviceIntentsProvider) {
    return new DeviceSyncDataSource(appContextProvider.get(), routeManagerProvider.get(), exploreAccountManagerProvider.get(), lastWebSyncSettingsProvider.get(), deviceConfigurationManagerProvider.get(), serviceIntentsProvider.get());
  }
}
