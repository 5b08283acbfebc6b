/*
 * Dagger provider that exposes a DeviceIdentityProviderImpl as the DeviceIdentityProvider
 * interface through AppBindingsModule.provideDeviceIdentityProvider. get() and provideInstance
 * resolve the implementation on every call and route it through provideDeviceWebConfiguration.
 * That method throws NullPointerException if the module returns null. Nothing is cached here.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.DeviceIdentityProviderImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceWebConfigurationFactory implements Factory<DeviceIdentityProvider> {
  private final AppBindingsModule module;

  /**
   * Provides the concrete implementation handed to the module; it is resolved again on each get().
   */
  private final Provider<DeviceIdentityProviderImpl> deviceAndWebConfigurationProvider;

  public DeviceWebConfigurationFactory(
      AppBindingsModule module,
      Provider<DeviceIdentityProviderImpl> deviceAndWebConfigurationProvider) {
    this.module = module;
    this.deviceAndWebConfigurationProvider = deviceAndWebConfigurationProvider;
  }

  @Override
  public DeviceIdentityProvider get() {
    return provideDeviceWebConfiguration(module, deviceAndWebConfigurationProvider.get());
  }

  public static DeviceWebConfigurationFactory create(
      AppBindingsModule module,
      Provider<DeviceIdentityProviderImpl> deviceAndWebConfigurationProvider) {
    return new DeviceWebConfigurationFactory(module, deviceAndWebConfigurationProvider);
  }

  public static DeviceIdentityProvider provideInstance(
      AppBindingsModule module,
      Provider<DeviceIdentityProviderImpl> deviceAndWebConfigurationProvider) {
    return provideDeviceWebConfiguration(module, deviceAndWebConfigurationProvider.get());
  }

  /**
   * Static, so code that already holds a module and an implementation can bind without a factory
   * instance.
   */
  public static DeviceIdentityProvider provideDeviceWebConfiguration(
      AppBindingsModule instance, DeviceIdentityProviderImpl deviceIdentityProviderImpl) {
    return Preconditions.checkNotNull(
        instance.provideDeviceIdentityProvider(deviceIdentityProviderImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
