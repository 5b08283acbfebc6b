/*
 * Offers login by Bluetooth pairing. It picks one of four states from the adapter state, the
 * connect permission and the paired device list, and shows only the button that moves the user on
 * from that state. A broadcast receiver registered in K0 and removed in G0, plus activity results
 * for requests 1 and 2, all recompute the state through refreshState, which applies it only when
 * it changes. On reaching Paired, it connects to the first paired device with its stored key when
 * the transport's current request equals PairingRequest.EMPTY. It then reports login complete to
 * the host through LoginCallback.
 */
package com.zendevan.earthmate.setup;

import a1.NavigationIntents;
import a1.PairingConnector;
import a1.PairingRequest;
import a1.PermissionRequester;
import a1.TransportProvider;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import b3.BluetoothSupport;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceRegistry;
import com.zendevan.inreachcore.PairedDevice;

import g2.AccessibilityHelper;

import j3.PairingKeyStore;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import s8.AppLog;

import z2.LoginCallback;

/**
 * Fragment for InReachExplore that attempts to use bluetooth pairing to login the user.
 */
public final class ExploreLoginViaPairingFragment extends Fragment {
  /**
   * Receives bond-state and adapter-state broadcasts only between K0 and G0.
   */
  public final BluetoothStateReceiver bluetoothStateReceiver = new BluetoothStateReceiver();
  public final PairClickListener pairClickListener = new PairClickListener();
  public final EnableBluetoothClickListener enableBluetoothClickListener = new EnableBluetoothClickListener();
  public final PermissionClickListener permissionClickListener = new PermissionClickListener();

  @SuppressWarnings("FieldCanBeLocal")
  public NavigationIntents pairingNavigator;
  public DeviceRegistry deviceRegistry;
  public PairingKeyStore pairingKeyStore;
  public PairingConnector pairingConnector;
  public TransportProvider transportProvider;

  /**
   * Filled only by computeState once Bluetooth is on and permitted; applyState reads it in the
   * Paired case.
   */
  public Set<PairedDevice> pairedDevices = Collections.emptySet();
  public WeakReference<LoginCallback> callback = new WeakReference<>(null);
  public PairingViews pairingViews;
  /**
   * The last applied state. Null means nothing has been applied yet, so the next refreshState
   * always applies its result, since computeState never returns null.
   */
  public State bluetoothState;

  @Override
  public void G0() {
    n().unregisterReceiver(bluetoothStateReceiver);
    // Clearing it makes K0's refreshState apply the state again on the next run, repeating the
    // Paired actions if still paired.
    bluetoothState = null;
    super.G0();
  }

  @Override
  public void K0() {
    super.K0();

    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    n().registerReceiver(bluetoothStateReceiver, filter);
    refreshState();
  }

  @Override
  public void i0(int requestCode, int resultCode, Intent data) {
    AppLog.debug("onActivityResult(requestCode:%d, resultCode:%d)", requestCode, resultCode);
    // Requests 1 and 2 recheck the state whatever resultCode is; other codes only reach super.
    switch (requestCode) {
      case 1:
      case 2:
        refreshState();
        break;
    }
    super.i0(requestCode, resultCode, data);
  }

  @Override
  public void j0(Activity activity) {
    super.j0(activity);
    LoginCallback loginCallback = null;
    if (activity instanceof LoginCallback) {
      loginCallback = (LoginCallback) activity;
    }
    this.callback = new WeakReference<>(loginCallback);

    // Injection here sets deviceRegistry and the other collaborators that computeState and
    // applyState use.
    ZendeVanApplication app = (ZendeVanApplication) activity.getApplication();
    app.getComponent().inject(this);
  }

  public final void refreshState() {
    State state = computeState();

    if (bluetoothState != state) {
      bluetoothState = state;
      applyState(state);
    }
  }

  public final State computeState() {
    // Example: adapter off with permission granted gives BluetoothDisabled. Missing connect
    // permission gives BluetoothConnectNotGranted whether the adapter is on or off.
    if (deviceRegistry.getBluetoothState() != BluetoothAdapter.STATE_ON || !BluetoothSupport.INSTANCE.hasConnectPermission(u())) {
      return BluetoothSupport.INSTANCE.hasConnectPermission(u()) ? State.BluetoothDisabled : State.BluetoothConnectNotGranted;
    }
    // Read only after both checks pass; otherwise the set keeps its previous contents.
    pairedDevices = deviceRegistry.getPairedDevices(p1());

    if (pairedDevices.isEmpty()) {
      return State.BluetoothEnabledNotPaired;
    }

    return State.Paired;
  }

