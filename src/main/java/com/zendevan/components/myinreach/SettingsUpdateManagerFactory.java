/*
 * Dagger factory that holds providers for a Context, a ServiceIntentFactory and a
 * DeviceCommandModifiedTracker, and builds a new SettingsUpdateManager from them on each get call.
 * Nothing is cached here, so each get yields a separate manager with its own state and observer.
 * Sharing one manager depends on how the surrounding injection scopes this binding.
 */
package com.zendevan.components.myinreach;

import android.content.Context;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsUpdateManagerFactory implements Factory<SettingsUpdateManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ServiceIntentFactory> serviceIntentsProvider;

  private final Provider<DeviceCommandModifiedTracker> deviceCommandsPrefsProvider;

  public SettingsUpdateManagerFactory(Provider<Context> contextProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider,
      Provider<DeviceCommandModifiedTracker> deviceCommandsPrefsProvider) {
    this.contextProvider = contextProvider;
    this.serviceIntentsProvider = serviceIntentsProvider;
    this.deviceCommandsPrefsProvider = deviceCommandsPrefsProvider;
  }

  public static SettingsUpdateManagerFactory create(Provider<Context> contextProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider,
      Provider<DeviceCommandModifiedTracker> deviceCommandsPrefsProvider) {
    return new SettingsUpdateManagerFactory(contextProvider, serviceIntentsProvider, deviceCommandsPrefsProvider);
  }

  public static SettingsUpdateManager provideSettingsUpdateManager(Provider<Context> contextProvider,
      Provider<ServiceIntentFactory> serviceIntentsProvider,
      Provider<DeviceCommandModifiedTracker> deviceCommandsPrefsProvider) {
    // Calls each provider's get once per construction, in argument order: context, service
    // intents, then tracker.
    return new SettingsUpdateManager(contextProvider.get(), serviceIntentsProvider.get(), deviceCommandsPrefsProvider.get());
  }

  @Override
  public SettingsUpdateManager get() {
    return provideSettingsUpdateManager(contextProvider, serviceIntentsProvider, deviceCommandsPrefsProvider);
  }
}
