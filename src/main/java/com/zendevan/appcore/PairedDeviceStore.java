/*
 * Contract for saving and reading the previously paired device's name.
 */
package com.zendevan.appcore;

public interface PairedDeviceStore {

  void setPreviousPairedDevice(String pairedDeviceName);
  String getPreviousPairedDevice();
}
