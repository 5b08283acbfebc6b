/*
 * Null-checks AppBindingsModule.provideFirmwareDownloader, which turns a
 * FirmwareUpdateCallbackImpl into the FirmwareUpdateContract.FirmwareDownloader binding; a null
 * result throws NullPointerException. The class is abstract, so callers use the static method
 * directly.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.myinreach.firmware.FirmwareUpdateCallbackImpl;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public  abstract class FirmwareUpdateCallbackFactory implements Factory<FirmwareUpdateContract.FirmwareDownloader> {
  public static FirmwareUpdateContract.FirmwareDownloader provideFirmwareDownloader(
      AppBindingsModule instance, FirmwareUpdateCallbackImpl firmwareUpdateCallbackImpl) {
    return Preconditions.checkNotNull(
        instance.provideFirmwareDownloader(firmwareUpdateCallbackImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
