/*
 * Builds an ImeiSettingsListener around the given DeviceImeiProvider, creating a new instance on
 * each call.
 */
package com.zendevan.components.iridium;

import dagger.internal.Factory;

public abstract class ImeiSettingsListenerFactory implements Factory<ImeiSettingsListener> {

  public static ImeiSettingsListener createSettingsListener(DeviceImeiProvider inReachDeviceImeiProvider) {
    return new ImeiSettingsListener(inReachDeviceImeiProvider);
  }

}
