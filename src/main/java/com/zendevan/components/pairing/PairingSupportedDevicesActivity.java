/*
 * Shows the supported device models as a fixed list and, once Bluetooth permissions are granted,
 * opens the pairing instructions screen for the chosen model. Each row's click handler checks the
 * connect permission. It either asks for the connect and scan permissions or starts the
 * instructions activity for a result, with a model-specific pair of flags. That result decides
 * whether this screen finishes and passes the success code up, optionally opening Bluetooth setup
 * first. The back key finishes with a cancel code and an analytics event.
 */
package com.zendevan.components.pairing;

import com.zendevan.earthmate.R;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import analytics.EventAnalytics;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.PermissionRationaleDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.util.PairingAnalyticsLogger;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.util.CompanionDeviceUtil;

import java.util.Arrays;

import javax.inject.Inject;

import timber.log.Timber;

public class PairingSupportedDevicesActivity extends AppCompatActivity {
  /**
   * Read in onCreate, defaulting to false; when true, a successful pairing also opens Bluetooth
   * setup.
   */
  public static final String EXTRA_SHOULD_NAVIGATE_TO_BT_SETTINGS = "extra_should_navigate_to_bt_settings";
  /**
   * Filled by the inject call in onCreate and null before it.
   */
  @Inject EventAnalytics eventAnalytics;
  @Inject IntentFactory m_activityIntents;
  private DeviceSelectionViews m_viewHolder;
  private boolean m_shouldNavigateToBtSettings;
  /**
   * Tags the instructions activity so onActivityResult can pick out its result.
   */
  private static final int REQUEST_PAIRING_INSTRUCTIONS = 100;

