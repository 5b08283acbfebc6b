/*
 * Routes pooled wireless connections to the main app, the firmware updater or identification
 * clients. computeAssignments reads the paired roles and the connection pool; applyAssignments
 * diffs the result against the last applied state, reports Bluetooth connects and disconnects to
 * the Iridium manager, and starts or stops one IridiumDeviceConnection per identifying pipe.
 * setInReachInterrogationClientDelegate must be called first, since applyAssignments throws
 * IllegalStateException without it and setPairedInReachRoles already triggers a refresh.
 * promoteMainAppToFirmwareUpdate moves the main app address into the firmware target, and
 * onFirmwareDeviceRemoved clears it.
 */
package com.zendevan.components.iridium;

import android.content.Context;

import app.pairing.InReachRoles;
import app.pairing.WirelessIdentityManager;

import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;
import com.zendevan.libcore.ObjectEquality;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.zendevan.earthmate.R;

import timber.log.Timber;

public class InReachConnectionCoordinator {
  private final Context m_context;

  private final IridiumManager m_iridiumManager;

  private final InReachManager m_inReachManager;

  /**
   * One running client per pipe being identified; entries are added and removed only in
   * applyAssignments, so the keys follow the connection set of the last applied state.
   */
  private final Map<PipeBridge, IridiumDeviceConnection> m_identifyingClients = new HashMap<>();

  private final ConnectionPool m_connectionPool;

  private final FirmwareUpdater m_firmwareUpdateClient;

  private final ChecksumDelegate m_checksumDelegate;

  /**
   * NONE until roles are set, so no main device is assigned before then.
   */
  private InReachRoles m_pairedInReachRoles = InReachRoles.NONE;

  /**
   * Last applied state, used as the baseline for the next diff.
   */
  private IridiumConnectionState m_assignments = IridiumConnectionState.NONE;

  /**
   * When the main device has this address, its pool client goes to the firmware updater instead of
   * the main app; null means no firmware target.
   */
  private String m_firmwareUpdateDeviceAddress;

  private InterrogationClientDelegate m_inReachInterrogationClientDelegate;

  /**
   * Address last given to the main app; promoteMainAppToFirmwareUpdate moves it into the firmware
   * target.
   */
  private String m_mainAppDeviceAddress;

  private boolean m_isWaitingForFirmwareUpdateClient;

  private final WirelessIdentityManager m_wirelessIdentityManager;

  private final DeviceConfigurationRepository m_deviceConfigurationManager;

