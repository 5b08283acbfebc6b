/*
 * Builds DeviceSyncDataSource objects for dependency injection by holding one provider per
 * constructor dependency and resolving them on demand. The constructor and create only store the
 * providers, so nothing is resolved until get or newInstance runs. Each call to get passes all six
 * providers to newInstance. newInstance calls every provider's get once and hands the results to a
 * fresh DeviceSyncDataSource in constructor order.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.datacore.routes.RouteController;

import dagger.internal.Factory;

public final class SyncServiceFactory implements Factory<DeviceSyncDataSource> {
  /**
   * Providers are kept instead of resolved values so each built data source asks for its
   * dependencies at build time.
   */
  private final javax.inject.Provider<Context> appContextProvider;

  private final javax.inject.Provider<RouteController> routeManagerProvider;

  private final javax.inject.Provider<ExploreAccountManager> exploreAccountManagerProvider;

  private final javax.inject.Provider<SyncTimestamps> lastWebSyncSettingsProvider;

  private final javax.inject.Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider;

  private final javax.inject.Provider<ServiceIntentFactory> serviceIntentsProvider;

  /**
   * Stores the providers without calling them, so building the factory creates none of the
   * dependencies.
   */
  public SyncServiceFactory(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<RouteController> routeManagerProvider,
      javax.inject.Provider<ExploreAccountManager> exploreAccountManagerProvider,
      javax.inject.Provider<SyncTimestamps> lastWebSyncSettingsProvider,
      javax.inject.Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      javax.inject.Provider<ServiceIntentFactory> serviceIntentsProvider) {
    this.appContextProvider = appContextProvider;
    this.routeManagerProvider = routeManagerProvider;
    this.exploreAccountManagerProvider = exploreAccountManagerProvider;
    this.lastWebSyncSettingsProvider = lastWebSyncSettingsProvider;
    this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
    this.serviceIntentsProvider = serviceIntentsProvider;
  }

  @Override
  public DeviceSyncDataSource get() {
    // Every call yields a new DeviceSyncDataSource; whether the dependencies themselves are shared
    // depends on how each provider is bound.
    return newInstance(appContextProvider, routeManagerProvider, exploreAccountManagerProvider, lastWebSyncSettingsProvider, deviceConfigurationManagerProvider, serviceIntentsProvider);
  }

  /**
   * Static equivalent of the constructor, for callers that build the factory without new.
   */
  public static SyncServiceFactory create(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<RouteController> routeManagerProvider,
      javax.inject.Provider<ExploreAccountManager> exploreAccountManagerProvider,
      javax.inject.Provider<SyncTimestamps> lastWebSyncSettingsProvider,
      javax.inject.Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      javax.inject.Provider<ServiceIntentFactory> serviceIntentsProvider) {
    return new SyncServiceFactory(appContextProvider, routeManagerProvider, exploreAccountManagerProvider, lastWebSyncSettingsProvider, deviceConfigurationManagerProvider, serviceIntentsProvider);
  }

  public static DeviceSyncDataSource newInstance(javax.inject.Provider<Context> appContextProvider,
      javax.inject.Provider<RouteController> routeManagerProvider,
      javax.inject.Provider<ExploreAccountManager> exploreAccountManagerProvider,
      javax.inject.Provider<SyncTimestamps> lastWebSyncSettingsProvider,
      javax.inject.Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      javax.inject.Provider<ServiceIntentFactory> serviceIntentsProvider) {
    // Argument order must match the DeviceSyncDataSource constructor: context, route controller,
    // account manager, sync timestamps, device configuration, then service intents.
    return new DeviceSyncDataSource(appContextProvider.get(), routeManagerProvider.get(), exploreAccountManagerProvider.get(), lastWebSyncSettingsProvider.get(), deviceConfigurationManagerProvider.get(), serviceIntentsProvider.get());
  }
}
