/*
 * Runs a firmware update client and a messaging client for one device on a dedicated
 * IridiumHandlerThread. start() installs the delegate and starts the thread, whose looper callback
 * creates both native clients. connect() hands a PipeBridge to the thread, and the delegate then
 * wires it in as both clients' data sender. The bridge's byte notifications become coalesced read
 * requests, and the bytes read are fed to both clients. An IMEI reported by either client goes to
 * the InterrogationClientDelegate along with the bridge's remote device, after which messaging is
 * marked disconnected.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.Connection;
import com.zendevan.inreachcore.DataReceivedListener;
import com.zendevan.inreachcore.FirmwareUpdateDclClient;
import com.zendevan.inreachcore.FirmwareUpdateDclClientNative;
import com.zendevan.inreachcore.FwUpdateDataSource;
import com.zendevan.inreachcore.MessagingDclClient;
import com.zendevan.inreachcore.MessagingDclClientNative;
import com.zendevan.inreachcore.MessagingObserverAdapter;
import com.zendevan.inreachcore.ParcelableRouteItem;
import com.zendevan.inreachcore.PipeBridge;
import com.zendevan.inreachcore.PlannedRouteSource;
import com.zendevan.inreachcore.SyncSource;
import com.zendevan.inreachcore.TrackLogSource;
import com.zendevan.inreachcore.WeatherSyncSource;

import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.ByteString;
import timber.log.Timber;

public class IridiumDeviceConnection implements DataReceivedListener {

  private static final long READ_TIMEOUT_MS = 100;

  private final ChecksumDelegate m_checksumDelegate;
  private final InterrogationClientDelegate m_interrogationClientDelegate;

  private final IridiumHandlerThread m_handlerThread;
  private FirmwareUpdateDclClient m_firmwareUpdateDclClient;
  private MessagingDclClient m_messagingDclClient;
  private PipeBridge m_connection;

  /**
   * Every method here is called from the handler thread's message handler, so the client fields
   * and m_connection are written and read on that thread during normal operation.
   */
  private final HandlerThreadDelegate m_firmwareUpdateClientHandlerThreadDelegate = new HandlerThreadDelegate() {

    @Override
    public void onDataReceived() {
      if (m_connection != null) {
        // The read waits at most 100 ms. readByteArray then drains the buffer, and the same array
        // goes to both clients, so each one sees the full received stream.
        m_connection.readInput(m_receivedDataBuffer, READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        final byte[] receivedData = m_receivedDataBuffer.readByteArray();
        Timber.v("Received data %s", ByteString.of(receivedData).hex());
        if (m_firmwareUpdateDclClient != null) {
          m_firmwareUpdateDclClient.receivedData(receivedData);
        }
        if (m_messagingDclClient != null) {
          m_messagingDclClient.receivedData(receivedData);
        }

        m_receivedDataBuffer.clear();
      }
    }

    @Override
    public void onThreadStarted() {
      // This runs once the looper is ready and before any connection is applied. The data source
      // fields it uses are declared after this anonymous class, but they are already set because
      // this only runs after construction finishes.
      m_firmwareUpdateDclClient = new FirmwareUpdateDclClientNative();
      m_firmwareUpdateDclClient.setChecksumDelegate(m_checksumDelegate);
      m_firmwareUpdateDclClient.setDataSource(m_fwUpdateDataSource);
      m_messagingDclClient = new MessagingDclClientNative(
          m_syncDataSource,
          m_weatherSyncDataSource,
          m_trackLogDataSource,
          m_plannedRouteDataSource
      );
      m_messagingDclClient.setObserver(m_messagingObserver);
    }

    @Override
    public void onServiceEventLoop() {

      if (m_firmwareUpdateDclClient != null) {
        m_firmwareUpdateDclClient.serviceEventLoop();
      }
      if (m_messagingDclClient != null) {
        m_messagingDclClient.serviceEventLoop();
      }
    }

    @Override
    public void onConnectionChanged(PipeBridge bridge) {
      if (bridge != null) {
        Timber.d("Setting connection to %s", bridge);
        // Senders are attached before this object is registered as the bridge's listener and
        // before reset() and setConnected(true). Both clients can therefore send by the time they
        // are told a link exists.
        if (m_firmwareUpdateDclClient != null) {
          m_firmwareUpdateDclClient.setDataSender(bridge);
        }
        if (m_messagingDclClient != null) {
          m_messagingDclClient.setDataSender(bridge);
        }
        bridge.setDataReceivedListener(IridiumDeviceConnection.this);
        m_connection = bridge;
        m_firmwareUpdateDclClient.reset();
        setMessagingConnected();
      } else {
        // Clearing detaches both senders and marks messaging disconnected, but the firmware client
        // is not reset on this path.
        Timber.d("Clearing connection");
        if (m_firmwareUpdateDclClient != null) {
          m_firmwareUpdateDclClient.setDataSender(null);
        }
        if (m_messagingDclClient != null) {
          m_messagingDclClient.setDataSender(null);
        }
        m_connection = null;
        setMessagingDisconnected();
      }
    }

  };
  private final FwUpdateDataSource m_fwUpdateDataSource = new DefaultFwUpdateDataSource() {
    @Override
    public void firmwareInfoRequested(long imei) {
      reportDiscoveredImei(imei);
    }
  };


  private final MessagingDclClient.MessagingObserver m_messagingObserver = new MessagingObserverAdapter() {
    @Override
    public void onImeiReceived(long imei) {
      reportDiscoveredImei(imei);
    }
  };
  private final Buffer m_receivedDataBuffer = new Buffer();
  private final MessagingDclClient.PlannedRouteDataSource m_plannedRouteDataSource
      = new PlannedRouteSource();
  private final MessagingDclClient.SyncDataSource m_syncDataSource = new SyncSource();
  private final MessagingDclClient.TrackLogDataSource m_trackLogDataSource = new TrackLogSource();
  private final MessagingDclClient.WeatherSyncDataSource m_weatherSyncDataSource = new WeatherSyncSource();

  public IridiumDeviceConnection(String deviceName, ChecksumDelegate checksumDelegate, InterrogationClientDelegate interrogationClientDelegate) {
    m_handlerThread = new IridiumHandlerThread(deviceName);

    m_checksumDelegate = checksumDelegate;
    m_interrogationClientDelegate = interrogationClientDelegate;
  }

  /**
   * The byte count is ignored. requestDataPoll replaces any pending read request, so a burst of
   * notifications leads to one read. It does nothing if the thread's handler does not exist yet.
   */
  @Override public void onBytesAvailable(long value) {
    // Bytes are available; have the handler thread read them.
    m_handlerThread.requestDataPoll();
  }

  private void setMessagingConnected() {
    if (m_messagingDclClient != null) {
      m_messagingDclClient.setConnected(true);
    }
  }

  public final void setMessagingDisconnected() {
    if (m_messagingDclClient != null) {
      m_messagingDclClient.setConnected(false);
    }
  }

  public final ParcelableRouteItem getDeviceDetails() {
    if (m_connection != null) {
      Connection device = m_connection.getChannel();
      if (device != null) {
        return device.getRemoteDevice();
      }
    }
    return null;
  }

  /**
   * Without a connection, a channel or a remote device, the IMEI is dropped without logging. When
   * it is reported, messaging is marked disconnected straight afterwards.
   */
  public final void reportDiscoveredImei(long imei) {
    final ParcelableRouteItem route = getDeviceDetails();
    if (route != null) {
      Timber.d("Discovered IMEI of %s is %d", route, imei);
      m_interrogationClientDelegate.onImeiDiscovered(route, imei);
      setMessagingDisconnected();

    }
  }

  public void connect(PipeBridge bridge) {
    m_handlerThread.setConnectionAsync(bridge);
  }

  public void start() {
    m_handlerThread.setDelegate(m_firmwareUpdateClientHandlerThreadDelegate);
    m_handlerThread.start();
  }

  /**
   * Once the delegate is cleared, the handler returns early for any message that is still being
   * dispatched, so nothing more reaches the clients.
   */
  public void stop() {
    m_handlerThread.quit();
    m_handlerThread.setDelegate(null);
  }

}