  /**
   * Used by the inreach1_5, inreachExplorerPlus and inreachSePlus rows; opens instructions with
   * both flags false.
   */
  private final View.OnClickListener m_onPairingInReachDeviceClicked = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Without the connect permission only the request is made and instructions do not open, so
      // the row must be tapped again after granting.
      if (!CompanionDeviceUtil.INSTANCE.hasBluetoothConnectPermission(PairingSupportedDevicesActivity.this)) {
        startBluetoothPermissionFlow(PairingSupportedDevicesActivity.this);
      } else {
        Intent intent = m_activityIntents.openPairingInstructions(PairingFlowController.INSTRUCTION_TYPE_HAS_SCREEN, false, false);
        startActivityForResult(intent, REQUEST_PAIRING_INSTRUCTIONS);
      }
    }
  };

  /**
   * Shared by the inreach2Explorer and inreach2Se rows; passes true as the first flag.
   */
  private final View.OnClickListener m_onPairingInReachOldDeviceClicked = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!CompanionDeviceUtil.INSTANCE.hasBluetoothConnectPermission(PairingSupportedDevicesActivity.this)) {
        startBluetoothPermissionFlow(PairingSupportedDevicesActivity.this);
      } else {
        Intent intent = m_activityIntents.openPairingInstructions(PairingFlowController.INSTRUCTION_TYPE_HAS_SCREEN, true, false);
        startActivityForResult(intent, REQUEST_PAIRING_INSTRUCTIONS);
      }
    }
  };

  /**
   * Used only by the inreachMini row; passes true as the second flag.
   */
  private final View.OnClickListener m_onPairingInReachMini1DeviceClicked = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!CompanionDeviceUtil.INSTANCE.hasBluetoothConnectPermission(PairingSupportedDevicesActivity.this)) {
        startBluetoothPermissionFlow(PairingSupportedDevicesActivity.this);
      } else {
        Intent intent = m_activityIntents.openPairingInstructions(PairingFlowController.INSTRUCTION_TYPE_HAS_SCREEN, false, true);
        startActivityForResult(intent, REQUEST_PAIRING_INSTRUCTIONS);
      }
    }
  };

  private final View.OnClickListener m_onDontSeeDeviceButtonClicked = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Starts the createDontSeeDeviceIntent target with no permission check and no result
      // expected.
      startActivity(m_activityIntents.createDontSeeDeviceIntent());
    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Timber.d("onActivityResult(requestCode:%d, resultCode:%d)", requestCode, resultCode);
    // Results for other request codes get only the superclass handling.
    if (requestCode == REQUEST_PAIRING_INSTRUCTIONS) {
      if (resultCode == PairingInstructionsActivity.PAIRING_SUCCESS_RESULT_CODE) {
        // Bluetooth setup is started before finish is called.
        if (m_shouldNavigateToBtSettings) {
          startActivity(m_activityIntents.openBluetoothSetup());
        }
        // The success code is passed on unchanged to whoever started this activity.
        setResult(resultCode);
        this.finish();
      }

      // An exit result finishes without setting a result; any other code leaves this list open.
      if (resultCode == PairingInstructionsActivity.EXIT_PAIRING_RESULT_CODE) {
        finish();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is set, then the injected fields are filled; both are in place before
    // populateDeviceList wires the rows.
    super.setContentView(R.layout.pairable_devices);
    ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
    m_shouldNavigateToBtSettings = getIntent().getBooleanExtra(EXTRA_SHOULD_NAVIGATE_TO_BT_SETTINGS, false);
    // Turns pairing event logging on each time this screen is created.
    PairingAnalyticsLogger.INSTANCE.setShouldLogPairingEvent(true);

    m_viewHolder = new DeviceSelectionViews(this);
    populateDeviceList();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here: the result becomes the cancel code, a cancel event is logged and the
    // activity finishes. Other keys get default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      setResult(PairingInstructionsActivity.PAIRING_CANCELED_RESULT_CODE);
      eventAnalytics.logEvent(EarthmateAnalytics.Event.DevicePairCancelled);
      this.finish();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Each row shows its model's picture and name (those pairable_devices.xml names). The click
   * handler chosen decides which instructions variant opens.
   */
  private void populateDeviceList() {
    m_viewHolder.inreach1_5.deviceImage.setImageResource(R.drawable.pairwx_device);
    m_viewHolder.inreach1_5.deviceName.setText(R.string.pairwx_device_1_5);
    m_viewHolder.inreach1_5.view.setOnClickListener(m_onPairingInReachDeviceClicked);

    m_viewHolder.inreach2Explorer.deviceImage.setImageResource(R.drawable.pairwx_device);
    m_viewHolder.inreach2Explorer.deviceName.setText(R.string.pairwx_device_2_explorer);
    m_viewHolder.inreach2Explorer.view.setOnClickListener(m_onPairingInReachOldDeviceClicked);

    m_viewHolder.inreach2Se.deviceImage.setImageResource(R.drawable.pairwx_device);
    m_viewHolder.inreach2Se.deviceName.setText(R.string.pairwx_device_2_se);
    m_viewHolder.inreach2Se.view.setOnClickListener(m_onPairingInReachOldDeviceClicked);

    m_viewHolder.inreachExplorerPlus.deviceImage.setImageResource(R.drawable.pairwx_device);
    m_viewHolder.inreachExplorerPlus.deviceName.setText(R.string.pairwx_device_explorer_plus);
    m_viewHolder.inreachExplorerPlus.view.setOnClickListener(m_onPairingInReachDeviceClicked);

    m_viewHolder.inreachSePlus.deviceImage.setImageResource(R.drawable.pairwx_device);
    m_viewHolder.inreachSePlus.deviceName.setText(R.string.pairwx_device_se_plus);
    m_viewHolder.inreachSePlus.view.setOnClickListener(m_onPairingInReachDeviceClicked);

    m_viewHolder.inreachMini.deviceImage.setImageResource(R.drawable.pairwx_device);
    m_viewHolder.inreachMini.deviceName.setText(R.string.pairwx_device_mini);
    m_viewHolder.inreachMini.view.setOnClickListener(m_onPairingInReachMini1DeviceClicked);

    m_viewHolder.dontSeeDeviceButton.setOnClickListener(m_onDontSeeDeviceButtonClicked);
  }

  /**
   * Static entry used by the row handlers; it forwards to the private request on the given
   * activity.
   */
  public static void startBluetoothPermissionFlow(final PairingSupportedDevicesActivity context) {
    context.requestBluetoothPermissions();
  }

  private void requestBluetoothPermissions() {
    // Asks for connect and scan together under one request code, with the combined rationale
    // message type.
    PermissionRequestHelper.requestPermissionsIfNeeded(this,
      Arrays.asList(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN),
      CompanionDeviceUtil.REQUEST_BLUETOOTH_CONNECT_CODE, PermissionRationaleDialog.MESSAGE_TYPE_BLUETOOTH_CONNECT_AND_SCAN);
  }
}
