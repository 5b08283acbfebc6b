/*
 * Receives settings values from the settings client and, when an int value arrives for key 108,
 * asks the injected DeviceImeiProvider for its IMEI. Every other overload and every other key is
 * accepted and ignored.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.settings.SettingsClientDelegate;

public class ImeiSettingsListener implements SettingsClientDelegate {

  private final DeviceImeiProvider m_inReachDeviceImeiProvider;

  public ImeiSettingsListener(DeviceImeiProvider inReachDeviceImeiProvider) {
    m_inReachDeviceImeiProvider = inReachDeviceImeiProvider;
  }

  @Override public void receivedValue(int keyId, long value) { }

  @Override public void receivedValue(int keyId, String value) { }

  @Override public void receivedValue(int keyId, byte[] value) { }

  /**
   * Only this overload reacts, and only to key 108. The received value itself is not passed on;
   * the call to imei() is the whole effect.
   */
  @Override public void receivedValue(int keyId, int value) {
    if (108 == keyId) {
      m_inReachDeviceImeiProvider.imei();
    }
  }

  @Override public void receivedLegalValues(int keyId, int[] values) { }

  @Override public void receivedLegalValues(int keyId, long[] values) { }

  @Override public void receivedLegalValues(int keyId, String[] values) { }

  @Override public void receivedLegalValues(int keyId, byte[][] values) { }

}
