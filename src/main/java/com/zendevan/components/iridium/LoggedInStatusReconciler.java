/*
 * Brings the stored logged-in status in line with the account and Bluetooth state. reconcile drops
 * the explore account when the log-in manager has no account name, and forgets the stored device
 * when Bluetooth is on, connect permission is held and connecting to it fails; the log-in manager
 * is written only when the result differs.
 */
package com.zendevan.components.iridium;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.earthmate.util.CompanionDeviceUtil;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

public class LoggedInStatusReconciler {
  private final BluetoothAdapterWrapper m_wirelessAdapter;
  private final LogInManager m_logInManager;
  private final LoggedInStatusStore m_loggedInStatusStore;

  public LoggedInStatusReconciler(BluetoothAdapterWrapper wirelessAdapter, LogInManager logInManager,
    LoggedInStatusStore loggedInStatusStore) {
    m_wirelessAdapter = wirelessAdapter;
    m_logInManager = logInManager;
    m_loggedInStatusStore = loggedInStatusStore;
  }

  public void reconcile(Context context) {
    LoggedInStatus status = m_loggedInStatusStore.loggedInStatus();

    LoggedInStatus.Builder builder = status.toBuilder();
    if (status.exploreAccount() != null && m_logInManager.getAccountInfo().accountName() == null) {
      // we have explore credentials, but it's not logged in
      builder.exploreAccount(null);
    }

    if (status.deviceBluetoothAddress() != null) {
      // With Bluetooth off or no permission, short-circuiting skips connect and the address is
      // kept.
      if (m_wirelessAdapter.getState() == BluetoothAdapter.STATE_ON
        && CompanionDeviceUtil.INSTANCE.hasBluetoothConnectPermission(context)
        && !m_wirelessAdapter.connect(status.deviceBluetoothAddress(), context)) {
        // the stored device can no longer be reached, so forget it
        builder.deviceBluetoothAddress(null);
        // Reads the stored status, not the builder, so an explore account cleared above still
        // keeps the IMEI.
        if (status.exploreAccount() == null) {
          builder.deviceImei(null);
        }
      }
    }

    LoggedInStatus reconciledStatus = builder.build();
    if (!reconciledStatus.equals(status)) {
      m_logInManager.setLoggedInStatus(reconciledStatus);
    }
  }
}
