/*
 * Wraps AppServicesModule.provideDeviceStore so a component can obtain the datacore DeviceStore,
 * which shares its simple name with the account DeviceStore that ExploreFeatureManagerFactory
 * supplies. Each get() resolves a Context, calls the module and throws NullPointerException on a
 * null result, keeping no instance of its own.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.datacore.devices.DeviceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceFactory implements Factory<DeviceStore> {
  private final AppServicesModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public DeviceFactory(AppServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceStore get() {
    return provideDevice(module, contextProvider);
  }

  public static DeviceFactory create(AppServicesModule module, Provider<Context> contextProvider) {
    return new DeviceFactory(module, contextProvider);
  }

  /**
   * Proxies {@link AppServicesModule#provideDeviceStore(Context)}.
   */
  public static DeviceStore provideDevice(AppServicesModule instance, Provider<Context> contextProvider) {
    // Both the Provider-based and the Context-based helper end in the same null check in
    // provideDeviceFromContext.
    return provideDeviceFromContext(instance, contextProvider.get());
  }

  public static DeviceStore provideDeviceFromContext(AppServicesModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDeviceStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
