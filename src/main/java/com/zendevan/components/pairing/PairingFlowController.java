/*
 * Runs the pairing screen as a state machine over three modes (none, discover, pairing), along
 * with the device being paired and the set of devices found so far. User actions and permission or
 * activity results change the mode through setPairingState. refreshView then updates the buttons
 * and drives the Bluetooth adapter: it stops discovery, starts it, or starts a bond. Found devices
 * reach the view through a name filter, and a successful bond ends the flow through
 * PairingPresenterCallbacks. saveState and restoreState carry devices, mode and pairing device
 * across recreation.
 */
package com.zendevan.components.pairing;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.wireless.BluetoothUtils;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.libcore.Predicate;
import com.zendevan.libcore.Predicates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/** Presenter for the Bluetooth pairing screen. */
public final class PairingFlowController implements PairingPresenter.PairingActions, BluetoothDiscoveryListener {
  private static final PairingState DEFAULT_STATE;
  private final PairingPresenter m_viewController;
  private final BluetoothPairingAdapter m_bluetoothAdapter;
  private final SystemPermissionRequester m_systemRequester;
  private final PairingPresenterCallbacks m_onProcessPairingState;
  private final boolean m_isActivateButtonVisible;
  /**
   * One of BLUETOOTH_NONE, BLUETOOTH_DISCOVER or BLUETOOTH_PAIRING; starts at 0, which is none.
   */
  private int m_bluetoothMode;
  private ParcelableRouteItem m_pairingDevice;
  /**
   * A set, so a device reported again by a later discovery round is kept once when equal by
   * equals.
   */
  private Set<ParcelableRouteItem> m_discoveredDevices = new HashSet<>();

  public static final int INSTRUCTION_TYPE_HAS_SCREEN = 0;
  public static final int INSTRUCTION_TYPE_NO_SCREEN = 1;

  static final int INSTRUCTIONS_PROMPT = 0;
  static final int INSTRUCTIONS_ACKNOWLEGED = 1;

  /**
   * Codes passed to SystemPermissionRequester. The admin and enabled codes are both 0, and the two
   * connect codes are both 1.
   */
  private static final int BLUETOOTH_ADMIN_PERMISSION_REQUESTED_FOR_CONNECT_BUTTON_PRESSED = 0;
  private static final int BLUETOOTH_CONNECT_PERMISSION_REQUESTED_FOR_CONNECT_BUTTON_PRESSED = 1;
  private static final int BLUETOOTH_ENABLED_REQUESTED_FOR_CONNECT_BUTTON_PRESSED = 0;
  private static final int BLUETOOTH_CONNECT_ENABLED_REQUESTED_FOR_CONNECT_BUTTON_PRESSED = 1;

  private static final int BLUETOOTH_NONE = 0;
  private static final int BLUETOOTH_DISCOVER = 1;
  private static final int BLUETOOTH_PAIRING = 2;

  /**
   * Collapses the mode for updateButtons: none gives 0, while discover and pairing both give 1.
   */
  public static int toBluetoothModeFlag(int mode) {
    return mode == BLUETOOTH_NONE ? 0 : 1;
  }

  public void onStopRequested() {
    m_bluetoothAdapter.stopDiscovery();
  }

  /**
   * Only code 0 is handled: with Bluetooth on, discovery starts; otherwise the enable request is
   * made. Other codes are ignored.
   */
  public void onPermissionResult(int permission) {
    if (permission == BLUETOOTH_ADMIN_PERMISSION_REQUESTED_FOR_CONNECT_BUTTON_PRESSED) {
      if (BluetoothUtils.isBluetoothEnabled()) {
        setPairingState(BLUETOOTH_DISCOVER, null);
      } else {
        m_systemRequester.requestPermission(BLUETOOTH_ENABLED_REQUESTED_FOR_CONNECT_BUTTON_PRESSED);
      }
    }
  }

  public void onResume() {
    refreshView();
  }

  /**
   * A null state falls back to DEFAULT_STATE, which has an empty list, mode none and no device.
   * Only the view is updated here; the adapter is driven on the next refreshView, such as from
   * onResume or setPairingState.
   */
  public void restoreState(PairingState previous) {
    PairingState state = previous == null ? DEFAULT_STATE : previous;
    m_discoveredDevices = new HashSet<>(state.getDevices());
    m_bluetoothMode = state.getIndex();
    m_pairingDevice = state.getDevice();
    Collection devices = Predicates.filterCollection(m_discoveredDevices, INREACH_BT_DEVICE_FILTER);
    m_viewController.showDevices(devices);
    m_viewController.addDevice(m_pairingDevice);
  }

  public PairingState saveState() {
    // Copies the set into a list, so the saved order is the set's iteration order.
    return PairingState.create(new ArrayList<>(m_discoveredDevices), m_pairingDevice, m_bluetoothMode);
  }

  public void onActivityResult(int requestCode, int resultCode) {
    // Only an OK result for code 0 starts discovery; any other result leaves the mode unchanged.
    if (requestCode == BLUETOOTH_ADMIN_PERMISSION_REQUESTED_FOR_CONNECT_BUTTON_PRESSED
        && resultCode == Activity.RESULT_OK) {
      setPairingState(BLUETOOTH_DISCOVER, null);
    }
  }

  @Override
  public void onDeviceSelected(ParcelableRouteItem device) {
    // Without the permission nothing happens. With it but Bluetooth off, code 1 is requested and
    // the device is not kept, so it must be selected again.
    if (m_systemRequester.hasPermission(BLUETOOTH_ADMIN_PERMISSION_REQUESTED_FOR_CONNECT_BUTTON_PRESSED)) {
      if (BluetoothUtils.isBluetoothEnabled()) {
        setPairingState(BLUETOOTH_PAIRING, device);
      } else {
        m_systemRequester.requestPermission(
            BLUETOOTH_CONNECT_ENABLED_REQUESTED_FOR_CONNECT_BUTTON_PRESSED);
      }
    }
  }

