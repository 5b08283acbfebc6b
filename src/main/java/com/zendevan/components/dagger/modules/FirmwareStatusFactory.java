package com.zendevan.components.dagger.modules;

import com.zendevan.components.myinreach.firmware.PreferencesAcknowledgementStore;
import com.zendevan.components.myinreach.firmware.ProgressWatermark;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Static proxy only. bindProgressWatermark returns the PreferencesAcknowledgementStore it receives,
 * so only a null argument trips the check.
 */
public abstract class FirmwareStatusFactory implements Factory<ProgressWatermark> {
  /**
   * Proxies
   * {@link AppServicesModule#bindProgressWatermark(PreferencesAcknowledgementStore)}.
   */
  public static ProgressWatermark proxyProvideFirmwareStatus(AppServicesModule instance,
      PreferencesAcknowledgementStore service) {
    return Preconditions.checkNotNull(
        instance.bindProgressWatermark(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
