/*
 * Dagger Factory for LogInManagerInitializer, holding seven providers: LogInManager,
 * DeviceConfigurationRepository, AccountFeatureStore, DeviceStore, IridiumCallbacks,
 * EnvironmentResetter and SyncDataCleaner. get() fetches one value from each provider and builds a
 * new initializer; create only wraps the providers, and newLogInManagerInitializer builds from
 * objects already in hand. The LogInManager supplied here is the one whose init will later receive
 * the other six.
 */
package com.zendevan.components.login;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.EnvironmentResetter;
import com.zendevan.components.iridium.IridiumCallbacks;
import com.zendevan.earthmate.sync.ExploreAccountUtils.SyncDataCleaner;

public final class LogInManagerInitializer_Factory implements Factory<LogInManagerInitializer> {
  /**
   * One provider per constructor parameter of LogInManagerInitializer, held in the same order as
   * that constructor's parameters; the field names do not always match the type names, so pair
   * them by type.
   */
  private final Provider<LogInManager> logInManagerProvider;

  private final Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider;

  private final Provider<AccountFeatureStore> exploreFeatureManagerProvider;

  private final Provider<DeviceStore> exploreDeviceManagerProvider;

  private final Provider<IridiumCallbacks> sppWirelessHandlerThreadProvider;

  private final Provider<EnvironmentResetter> transientComponentManagerProvider;

  private final Provider<SyncDataCleaner> deletesSyncedInfoProvider;

  /**
   * Only stores the providers; no provider is queried until get or provideInstance runs.
   */
  public LogInManagerInitializer_Factory(Provider<LogInManager> logInManagerProvider,
      Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      Provider<AccountFeatureStore> exploreFeatureManagerProvider,
      Provider<DeviceStore> exploreDeviceManagerProvider,
      Provider<IridiumCallbacks> sppWirelessHandlerThreadProvider,
      Provider<EnvironmentResetter> transientComponentManagerProvider,
      Provider<SyncDataCleaner> deletesSyncedInfoProvider) {
    this.logInManagerProvider = logInManagerProvider;
    this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
    this.exploreFeatureManagerProvider = exploreFeatureManagerProvider;
    this.exploreDeviceManagerProvider = exploreDeviceManagerProvider;
    this.sppWirelessHandlerThreadProvider = sppWirelessHandlerThreadProvider;
    this.transientComponentManagerProvider = transientComponentManagerProvider;
    this.deletesSyncedInfoProvider = deletesSyncedInfoProvider;
  }

  @Override
  public LogInManagerInitializer get() {
    // Passes all seven providers in constructor order; each get() therefore fetches seven values
    // and builds a new LogInManagerInitializer.
    return provideInstance(logInManagerProvider, deviceConfigurationManagerProvider, exploreFeatureManagerProvider, exploreDeviceManagerProvider, sppWirelessHandlerThreadProvider, transientComponentManagerProvider, deletesSyncedInfoProvider);
  }

  public static LogInManagerInitializer provideInstance(
      Provider<LogInManager> logInManagerProvider,
      Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      Provider<AccountFeatureStore> exploreFeatureManagerProvider,
      Provider<DeviceStore> exploreDeviceManagerProvider,
      Provider<IridiumCallbacks> sppWirelessHandlerThreadProvider,
      Provider<EnvironmentResetter> transientComponentManagerProvider,
      Provider<SyncDataCleaner> deletesSyncedInfoProvider) {
    // Each provider is fetched left to right, LogInManager first and SyncDataCleaner last, and the
    // results go straight into the constructor in that order. If any provider throws, no
    // initializer is built and the providers later in the list are never asked.
    return new LogInManagerInitializer(logInManagerProvider.get(), deviceConfigurationManagerProvider.get(), exploreFeatureManagerProvider.get(), exploreDeviceManagerProvider.get(), sppWirelessHandlerThreadProvider.get(), transientComponentManagerProvider.get(), deletesSyncedInfoProvider.get());
  }

  /**
   * Wraps the seven providers without fetching any of them, so building the factory has no side
   * effects on its dependencies.
   */
  public static LogInManagerInitializer_Factory create(
      Provider<LogInManager> logInManagerProvider,
      Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider,
      Provider<AccountFeatureStore> exploreFeatureManagerProvider,
      Provider<DeviceStore> exploreDeviceManagerProvider,
      Provider<IridiumCallbacks> sppWirelessHandlerThreadProvider,
      Provider<EnvironmentResetter> transientComponentManagerProvider,
      Provider<SyncDataCleaner> deletesSyncedInfoProvider) {
    return new LogInManagerInitializer_Factory(logInManagerProvider, deviceConfigurationManagerProvider, exploreFeatureManagerProvider, exploreDeviceManagerProvider, sppWirelessHandlerThreadProvider, transientComponentManagerProvider, deletesSyncedInfoProvider);
  }

  /**
   * Direct construction for callers that hold all seven dependencies; argument order matches the
   * constructor, so code changing one must change the other.
   */
  public static LogInManagerInitializer newLogInManagerInitializer(LogInManager logInManager,
      DeviceConfigurationRepository deviceConfigurationManager,
      AccountFeatureStore exploreFeatureManagerCompat,
      DeviceStore exploreDeviceManagerCompat, IridiumCallbacks sppWirelessHandlerThread,
      EnvironmentResetter transientComponentManager, SyncDataCleaner deletesSyncedInfo) {
    return new LogInManagerInitializer(logInManager, deviceConfigurationManager, exploreFeatureManagerCompat, exploreDeviceManagerCompat, sppWirelessHandlerThread, transientComponentManager, deletesSyncedInfo);
  }
}
