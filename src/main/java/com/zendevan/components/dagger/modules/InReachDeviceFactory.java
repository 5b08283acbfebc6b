/*
 * Dagger provider for DeviceImeiProvider that leaves construction to
 * AppServicesModule.deviceImeiProvider. get() and provideInstance share one path: resolve an
 * AssignedImeiProvider, then call provideInReachDevice with the held module. Callers that already
 * have a module can use the static methods and skip create().
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.AssignedImeiProvider;
import com.zendevan.components.iridium.DeviceImeiProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DeviceImeiProvider by passing an AssignedImeiProvider to
 * AppServicesModule.deviceImeiProvider. Every get() resolves the provider again and keeps no result.
 */
public final class InReachDeviceFactory implements Factory<DeviceImeiProvider> {
  /**
   * Needed because deviceImeiProvider is an instance method; the same module object is used for
   * every get().
   */
  private final AppServicesModule module;

  /**
   * The scope of this provider, not this factory, decides whether repeated get() calls see the
   * same AssignedImeiProvider.
   */
  private final Provider<AssignedImeiProvider> inReachDeviceImeiProvider;

  public InReachDeviceFactory(
      AppServicesModule module, Provider<AssignedImeiProvider> inReachDeviceImeiProvider) {
    this.module = module;
    this.inReachDeviceImeiProvider = inReachDeviceImeiProvider;
  }

  @Override
  public DeviceImeiProvider get() {
    return provideInReachDevice(module, inReachDeviceImeiProvider.get());
  }

  public static InReachDeviceFactory create(
      AppServicesModule module, Provider<AssignedImeiProvider> inReachDeviceImeiProvider) {
    return new InReachDeviceFactory(module, inReachDeviceImeiProvider);
  }

  public static DeviceImeiProvider provideInstance(
      AppServicesModule module, Provider<AssignedImeiProvider> inReachDeviceImeiProvider) {
    return provideInReachDevice(module, inReachDeviceImeiProvider.get());
  }

  /**
   * Throws NullPointerException with the message below if deviceImeiProvider returns null, so
   * injection sites never receive null.
   */
  public static DeviceImeiProvider provideInReachDevice(
      AppServicesModule instance, AssignedImeiProvider inReachDeviceImeiProvider) {
    return Preconditions.checkNotNull(
        instance.deviceImeiProvider(inReachDeviceImeiProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