  public final void applyState(State newState) {
    String msg = (newState != null) ? newState.toString() : "onStateChanged with null parameter";
    AppLog.debug(msg);
    PairingViews views = pairingViews;
    // Returns before the view holder exists. refreshState has already stored the state, so it is
    // not applied to the views until the state changes.
    if (newState == null || views == null) {
      return;
    }
    
    LoginCallback loginCallback;
    switch (newState) {
      case BluetoothConnectNotGranted:
        views.getEnableBluetoothButton().setVisibility(View.GONE);
        views.getEnableBluetoothConnectButton().setVisibility(View.VISIBLE);
        views.getPairButton().setVisibility(View.GONE);
        break;
      case BluetoothDisabled:
        views.getEnableBluetoothButton().setVisibility(View.VISIBLE);
        views.getEnableBluetoothConnectButton().setVisibility(View.GONE);
        views.getPairButton().setVisibility(View.GONE);
        break;
      case BluetoothEnabledNotPaired:
        views.getEnableBluetoothButton().setVisibility(View.GONE);
        views.getEnableBluetoothConnectButton().setVisibility(View.GONE);
        views.getPairButton().setVisibility(View.VISIBLE);
        break;
      case Paired:
        views.getEnableBluetoothButton().setVisibility(View.GONE);
        views.getEnableBluetoothConnectButton().setVisibility(View.GONE);
        views.getPairButton().setVisibility(View.GONE);
        // The connect is skipped when the transport's current request is anything other than
        // EMPTY. With several paired devices, the set iterator's first one is used.
        if (!pairedDevices.isEmpty() && PairingRequest.EMPTY.equals(transportProvider.getCurrent())) {
          PairedDevice first = pairedDevices.iterator().next();
          String deviceId = first.getIdentifier();

          pairingKeyStore.refresh();
          PairingRequest request = PairingRequest.builder()
              .setDeviceId(deviceId)
              .setKey(pairingKeyStore.getKey(deviceId))
              .setExtras(null)
              .build();

          pairingConnector.connect(request);
        }
        // Login is reported in the Paired state even when the connect step was skipped.
        loginCallback = callback.get();
        if (loginCallback != null) {
          loginCallback.onLoginComplete();
        }
        break;
    }
  }

  @Override
  public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_fragment_explore_login_via_pairing, container, false);
    pairingViews = new PairingViews(view);

    pairingViews.getEnableBluetoothButton().setOnClickListener(enableBluetoothClickListener);
    pairingViews.getEnableBluetoothConnectButton().setOnClickListener(permissionClickListener);
    pairingViews.getPairButton().setOnClickListener(pairClickListener);
    String contentDescription = getString(R.string.explore_login_pair_inreach_image_content_description);
    AccessibilityHelper.setContentDescription(pairingViews.getInreachImage(), contentDescription);

    return view;
  }

  /**
   * applyState shows exactly one button for each state except Paired, which hides all three.
   */
  public enum State {
    BluetoothDisabled,
    BluetoothEnabledNotPaired,
    Paired, BluetoothConnectNotGranted
  }

  public static class PairingViews {
    final public Button enableBluetoothButton;
    final public Button enableBluetoothConnectButton;
    final public Button pairButton;
    final public ImageView inreachImage;
    @SuppressWarnings("unused")
    final public View rootView;

    public PairingViews(View rootView) {
      enableBluetoothButton = rootView.findViewById(R.id.explore_login_via_pairing_enable_bluetooth_button);
      enableBluetoothConnectButton = rootView.findViewById(R.id.explore_login_via_pairing_enable_bluetooth_connect_button);
      pairButton = rootView.findViewById(R.id.explore_login_via_pairing_pair_button);
      inreachImage = rootView.findViewById(R.id.explore_login_inreach_image);
      this.rootView = rootView;
    }

    Button getEnableBluetoothButton() {
      return enableBluetoothButton;
    }

    Button getEnableBluetoothConnectButton() {
      return enableBluetoothConnectButton;
    }

    Button getPairButton() {
      return pairButton;
    }

    ImageView getInreachImage() {
      return inreachImage;
    }
  }

  public class BluetoothStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      refreshState();
    }
  }

  public class PairClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      // Started from the host activity with code 2, not from this fragment.
      Intent pairingIntent = pairingNavigator.createPairingIntent(false);
      Activity activity = o1();
      activity.startActivityForResult(pairingIntent, 2);
    }
  }

  public class EnableBluetoothClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      startActivityForResult(enableIntent, 1);
    }
  }

  public class PermissionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Asks for both connect and scan permissions together, though computeState checks only the
      // connect permission.
      PermissionRequester.request(ExploreLoginViaPairingFragment.this,
          Arrays.asList(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}), 147, 5);
    }
  }
}
