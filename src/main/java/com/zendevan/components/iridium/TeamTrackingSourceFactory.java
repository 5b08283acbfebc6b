/*
 * Dagger factory for DeviceTeamTrackingSource: get resolves the configuration repository provider
 * through newInstance and builds a new source each call; create only wraps the provider.
 */
package com.zendevan.components.iridium;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TeamTrackingSourceFactory implements Factory<DeviceTeamTrackingSource> {
  /**
   * Held unresolved until get or newInstance runs.
   */
  private final Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider;

  public TeamTrackingSourceFactory(Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider) {
    this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
  }

  @Override
  public DeviceTeamTrackingSource get() {
    return newInstance(deviceConfigurationManagerProvider);
  }

  public static TeamTrackingSourceFactory create(Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider) {
    return new TeamTrackingSourceFactory(deviceConfigurationManagerProvider);
  }

  /**
   * Each source gets whatever the provider returns at the moment of this call.
   */
  public static DeviceTeamTrackingSource newInstance(Provider<DeviceConfigurationRepository> deviceConfigurationManagerProvider) {
    return new DeviceTeamTrackingSource(deviceConfigurationManagerProvider.get());
  }
}
