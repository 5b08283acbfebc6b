/*
 * Keeps the name of the previously paired device under one fixed shared-preferences key. Setting a
 * new name writes it and then sends a local broadcast, so listeners learn of the change. Reading
 * tolerates a stored value of the wrong type by deleting it.
 */
package com.zendevan.appcore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.libcore.ObjectEquality;

public class PairedDevicePreference implements PairedDeviceStore {

  private final SharedPreferences m_sharedPreferences;
  private final Resources m_resources;
  private final LocalBroadcastManager m_localBroadcastManager;

  public PairedDevicePreference(SharedPreferences sharedPreferences, Resources resources, LocalBroadcastManager localBroadcastManager) {
    m_sharedPreferences = sharedPreferences;
    m_resources = resources;
    m_localBroadcastManager = localBroadcastManager;
  }

  @Override
  public void setPreviousPairedDevice(String pairedDeviceName) {

    // Null-safe compare, so storing the same name again, null included, neither writes nor
    // broadcasts.
    if (!ObjectEquality.equalsNullSafe(pairedDeviceName, getPreviousPairedDevice())) {
      m_sharedPreferences.edit().putString("com.zendevan.sensorcore.bluetooth.iridium.PreviousPairedDevice", pairedDeviceName).apply();
      // Sent after apply(), which has already updated the in-memory value, so a receiver reading
      // it gets the new name.
      m_localBroadcastManager.sendBroadcast(new Intent(m_resources.getString(R.string.action_paired_device_changed)));
    }
  }

  @Override
  public String getPreviousPairedDevice() {
    String pairedDeviceName = null;
    try {
      pairedDeviceName = m_sharedPreferences.getString("com.zendevan.sensorcore.bluetooth.iridium.PreviousPairedDevice", null);
    } catch (ClassCastException ex) {
      m_sharedPreferences.edit().remove("com.zendevan.sensorcore.bluetooth.iridium.PreviousPairedDevice").apply();
    }
    return pairedDeviceName;
  }
}
