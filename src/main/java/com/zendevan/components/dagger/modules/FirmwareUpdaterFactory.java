/*
 * Holds only a static proxy, which calls AppServicesModule.bindFirmwareUpdater with the
 * ActivationStateChecker and returns the result as ActivationState; because that method returns
 * its argument, only a null argument makes the check throw.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.myinreach.firmware.ActivationStateChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FirmwareUpdaterFactory implements Factory<ActivationState> {
  /**
   * Proxies
   * {@link AppServicesModule#bindFirmwareUpdater(ActivationStateChecker)}.
   */
  public static ActivationState proxyProvideFirmwareUpdater(AppServicesModule instance,
      ActivationStateChecker updateApi) {
    return Preconditions.checkNotNull(
        instance.bindFirmwareUpdater(updateApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
