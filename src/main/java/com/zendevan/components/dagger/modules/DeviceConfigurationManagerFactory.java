/*
 * Dagger provider that binds DeviceConfigurationRepository. Each get() or provideInstance call
 * pulls a DeviceConfigurationStore from its provider and hands it to
 * AppBindingsModule.provideDeviceConfigurationRepository through
 * provideDeviceConfigurationManager. A null from the module raises NullPointerException rather
 * than reaching an injection site. The factory caches nothing, so whether the store is shared
 * depends on how its provider is scoped.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.DeviceConfigurationStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceConfigurationManagerFactory implements Factory<DeviceConfigurationRepository> {
  private final AppBindingsModule module;

  /**
   * Supplies the DeviceConfigurationStore input, not the repository being built.
   */
  private final Provider<DeviceConfigurationStore> deviceConfigurationManagerProvider;

  public DeviceConfigurationManagerFactory(
      AppBindingsModule module,
      Provider<DeviceConfigurationStore> deviceConfigurationManagerProvider) {
    this.module = module;
    this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
  }

  @Override
  public DeviceConfigurationRepository get() {
    return provideDeviceConfigurationManager(module, deviceConfigurationManagerProvider.get());
  }

  public static DeviceConfigurationManagerFactory create(
      AppBindingsModule module,
      Provider<DeviceConfigurationStore> deviceConfigurationManagerProvider) {
    return new DeviceConfigurationManagerFactory(module, deviceConfigurationManagerProvider);
  }

  public static DeviceConfigurationRepository provideInstance(
      AppBindingsModule module,
      Provider<DeviceConfigurationStore> deviceConfigurationManagerProvider) {
    return provideDeviceConfigurationManager(module, deviceConfigurationManagerProvider.get());
  }

  /**
   * Static entry point used by both get() and provideInstance.
   */
  public static DeviceConfigurationRepository provideDeviceConfigurationManager(
      AppBindingsModule instance, DeviceConfigurationStore deviceConfigurationManager) {
    return Preconditions.checkNotNull(
        instance.provideDeviceConfigurationRepository(deviceConfigurationManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
