/*
 * Static proxy only: it calls AppBindingsModule.provideFirmwareStore with a WebFirmwareStore and
 * returns it as FirmwareStore; because that method passes its argument through, a null argument is
 * what makes the check throw.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.components.iridium.WebFirmwareStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class IridiumDeviceStoreFactory implements Factory<FirmwareStore> {
  /**
   * Proxies {@link AppBindingsModule#provideIridiumDeviceStore(WebFirmwareStore)}.
   */
  public static FirmwareStore proxyProvideIridiumDeviceStore(AppBindingsModule instance,
      WebFirmwareStore webFirmwareStore) {
    return Preconditions.checkNotNull(
        instance.provideFirmwareStore(webFirmwareStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