  @Override
  public void onConnectClicked() {
    // Same checks as onDeviceSelected, but it enters discovery with no device, or requests code 0
    // when Bluetooth is off.
    if (m_systemRequester.hasPermission(BLUETOOTH_ADMIN_PERMISSION_REQUESTED_FOR_CONNECT_BUTTON_PRESSED)) {
      if (BluetoothUtils.isBluetoothEnabled()) {
        setPairingState(BLUETOOTH_DISCOVER, null);
      } else {
        m_systemRequester.requestPermission(BLUETOOTH_ENABLED_REQUESTED_FOR_CONNECT_BUTTON_PRESSED);
      }
    }
  }

  @Override
  public void onLaterClicked() {
    m_onProcessPairingState.onPairingFinished();
  }

  @Override
  public void onActivateClicked() {
    m_onProcessPairingState.onPairingCancelled();
  }

  @Override
  public void onDiscoveryStarted() {
    m_viewController.hideProgress();
  }

  @Override
  public void onDeviceFound(ParcelableRouteItem device) {
    // The set stays unfiltered and only the shown list is filtered, so saveState also saves
    // devices the view never showed.
    m_discoveredDevices.add(device);
    Collection devices = Predicates.filterCollection(m_discoveredDevices, INREACH_BT_DEVICE_FILTER);
    m_viewController.showDevices(devices);
  }

  @Override
  public void onDiscoveryFinished() {
    // Restarts discovery each time a round ends in discover mode, so scanning continues until the
    // mode changes.
    if (m_bluetoothMode == BLUETOOTH_DISCOVER) {
      m_bluetoothAdapter.startDiscovery();
    }
  }

  @Override
  public void onAdapterStateChanged(int event, int reason) {

  }

  /**
   * Replaces both device and mode before refreshing; passing null in pairing mode makes
   * refreshView fall back to discover.
   */
  public final void setPairingState(int mode, ParcelableRouteItem device) {
    m_pairingDevice = device;
    m_bluetoothMode = mode;
    refreshView();
  }

  @Override
  public void onBondStateChanged(ParcelableRouteItem device, int state, int prev) {
    // For the pairing device, the mode returns to discover (restarting discovery) before
    // onPairingSucceeded is called; a bond for any other device is only logged.
    if (state == BluetoothDevice.BOND_BONDED) {
      if (device.equals(m_pairingDevice)) {
        setPairingState(BLUETOOTH_DISCOVER, null);
        m_onProcessPairingState.onPairingSucceeded();
      } else {
        Timber.w("Unexpected device paired %s", device);
      }
    } else if (state == BluetoothDevice.BOND_NONE) {
      refreshView();
    }
  }

  /**
   * Keeps devices whose name is non-empty and matches the whole pattern: the fixed prefix, one
   * space, then exactly eight digits. A ninth digit or any trailing text fails the match.
   */
  private final Predicate INREACH_BT_DEVICE_FILTER = new Predicate() {
    public boolean isInReachDevice(ParcelableRouteItem input) {
      String name = input.getName();
      return !TextUtils.isEmpty(name) && name.matches("inReach \\d{8}");
    }
    @Override
    public boolean apply(Object input) {
      return isInReachDevice((ParcelableRouteItem) input);
    }
  };

  public final void refreshView() {
    // Button state and pairing device are pushed to the view on every refresh, whatever the mode.
    m_viewController.updateButtons(toBluetoothModeFlag(m_bluetoothMode), m_isActivateButtonVisible);
    m_viewController.addDevice(m_pairingDevice);

    switch (m_bluetoothMode) {
      case BLUETOOTH_PAIRING:
        // Discovery stops before any bond starts. With no device the mode falls back to discover,
        // which re-enters refreshView once and starts discovery. A device whose bond state is not
        // none is left alone.
        m_bluetoothAdapter.stopDiscovery();
        if (m_pairingDevice == null) {
          setPairingState(BLUETOOTH_DISCOVER, null);
        } else if (m_pairingDevice.getBondState() == BluetoothDevice.BOND_NONE) {
          m_bluetoothAdapter.pairWithDevice(m_pairingDevice);
        }
        break;
      case BLUETOOTH_NONE:
        m_bluetoothAdapter.stopDiscovery();
        break;
      case BLUETOOTH_DISCOVER:
        m_bluetoothAdapter.startDiscovery();
        break;
    }
  }

  static {
    DEFAULT_STATE = PairingState.create(Collections.<ParcelableRouteItem>emptyList(), null, BLUETOOTH_NONE);
  }

  public interface PairingPresenterCallbacks {
    void onPairingSucceeded();
    void onPairingCancelled();
    void onPairingFinished();
  }

  /**
   * Shows the instruction variant right away. The mode stays none, and Bluetooth is not touched
   * until refreshView runs.
   */
  public PairingFlowController(PairingPresenter controller, BluetoothPairingAdapter bluetoothAdapter,
                          SystemPermissionRequester systemRequester,
                          PairingPresenterCallbacks onProcessPairingState,
                          int instructionType,
                          boolean isActivateButtonVisible) {
    m_viewController = controller;
    m_bluetoothAdapter = bluetoothAdapter;
    m_systemRequester = systemRequester;
    m_onProcessPairingState = onProcessPairingState;
    m_viewController.showInstruction(instructionType);
    m_isActivateButtonVisible = isActivateButtonVisible;
  }
}
