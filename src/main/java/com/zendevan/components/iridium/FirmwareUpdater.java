/*
 * Drives a firmware transfer to a connected device through a native DCL client that lives on a
 * dedicated handler thread. startHandlerThread comes first. Its callbacks create the client, take
 * the PipeBridge passed through setHandlerConnection, feed incoming bytes to the client and run
 * its event loop. The client calls back here for firmware info and chunks, which come from a
 * FirmwareDataSource that the delegate supplies per IMEI, and reports progress and errors. Each
 * change updates shared fields and goes to the FirmwareUpdateDelegate as an int event; the is*
 * queries combine those fields into status.
 */
package com.zendevan.components.iridium;

import android.content.Context;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.Releasable;
import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.DataReceivedListener;
import com.zendevan.inreachcore.FirmwareUpdateDclClient;
import com.zendevan.inreachcore.FirmwareUpdateDclClientNative;
import com.zendevan.inreachcore.FirmwareUpdateInfo;
import com.zendevan.inreachcore.FwUpdateDataSource;
import com.zendevan.inreachcore.FwUpdateProgressObserver;
import com.zendevan.inreachcore.PipeBridge;

import java.util.concurrent.TimeUnit;

import okio.Buffer;
import timber.log.Timber;

public class FirmwareUpdater implements DataReceivedListener, FirmwareUpdateDevice, FwUpdateProgressObserver, FwUpdateDataSource {

     
     /**
      * Read timeout, in milliseconds, passed to each PipeBridge.readInput call in performUpdate.
      */
     private static final long READ_TIMEOUT_MS = 100L;

     
     private final Context m_context;
     private final String m_threadName;
     /**
      * Scratch buffer reused by performUpdate: filled by readInput, drained into the client, then
      * cleared, so no bytes carry over between reads.
      */
     private final Buffer m_receivedDataBuffer = new Buffer();
     private final ChecksumDelegate m_checksumDelegate;
     private final ServiceIntentFactory m_serviceIntents;
     /**
      * Optional listener. While it is null, notifyDelegate does nothing and firmwareInfoRequested
      * starts the service instead.
      */
     private FirmwareUpdateDelegate m_delegate;
     /**
      * Created only by the thread callback onStart and null before it runs; most uses below check
      * for null.
      */
     private FirmwareUpdateDclClient m_dclClient;
     /**
      * Current device link. It is set or cleared only in setUpdateData, and isConnected() is just
      * whether it is non-null.
      */
     private PipeBridge m_connection;
     private DclHandlerThread m_handlerThread;
     /**
      * IMEI the device last asked about, recorded by firmwareInfoRequested and getFirmwareInfo;
      * null again after resetState or resetForDisconnect.
      */
     private Long m_imei;
     /**
      * Firmware for the current device, obtained from the delegate. While it is null, readChunk
      * returns an empty array and getFirmwareInfo returns UNKNOWN.
      */
     private FirmwareDataSource m_firmwareUpdateDataSource;
     private int m_firmwareUpdateError = 0;
     private int m_firmwareUpdateRebootError = 0;
     /**
      * Latest progress snapshot. It starts as UNKNOWN, is replaced by transferProgress, and has
      * its charging flag rewritten to the connection state on connect, disconnect and refresh.
      */
     private BatteryCharge m_transferProgress = BatteryCharge.UNKNOWN;
     /**
      * True when the link dropped while shouldReconnect() held, meaning mid-transfer;
      * isTransferPending reports it.
      */
     private boolean m_disconnectedDuringUpdate;
     private boolean m_isUpdateFailed;
     /**
      * Callbacks given to the DclHandlerThread in startHandlerThread. Together they create the DCL
      * client, move bytes from m_connection into it, run its event loop and swap connections.
      */
     private final FirmwareClientDelegate m_firmwareUpdateClientHandlerThreadDelegate = new FirmwareClientDelegate() {
          @Override
          public void performUpdate() {
               // Without a connection there is nothing to read, so the request is dropped.
               if (m_connection != null) {
                    m_connection.readInput(m_receivedDataBuffer, READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    if (m_dclClient != null) {
                         // readByteArray drains the buffer. If no client exists yet, the bytes
                         // read are thrown away by the clear() below.
                         m_dclClient.receivedData(m_receivedDataBuffer.readByteArray());
                    }

                    m_receivedDataBuffer.clear();
               }

          }

          @Override
          public void onStart() {
               // A fresh native client on each start, wired to the shared checksum delegate and
               // back to this object as progress observer and firmware source.
               m_dclClient = new FirmwareUpdateDclClientNative();
               m_dclClient.setChecksumDelegate(m_checksumDelegate);
               m_dclClient.setProgressObserver(FirmwareUpdater.this);
               m_dclClient.setDataSource(FirmwareUpdater.this);
          }

          @Override
          public void periodicUpdate() {
               if (m_dclClient != null) {
                    m_dclClient.serviceEventLoop();
               }

          }

          @Override
          public void cancelUpdate() {
               // Clears the error and failure flags before cancelling, so a cancelled update does
               // not read as failed. Progress drops back to UNKNOWN only if a client exists.
               m_firmwareUpdateError = 0;
               m_firmwareUpdateRebootError = 0;
               m_disconnectedDuringUpdate = false;
               m_isUpdateFailed = false;
               if (m_dclClient != null) {
                    m_dclClient.cancelUpdate();
                    refreshTransferProgress();
               }

          }

          @Override
          public void setUpdateData(PipeBridge connection) {
               boolean shouldReconnect;
               if (connection != null) {
                    Timber.d("Setting connection to %s", connection);
                    if (m_dclClient != null) {
                         m_dclClient.setDataSender(connection);
                    }

                    // Registers this object for onBytesAvailable, so data arriving on the new link
                    // wakes the handler thread.
                    connection.setDataReceivedListener(FirmwareUpdater.this);
                    m_connection = connection;
                    // Relies on onStart having created m_dclClient before a non-null connection
                    // arrives.
                    m_dclClient.reset();
                    // A new connection starts a clean session: IMEI, error codes and failure flags
                    // are cleared, and progress is marked connected.
                    resetState();
               } else {
                    Timber.d("Clearing connection");
                    // Must be computed before m_connection is cleared, because shouldReconnect()
                    // checks isConnected(); afterwards it would always be false.
                    shouldReconnect = FirmwareUpdater.this.shouldReconnect();
                    if (m_dclClient != null) {
                         m_dclClient.setDataSender(null);
                    }

                    m_connection = null;
                    resetForDisconnect(shouldReconnect);
               }

          }
     };

     /**
      * Only stores collaborators; no thread or client exists until startHandlerThread runs.
      */
     public FirmwareUpdater(Context context, String threadName, ChecksumDelegate checksumDelegate, Releasable releasable, ServiceIntentFactory intentFactory) {
          m_context = context;
          m_threadName = threadName;
          m_checksumDelegate = checksumDelegate;
          m_serviceIntents = intentFactory;
     }

     /**
      * Event codes sent in this class: 0 after progress or state changes, 1 after an update error
      * or a transfer restart, and 2 after a reboot error.
      */
     public final void notifyDelegate(int event) {
          if (m_delegate != null) {
               m_delegate.onStateChanged(event);
          }

     }

     public final void refreshTransferProgress() {
          // Discards any numeric progress and keeps only whether a connection exists, then sends
          // event 0.
          m_transferProgress = BatteryCharge.UNKNOWN.withCharging(this.isConnected());
          this.notifyDelegate(0);
     }

     /**
      * Passes the connection to the handler thread through submitUpdate instead of applying it
      * here; it is dropped if no thread has been started.
      */
     public void setHandlerConnection(PipeBridge connection) {
          if (m_handlerThread != null) {
               m_handlerThread.submitUpdate(connection);
          }

     }

     public void setDelegate(FirmwareUpdateDelegate delegate) {
          m_delegate = delegate;
     }

     public void startHandlerThread() {
          // Starts at most one thread: once m_handlerThread is set, later calls do nothing, even
          // after stopHandlerThread has quit it.
          if (m_handlerThread == null) {
               m_handlerThread = new DclHandlerThread(m_threadName);
               m_handlerThread.setDelegate(m_firmwareUpdateClientHandlerThreadDelegate);
               m_handlerThread.start();
          }

     }

     public BatteryCharge getTransferProgress() {
          return m_transferProgress;
     }

     @Override
     public boolean isConnected() {
          return m_connection != null;
     }

     @Override
     public int getRebootError() {
          return m_firmwareUpdateRebootError;
     }

     @Override
     public void onBytesAvailable(long bytes) {
          if (m_handlerThread != null) {
               m_handlerThread.requestUpdate();
          }

     }

     @Override
     public void firmwareInfoRequested(long imei) {
          m_imei = imei;
          if (m_delegate != null) {
               // The source fetched here is what getFirmwareInfo and readChunk later serve to the
               // client.
               m_firmwareUpdateDataSource = m_delegate.getFirmwareDataSource(imei);
               this.refreshTransferProgress();
          } else {
               // Without a delegate the request is handed to the service.
               m_context.startService(m_serviceIntents.createFirmwareTransferIntent());
          }

     }

     @Override
     public void firmwareReceived() {
          this.notifyDelegate(0);
     }

     @Override
     public void firmwareUpdateError(int errorCode) {
          // Setting the failed flag makes shouldReconnect() false, so a disconnect after an error
          // is not recorded as a pending transfer.
          m_firmwareUpdateError = errorCode;
          m_isUpdateFailed = true;
          this.notifyDelegate(1);
     }

     @Override
     public FwUpdateDataSource.FirmwareInfo getFirmwareInfo(long imei) {
          m_imei = imei;
          FwUpdateDataSource.FirmwareInfo firmwareInfo = FirmwareUpdateInfo.UNKNOWN;
          // Serves firmware info only when the stored source matches this IMEI. A source held for
          // a different device therefore yields UNKNOWN.
          if (m_firmwareUpdateDataSource != null && m_firmwareUpdateDataSource.matchesFirmwareId(imei)) {
               firmwareInfo = m_firmwareUpdateDataSource.getFirmwareInfo();
          }

          return firmwareInfo;
     }

     public boolean isDisconnectedDuringUpdate() {
          return m_disconnectedDuringUpdate;
     }

     @Override
     public byte[] readChunk(int startOffset, int length) {
          // The client always gets an array, never null: it is empty when no firmware source is
          // set.
          byte[] firmwareData = new byte[0];
          if (m_firmwareUpdateDataSource != null) {
               firmwareData = m_firmwareUpdateDataSource.readChunk(startOffset, length);
          }

          return firmwareData;
     }

     public Long getImei() {
          return m_imei;
     }

     public final boolean hasFirmwareDataSource() {
          // True only when a source exists and its download has finished; every status check below
          // depends on this.
          return m_firmwareUpdateDataSource != null && m_firmwareUpdateDataSource.isDownloaded();
     }

     @Override
     public void transferProgress(int numerator, int denominator, int isCharging) {
          // The snapshot combines the client's counts and charging value with whether a connection
          // is currently set.
          m_transferProgress = BatteryCharge.create(numerator, denominator, isCharging, m_connection != null);
          this.notifyDelegate(0);
     }

     @Override
     public void transferRestarted() {
          this.notifyDelegate(1);
     }

     public boolean isTransferComplete() {
          return m_transferProgress.isFull();
     }

     public boolean isUpdateFailed() {
          return m_isUpdateFailed;
     }

     public void stopHandlerThread() {
          if (m_handlerThread != null) {
               m_handlerThread.quit();
          }

     }

     public boolean shouldReconnect() {
          // Example: with a downloaded source, a live connection, progress not yet full and no
          // error, this is true; a later firmwareUpdateError call turns it false.
          return this.hasFirmwareDataSource() && this.isConnected() && !this.isTransferComplete() && !this.isUpdateFailed();
     }

     public final void resetForDisconnect(boolean disconnected) {
          // The argument is the shouldReconnect() value captured before the connection was
          // cleared, and it becomes the pending flag. The IMEI is also forgotten and progress is
          // marked disconnected.
          m_disconnectedDuringUpdate = disconnected;
          m_imei = null;
          m_transferProgress = m_transferProgress.withCharging(false);
          this.notifyDelegate(0);
     }

     public final void resetState() {
          // Clears every per-device field but keeps the firmware source, so the next device can
          // still match it by IMEI.
          m_imei = null;
          m_disconnectedDuringUpdate = false;
          m_isUpdateFailed = false;
          m_firmwareUpdateError = 0;
          m_firmwareUpdateRebootError = 0;
          m_transferProgress = m_transferProgress.withCharging(true);
          this.notifyDelegate(0);
     }

     public void setRebootError(int reason) {
          // Only stores the code and sends event 2. resetState or cancelUpdate sets it back to 0.
          this.m_firmwareUpdateRebootError = reason;
          this.notifyDelegate(2);
     }

     /**
      * Read by FirmwareUpdateAndroidService.computeFirmwareStatus. A transfer runs while the device
      * is connected and the firmware is not fully sent; it is pending when the link dropped during
      * it. Once all of it is sent the device installs it: in progress while still connected,
      * pending once it has dropped the link to restart.
      */
     public boolean isTransferring() {
          // Same test as shouldReconnect: source downloaded, connected, transfer not complete, and
          // not failed.
          return shouldReconnect();
     }

     public boolean isTransferPending() {
          // Stays true until the next connection or a cancel resets it.
          return m_disconnectedDuringUpdate;
     }

     public boolean isUpdateInProgress() {
          // Differs from isUpdatePending only in whether a connection is currently set; both need
          // a downloaded source and a complete transfer.
          return hasFirmwareDataSource() && isTransferComplete() && isConnected();
     }

     public boolean isUpdatePending() {
          return hasFirmwareDataSource() && isTransferComplete() && !isConnected();
     }

     /** The connected device that asked for firmware, with its IMEI once it has sent it. */
     public boolean hasExpectedDevice() {
          return isConnected();
     }

     public Long getExpectedDeviceImei() {
          // Same value as getImei: null until the device asks for firmware, and null again after
          // each reset.
          return m_imei;
     }
}
