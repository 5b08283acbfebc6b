/*
 * Dagger factory that builds a DeviceCommandModifiedTracker from an ExploreAccountManager
 * provider.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.components.login.ExploreAccountManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceCommandModifiedTracker_Factory implements Factory<DeviceCommandModifiedTracker> {
  private final Provider<ExploreAccountManager> exploreAccountManagerProvider;

  public DeviceCommandModifiedTracker_Factory(
      Provider<ExploreAccountManager> exploreAccountManagerProvider) {
    this.exploreAccountManagerProvider = exploreAccountManagerProvider;
  }

  @Override
  public DeviceCommandModifiedTracker get() {
    // Each call builds a fresh tracker and asks the provider for the account manager again; any
    // scoping happens outside this factory.
    return newInstance(exploreAccountManagerProvider);
  }

  public static DeviceCommandModifiedTracker_Factory create(
      Provider<ExploreAccountManager> exploreAccountManagerProvider) {
    return new DeviceCommandModifiedTracker_Factory(exploreAccountManagerProvider);
  }

  /**
   * The provider is resolved once, here, so the tracker holds the account manager itself rather
   * than the provider.
   */
  public static DeviceCommandModifiedTracker newInstance(
      Provider<ExploreAccountManager> exploreAccountManagerProvider) {
    return new DeviceCommandModifiedTracker(
        exploreAccountManagerProvider.get());
  }
}