  public InReachConnectionCoordinator(
    Context context,
    InReachManager inReachManager,
    IridiumManager iridiumManager,
    ConnectionPool connectionPool,
    FirmwareUpdater firmwareUpdateClient,
    ChecksumDelegate checksumDelegate,
    WirelessIdentityManager wirelessIdentityManager,
    DeviceConfigurationRepository deviceConfigurationManager
  ) {
    m_context = context;

    m_iridiumManager = iridiumManager;

    m_inReachManager = inReachManager;

    m_connectionPool = connectionPool;

    m_firmwareUpdateClient = firmwareUpdateClient;

    m_checksumDelegate = checksumDelegate;

    m_wirelessIdentityManager = wirelessIdentityManager;

    m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public void applyAssignments(IridiumConnectionState newAssignments) {
    if (m_inReachInterrogationClientDelegate == null) {
      throw new IllegalStateException();
    }

    IridiumConnectionState previousAssignments = m_assignments;
    Timber.d("Assigning connections: %s", newAssignments);

    // A changed secondary is reported as a disconnect of the old value, then a connect of the new
    // one, and the in-reach manager receives the new value, which may be null.
    if (!ObjectEquality.equalsNullSafe(newAssignments.getSecondary(), previousAssignments.getSecondary())) {
      if (previousAssignments.getSecondary() != null) {
        m_iridiumManager.onBluetoothDisconnected();
      }

      if (newAssignments.getSecondary() != null) {
        m_iridiumManager.onBluetoothConnected();
      }
      m_inReachManager.setWirelessConnection(newAssignments.getSecondary());
    }

    // The primary gets the same treatment and goes to the firmware updater's handler.
    if (!ObjectEquality.equalsNullSafe(newAssignments.getPrimary(), previousAssignments.getPrimary())) {
      if (previousAssignments.getPrimary() != null) {
        m_iridiumManager.onBluetoothDisconnected();
      }
      if (newAssignments.getPrimary() != null) {
        m_iridiumManager.onBluetoothConnected();
      }
      m_firmwareUpdateClient.setHandlerConnection(newAssignments.getPrimary());
    }

    // Set differences give the pipes dropped and the pipes added; pipes in both keep their client.
    // Example: old {A, B} and new {B, C} stop A's client and start one for C.
    Set<PipeBridge> disconnectedPipes = new HashSet<>(previousAssignments.getAllConnections());
    disconnectedPipes.removeAll(newAssignments.getAllConnections());

    Set<PipeBridge> newConnections = new HashSet<>(newAssignments.getAllConnections());
    newConnections.removeAll(previousAssignments.getAllConnections());

    for (PipeBridge pipe : disconnectedPipes) {
      // The client is detached and the pipe's listener cleared before the client stops.
      IridiumDeviceConnection client = m_identifyingClients.remove(pipe);
      client.connect(null);
      pipe.setDataReceivedListener(null);
      client.stop();
    }

    for (PipeBridge pipe : newConnections) {
      String description = m_context.getString(R.string.iridium_connect_identifying_device, pipe.getChannel().getRemoteDevice().getAddress());
      IridiumDeviceConnection client = new IridiumDeviceConnection(description, m_checksumDelegate, m_inReachInterrogationClientDelegate);
      client.connect(pipe);
      client.start();
      m_identifyingClients.put(pipe, client);
    }

    // This role step runs after the diff and overrides the handler connections set above for the
    // main device, passing the pool client even when it is null.
    ParcelableRouteItem mainDeviceAddress = m_pairedInReachRoles.getMainDevice();
    if (m_pairedInReachRoles.getMainDevice() != null) {
      String address = mainDeviceAddress.getAddress();
      PipeBridge pipe = m_connectionPool.getClient(address);

      // When the main device is the firmware target, the main app loses its connection and the
      // wait for a firmware client ends once its pool client is present.
      if (address.equals(m_firmwareUpdateDeviceAddress)) {
        Timber.d("Assigning %s to Firmware Update", address);
        m_inReachManager.setWirelessConnection(null);
        m_firmwareUpdateClient.setHandlerConnection(pipe);
        if (pipe != null) {
          m_isWaitingForFirmwareUpdateClient = false;
        }
      } else {
        Timber.d("Assigning %s to Main App", address);
        m_mainAppDeviceAddress = address;
        m_inReachManager.setWirelessConnection(pipe);
        m_firmwareUpdateClient.setHandlerConnection(null);
      }
    }

    // Stored last so the next apply diffs against this state.
    m_assignments = newAssignments;
  }

  public final void refreshAssignments() {
    IridiumConnectionState newAssignments = computeAssignments();
    applyAssignments(newAssignments);
  }

  /**
   * The main device's pool client becomes primary when its address is the firmware target,
   * otherwise secondary, and is left out when the pool has none; every unidentified device with a
   * pool client joins the connection set.
   */
  public final IridiumConnectionState computeAssignments() {
    IridiumConnectionState.Builder assignments = IridiumConnectionState.builder();
    ParcelableRouteItem mainDevice = m_pairedInReachRoles.getMainDevice();
    if (mainDevice != null) {
      String mainDeviceAddress = mainDevice.getAddress();
      PipeBridge mainDeviceClient = m_connectionPool.getClient(mainDeviceAddress);
      if (mainDeviceClient != null) {
        if (ObjectEquality.equalsNullSafe(mainDeviceAddress, m_firmwareUpdateDeviceAddress)) {
          assignments.setPrimary(mainDeviceClient);
        } else {
          assignments.setSecondary(mainDeviceClient);
        }
      }
    }

    Set<PipeBridge> identifyingClients = new HashSet<>();
    for (ParcelableRouteItem deviceAddress : (Set<ParcelableRouteItem>) m_pairedInReachRoles.getUnidentifiedDevices()) {
      PipeBridge identifyingClient = m_connectionPool.getClient(deviceAddress.getAddress());
      if (identifyingClient != null) {
        identifyingClients.add(identifyingClient);
      }
    }
    assignments.setAllConnections(identifyingClients);
    return assignments.build();
  }

  public boolean isWaitingForFirmwareUpdateClient() {
    return m_isWaitingForFirmwareUpdateClient;
  }

  /**
   * Refreshes only for the firmware target or main app address; deviceAddress must be non-null
   * because equals is called on it.
   */
  public void refreshIfAssigned(String deviceAddress) {
    if (deviceAddress.equals(m_firmwareUpdateDeviceAddress) || deviceAddress.equals(m_mainAppDeviceAddress)) {
      refreshAssignments();
    }
  }

  /**
   * Refreshes even when the address was not the firmware target.
   */
  public void onFirmwareDeviceRemoved(String deviceAddress) {
    if (deviceAddress.equals(m_firmwareUpdateDeviceAddress)) {
      m_firmwareUpdateDeviceAddress = null;
    }
    refreshAssignments();
  }

  /**
   * Both this and handleFirmwareUpdateStatus end the wait for a firmware client; the wait also
   * ends in applyAssignments once the firmware target has a pool client.
   */
  public void abortFirmwareUpdate() {
    m_isWaitingForFirmwareUpdateClient = false;
    m_firmwareUpdateClient.stopHandlerThread();
  }

  public void handleFirmwareUpdateStatus(int status) {
    m_isWaitingForFirmwareUpdateClient = false;
    m_firmwareUpdateClient.setRebootError(status);
  }

  /**
   * No-op without a main app address; otherwise the refresh sends the main device's client to the
   * firmware updater.
   */
  public void promoteMainAppToFirmwareUpdate() {
    if (m_mainAppDeviceAddress != null) {
      m_firmwareUpdateDeviceAddress = m_mainAppDeviceAddress;
      m_mainAppDeviceAddress = null;
      refreshAssignments();
    }
  }

  public void setInReachInterrogationClientDelegate(InterrogationClientDelegate delegate) {
    m_inReachInterrogationClientDelegate = delegate;
  }

  public void setWaitingForFirmwareUpdateClient(boolean waitingForFirmwareUpdateClient) {
    m_isWaitingForFirmwareUpdateClient = waitingForFirmwareUpdateClient;
  }

  public void setPairedInReachRoles(InReachRoles pairedInReachRoles) {
    m_pairedInReachRoles = pairedInReachRoles;
    refreshAssignments();
  }

  /**
   * Asks the pool to connect each configured device whose IMEI maps to an address, passing its
   * model; devices without an address are skipped.
   */
  public void registerConfiguredDevices() {
    Collection<DeviceConfiguration> deviceConfigurations = m_deviceConfigurationManager.getAllConfigurations().values();
    for (DeviceConfiguration deviceConfiguration : deviceConfigurations) {
      long imei = deviceConfiguration.imei();
      String address = m_wirelessIdentityManager.getAddressForImei(imei);
      if (address != null) {
        m_connectionPool.connect(address, deviceConfiguration.model());
      } else {
        continue;
      }
    }
  }
}
