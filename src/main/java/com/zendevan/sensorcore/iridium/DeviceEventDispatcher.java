/*
 * Turns device events, which may come from any thread, into Android Handler messages on the main
 * looper, then fans each one out to every registered IridiumEventListener on the main thread. Each
 * notify method packs its payload into the Message's what, arg1/arg2 ints, obj field or data
 * Bundle, and posts it. MessageDispatchHandler then switches on what, checks the payload's runtime
 * type, and calls the matching listener callback. Payloads of the wrong type are logged and not
 * delivered. The listener set is shared between the public add/remove methods and the handler
 * loop, and is read on the main thread during every dispatch.
 */
package com.zendevan.sensorcore.iridium;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.BinaryMessage;
import com.zendevan.inreachcore.InboundMessage;
import com.zendevan.inreachcore.MoSessionResult;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.inreachcore.SendSchedule;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.inreachcore.TripInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class DeviceEventDispatcher {
   /**
    * HashSet keeps each listener once, so adding the same instance twice still gives one callback
    * per event. Iteration order is unspecified, so listeners must not rely on being called before
    * or after one another.
    */
   private final Set<IridiumEventListener> m_listeners = new HashSet<>();
   /**
    * Bound to the main looper, so every handleMessage call, and therefore every listener callback,
    * runs on the main thread in the order the messages were posted, whatever thread called notify.
    */
   private final Handler m_uiHandler = new MessageDispatchHandler(Looper.getMainLooper());

   /**
    * Bundle keys shared by packMessageBundle and the read and has helpers; changing one side
    * without the other makes every outbound-message event fail the key check and be logged.
    */
   private static final String KEY_OUTBOUND_MESSAGE = "OutboundMessage";
   private static final String KEY_OUTBOUND_MESSAGE_TYPE = "type";
   private static final String KEY_OUTBOUND_MESSAGE_ID = "id";

   /**
    * The what codes carried from the notify methods to handleMessage; each must stay distinct,
    * because duplicate values would give duplicate case labels in the switch, which does not
    * compile.
    */
   private static final int NEW_SOS_STATISTICS = 19;
   private static final int NEW_TOTAL_TRIP_INFO = 18;
   private static final int NEW_TRACK_STATISTICS = 16;
   private static final int NEW_TRIP_INFO = 17;
   private static final int SOS_CANCELED = 14;
   private static final int TRACKING_STOPPED = 15;
   private static final int TRACKING_STARTED = 12;
   private static final int DEVICE_CONNECT_DISALLOWED = 8;
   private static final int DEVICE_CONNECT_TIMED_OUT = 7;
   private static final int DEVICE_CONNECT_CANCELED = 6;
   private static final int DEVICE_DISCONNECTED = 5;
   private static final int CONNECTION_FAILED = 4;
   private static final int ATTEMPT_TO_CONNECT_FAILED = 3;
   private static final int ATTEMPT_TO_CONNECT = 2;
   private static final int DEVICE_CONNECTING = 1;
   private static final int DEVICE_CONNECTED = 0;
   private static final int NEW_DEVICE_TIME = 35;
   private static final int ON_MESSAGE_QUEUE_SYNCHRONIZED = 36;
   private static final int ON_MESSAGE_CHECK_STATUS_CHANGED = 37;
   private static final int RECEIVED_DEVICE_CONFIGURATION = 41;
   private static final int SEND_FAILED = 26;
   private static final int SEND_SUCCEEDED = 27;
   private static final int SOS_MODE_UPDATE = 13;
   private static final int ON_MESSAGE_STATE_UPDATED = 25;
   private static final int MESSAGE_CREATED = 22;
   private static final int MESSAGE_QUEUED = 23;
   private static final int MESSAGE_SENT = 21;
   private static final int MESSAGE_RECEIVED = 20;
   private static final int VERSION_RECEIVED = 52;
   private static final int PACKET_BUFFER_OVERFLOW = 11;
   private static final int DCL_PACKET_SENT = 10;
   private static final int DCL_PACKET_RECEIVED = 9;
   private static final int ZEROIZE_RECEIVED = 50;
   private static final int ENCRYPTION_ERROR = 49;
   private static final int BATTERY_STATUS_RECEIVED = 32;
   private static final int SIGNAL_STRENGTH_UPDATE = 31;
   private static final int ACQUIRING_SIGNAL_STRENGTH = 40;
   private static final int MESSAGE_FLUSHED_RECEIVED = 47;
   private static final int TEAM_TRACKING_STATE_RECEIVED = 53;
   private static final int SYNCHRONIZATION_COMPLETE = 46;
   private static final int ADDRESS_SIZE_RECEIVED = 44;
   private static final int MESSAGE_BODY_SIZE_RECEIVED = 45;
   private static final int BINARY_MESSAGE_RECEIVED = 43;
   private static final int UNSUPPORTED_DEVICE_CONNECTED = 42;
   private static final int ERROR = 48;
   private static final int FIRMWARE_UPDATE_HEARTBEAT_RECEIVED = 54;
   private static final int FIRMWARE_REBOOT_ERROR_RECEIVED = 56;
   private static final int ON_DEVICE_CONNECT_REJECTED = 55;
   private static final int ON_DEVICE_CONNECT_ACCEPTED = 51;
   private static final int CONNECTION_STATUS_UPDATE = 57;
   private static final int BLUETOOTH_ADAPTER_STATE_CHANGED = 28;

   /**
    * The set is not synchronized and is iterated in handleMessage on the main thread, so changes
    * should be made from that thread and not from inside a listener callback, or the iteration can
    * throw ConcurrentModificationException.
    */
   public void addListener(final IridiumEventListener listener) {
      m_listeners.add(listener);
   }

   /**
    * Removing a listener that was never added leaves the set unchanged. Messages already queued
    * are delivered only to the listeners present when each one is handled.
    */
   public void removeListener(final IridiumEventListener listener) {
      m_listeners.remove(listener);
   }

   /**
    * No payload is needed, so sendEmptyMessage posts just the what code.
    */
   public void notifyTrackingStarted() {
      m_uiHandler.sendEmptyMessage(TRACKING_STARTED);
   }

   public void notifyTrackingStopped() {
      m_uiHandler.sendEmptyMessage(TRACKING_STOPPED);
   }

   /**
    * obtainMessage(what, obj) puts the schedule in msg.obj. A null schedule fails the instanceof
    * check in the handler and is only logged.
    */
   public void notifyNewTrackStatistics(final SendSchedule sendSchedule) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(NEW_TRACK_STATISTICS, sendSchedule));
   }

   public void notifyNewTripInfo(final TripInfo tripInfo) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(NEW_TRIP_INFO, tripInfo));
   }

   public void notifyNewTotalTripInfo(final TripInfo tripInfo) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(NEW_TOTAL_TRIP_INFO, tripInfo));
   }

   public void notifyNewSosStatistics(final SendSchedule sendSchedule) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(NEW_SOS_STATISTICS, sendSchedule));
   }

   /**
    * The message, result and id travel in the data Bundle instead of obj, because three values are
    * needed; the handler reads them back with the same keys.
    */
   public void notifyMessageQueued(final OutboundMessage message, final int result, final long id) {
      final Message uiMessage = m_uiHandler.obtainMessage(MESSAGE_QUEUED);
      uiMessage.setData(packMessageBundle(message, result, id));
      m_uiHandler.sendMessage(uiMessage);
   }

   public void notifyMessageCreated(final OutboundMessage message, final int result, final long id) {
      final Message uiMessage = m_uiHandler.obtainMessage(MESSAGE_CREATED);
      uiMessage.setData(packMessageBundle(message, result, id));
      m_uiHandler.sendMessage(uiMessage);
   }

   public void notifyMessageReceived(final InboundMessage message) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(MESSAGE_RECEIVED, message));
   }

   /**
    * The long id is autoboxed into msg.obj and the int state goes in arg1. For example, id 42 with
    * state 3 gives obj Long 42 and arg1 3, which reach onTransmitProgress(42, 3).
    */
   public void notifyMessageStateUpdated(final long messageId, final int state) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(ON_MESSAGE_STATE_UPDATED, state, 0, messageId));
   }

   public void notifyDeviceConnected() {
      m_uiHandler.sendEmptyMessage(DEVICE_CONNECTED);
   }

   public void notifyDeviceDisconnected() {
      m_uiHandler.sendEmptyMessage(DEVICE_DISCONNECTED);
   }

   public void notifySosCanceled() {
      m_uiHandler.sendEmptyMessage(SOS_CANCELED);
   }

   /**
    * A boolean cannot go in an int field, so it is encoded as 1 or 0 in arg1; the handler reads
    * any nonzero value as true.
    */
   public void notifySosModeUpdate(final boolean attached) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(SOS_MODE_UPDATE, attached ? 1 : 0, 0));
   }

   public void notifySendFailed(final MoSessionResult result) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(SEND_FAILED, result));
   }

   public void notifySendSucceeded(final MoSessionResult result) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(SEND_SUCCEEDED, result));
   }

   /**
    * The long is autoboxed to Long so the handler's instanceof Long check passes.
    */
   public void notifyNewDeviceTime(final long packedDeviceTime) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(NEW_DEVICE_TIME, packedDeviceTime));
   }

   /**
    * The list is copied into a primitive array before posting. A null list gives a null obj, which
    * the handler logs without calling listeners. An empty list arrives as an empty list. A null
    * element throws NullPointerException here, on the caller's thread.
    */
   public void notifyOnMessageQueueSynchronized(final List<Long> messageIds) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(ON_MESSAGE_QUEUE_SYNCHRONIZED, toPrimitiveLongArray(messageIds)));
   }

   public void notifyOnMessageCheckStatusChanged(final boolean successful) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(ON_MESSAGE_CHECK_STATUS_CHANGED, successful ? 1 : 0, 0));
   }

   public void notifyDeviceConfigurationReceived(final DeviceConfiguration configuration) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(RECEIVED_DEVICE_CONFIGURATION, configuration));
   }

   public void notifyAcquiringSignalStrength(final boolean aquiring) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(ACQUIRING_SIGNAL_STRENGTH, aquiring ? 1 : 0, 0));
   }

   /**
    * The size goes in arg1 and the address string in obj; a null string makes the handler log the
    * event and drop it.
    */
   public void notifyAddressSizeReceived(final String ipAddress, final int size) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(ADDRESS_SIZE_RECEIVED, size, 0, ipAddress));
   }

   public void notifyBatteryStatusReceived(final BatteryStatus batteryStatus) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(BATTERY_STATUS_RECEIVED, batteryStatus));
   }

   public void notifyBinaryMessageReceived(final BinaryMessage message) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(BINARY_MESSAGE_RECEIVED, message));
   }

   public void notifyConnectionStatusUpdate(boolean success) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(CONNECTION_STATUS_UPDATE, success ? 1 : 0, 0));
   }

   /**
    * The client id is boxed into obj; the handler hands it to onTimestampReceived as the long it
    * unpacks.
    */
   public void notifyDeviceConnectAccepted(final long clientId) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(ON_DEVICE_CONNECT_ACCEPTED, clientId));
   }

   /**
    * A null error string fails the handler's instanceof String check, so it is logged and not
    * delivered.
    */
   public void notifyError(final String error) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(ERROR, error));
   }

   /**
    * The code travels in arg1; the handler passes it to onLoggingLevelChanged.
    */
   public void notifyFirmwareRebootError(final int code) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(FIRMWARE_REBOOT_ERROR_RECEIVED, code, 0));
   }

   public void notifyFirmwareUpdateHeartbeat() {
      m_uiHandler.sendEmptyMessage(FIRMWARE_UPDATE_HEARTBEAT_RECEIVED);
   }

   public void notifyMessageBodySizeReceived(final String mimeData, final int size) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(MESSAGE_BODY_SIZE_RECEIVED, size, 0, mimeData));
   }

   public void notifyMessageFlushedReceived(final long packedFlushedTime) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(MESSAGE_FLUSHED_RECEIVED, packedFlushedTime));
   }

   public void notifySignalStrengthUpdate(final int signalStrength) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(SIGNAL_STRENGTH_UPDATE, signalStrength, 0));
   }

   public void notifySynchronizationComplete() {
      m_uiHandler.sendEmptyMessage(SYNCHRONIZATION_COMPLETE);
   }

   public void notifyTeamTrackingStateReceived(final TeamTrackingState state) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(TEAM_TRACKING_STATE_RECEIVED, state));
   }

   public void notifyUnsupportedDeviceConnected() {
      m_uiHandler.sendEmptyMessage(UNSUPPORTED_DEVICE_CONNECTED);
   }

   /**
    * Both versions fit in the two int args, so no object is allocated; major is arg1 and minor is
    * arg2, which the handler passes in that order.
    */
   public void notifyVersionReceived(final int firmwareMajorVersion, final int firmwareMinorVersion) {
      m_uiHandler.sendMessage(m_uiHandler.obtainMessage(VERSION_RECEIVED, firmwareMajorVersion, firmwareMinorVersion));
   }

   // Events
   public class MessageDispatchHandler extends Handler {
      /**
       * Takes the looper explicitly so the outer class can bind it to the main looper; an inner,
       * non-static class, so each instance reads its own dispatcher's m_listeners.
       */
      public MessageDispatchHandler(final Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(final Message msg) {
         // There is no default branch, so a what value that matches no case is dropped without a
         // log line.
         switch (msg.what) {
            case DEVICE_CONNECTED:
               // Each case walks the live listener set directly; a callback that adds or removes
               // listeners while the loop runs can trigger ConcurrentModificationException.
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onReset();
               }
               break;
            case DEVICE_CONNECTING:
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onQueueEmpty();
               }
               break;
            case ATTEMPT_TO_CONNECT:
               // The progress value is read from arg1; no payload type check is needed for
               // primitive args.
               int progress = msg.arg1;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onCountdownTick(progress);
               }
               break;
            case ATTEMPT_TO_CONNECT_FAILED:
               // instanceof is false for null, so a missing obj is treated like a wrong type and
               // only logged; the string itself is not passed to onDeviceReady.
               if (msg.obj instanceof String) {
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onDeviceReady();
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case CONNECTION_FAILED:
               if (msg.obj instanceof String) {
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onIdle();
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case DEVICE_DISCONNECTED:
               for (final IridiumEventListener uplinkEventListener : m_listeners) {
                  uplinkEventListener.onSessionEnded();
               }
               break;
            case DEVICE_CONNECT_CANCELED:
               for (final IridiumEventListener uplinkEventListener : m_listeners) {
                  uplinkEventListener.onTrackingStopped();
               }
               break;
            case DEVICE_CONNECT_TIMED_OUT:
               // arg1 is decoded as a boolean, nonzero meaning true.
               final boolean isMailboxChecking = msg.arg1 != 0;
               for (final IridiumEventListener uplinkEventListener : m_listeners) {
                  uplinkEventListener.onMailboxStateChanged(isMailboxChecking);
               }
               break;
            case DEVICE_CONNECT_DISALLOWED:
               // The Long in obj is unboxed and arg1 supplies the attempt count; both go to
               // onLocationFixReceived.
               if (msg.obj instanceof Long) {
                  final long message = (Long) msg.obj;
                  final int attempts = msg.arg1;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onLocationFixReceived(message, attempts);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case DCL_PACKET_RECEIVED:
               // The byte array is passed by reference, so every listener sees the same array
               // object.
               if (msg.obj instanceof byte[]) {
                  final byte[] data = (byte[]) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onRawDataReceived(data);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case DCL_PACKET_SENT:
               if (msg.obj instanceof byte[]) {
                  final byte[] data = (byte[]) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onBinaryDataReceived(data);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case PACKET_BUFFER_OVERFLOW:
               if (msg.obj instanceof String) {
                  // The string in obj is passed on to onImeiReported.
                  final String deviceState = (String) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onImeiReported(deviceState);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case TRACKING_STARTED:
               for (final IridiumEventListener uplinkEventListener : m_listeners) {
                  uplinkEventListener.onConnected();
               }
               break;
            case SOS_MODE_UPDATE:
               // Decodes the 1 or 0 written by notifySosModeUpdate; for example,
               // notifySosModeUpdate(true) sets arg1 1, giving onAttachedChanged(true).
               final boolean isAttached = msg.arg1 != 0;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onAttachedChanged(isAttached);
               }
               break;
            case SOS_CANCELED:
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onSessionStarted();
               }
               break;
            case TRACKING_STOPPED:
               for (final IridiumEventListener uplinkEventListener : m_listeners) {
                  uplinkEventListener.onDisconnected();
               }
               break;
            case NEW_TRACK_STATISTICS:
               // Fed by notifyNewTrackStatistics; the schedule is delivered through
               // onRegistrationChanged's sibling onRegistrationLost.
               if (msg.obj instanceof SendSchedule) {
                  final SendSchedule schedule = (SendSchedule) msg.obj;
                  for (final IridiumEventListener uplinkEventListener : m_listeners) {
                     uplinkEventListener.onRegistrationLost(schedule);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case NEW_TRIP_INFO:
               if (msg.obj instanceof TripInfo) {
                  final TripInfo info = (TripInfo) msg.obj;
                  for (final IridiumEventListener uplinkEventListener : m_listeners) {
                     uplinkEventListener.onServiceStatusCleared(info);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case NEW_TOTAL_TRIP_INFO:
               // Fed by notifyNewTotalTripInfo; the checked TripInfo goes to
               // onServiceStatusChanged.
               if (msg.obj instanceof TripInfo) {
                  final TripInfo tripInfo = (TripInfo) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onServiceStatusChanged(tripInfo);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case NEW_SOS_STATISTICS:
               if (msg.obj instanceof SendSchedule) {
                  final SendSchedule schedule = (SendSchedule) msg.obj;
                  for (final IridiumEventListener uplinkEventListener : m_listeners) {
                     uplinkEventListener.onRegistrationChanged(schedule);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case MESSAGE_RECEIVED:
               if (msg.obj instanceof InboundMessage) {
                  final InboundMessage message = (InboundMessage) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onMessageReceived(message);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case MESSAGE_SENT:
               // Only an OutboundMessage in obj is delivered, to onMessageQueued; anything else is
               // logged.
               if (msg.obj instanceof OutboundMessage) {
                  OutboundMessage message = (OutboundMessage) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onMessageQueued(message);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case MESSAGE_CREATED:
               // getData lazily creates an empty Bundle when none was set, so data is never null
               // here; a message without the three keys fails hasOutboundBundle and is logged.
               final Bundle data = msg.getData();
               if (hasOutboundBundle(data)) {
                  final OutboundMessage message = readOutboundMessageOf(data);
                  final int result = readMessageTypeOf(data);
                  final long id = readMessageIdOf(data);
                  for (final IridiumEventListener listener : m_listeners) {
                     // Fed by notifyMessageCreated; the unpacked message, result and id go to
                     // onMessageSent in that order.
                     listener.onMessageSent(message, result, id);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case MESSAGE_QUEUED:
               // A second local name is needed because data is already declared in the enclosing
               // switch's scope.
               final Bundle data1 = msg.getData();
               if (hasOutboundBundle(data1)) {
                  final OutboundMessage message = readOutboundMessageOf(data1);
                  final int result = readMessageTypeOf(data1);
                  final long id = readMessageIdOf(data1);
                  for (final IridiumEventListener listener : m_listeners) {
                     // Fed by notifyMessageQueued; the unpacked values go to onMessageFailed.
                     listener.onMessageFailed(message, result, id);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case ON_MESSAGE_STATE_UPDATED:
               if (msg.obj instanceof Long) {
                  // Unboxes the id from obj, while arg1 holds the state written by
                  // notifyMessageStateUpdated.
                  final long messageId = (Long) msg.obj;
                  final int messageState = msg.arg1;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onTransmitProgress(messageId, messageState);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case SEND_FAILED:
               if (msg.obj instanceof MoSessionResult) {
                  // Fed by notifySendFailed; the checked result goes to onMoSessionCompleted.
                  final MoSessionResult result = (MoSessionResult) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onMoSessionCompleted(result);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case SEND_SUCCEEDED:
               if (msg.obj instanceof MoSessionResult) {
                  // Fed by notifySendSucceeded; the checked result goes to onMoSessionFailed.
                  final MoSessionResult result = (MoSessionResult) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onMoSessionFailed(result);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case BLUETOOTH_ADAPTER_STATE_CHANGED:
               // The adapter state is read straight from arg1 with no payload check.
               final int adapterState = msg.arg1;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onBluetoothAdapterStateChanged(adapterState);
               }
               break;
            case BATTERY_STATUS_RECEIVED:
               // A missing status is still passed on to the listeners
               if (msg.obj == null || msg.obj instanceof BatteryStatus) {
                  // Casting null succeeds in Java, so listeners can receive a null BatteryStatus
                  // here and must handle it.
                  final BatteryStatus batteryStatus = (BatteryStatus) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onSettingsUpdated(batteryStatus);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case NEW_DEVICE_TIME:
               if (msg.obj instanceof Long) {
                  // Unboxes the Long set by notifyNewDeviceTime; a null obj fails the check and is
                  // logged.
                  final long time = (Long) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onTimeUpdate(time);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case ON_MESSAGE_QUEUE_SYNCHRONIZED:
               // Any obj that is not a long[] gives null here, which routes to the log branch. For
               // example, a List<Long> posted directly would be rejected.
               List<Long> ids = msg.obj instanceof long[] ? toLongListFromArray((long[]) msg.obj) : null;
               if (ids != null) {
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onMessageListReceived(ids);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case ON_MESSAGE_CHECK_STATUS_CHANGED:
               // Decodes the 1 or 0 set by notifyOnMessageCheckStatusChanged.
               final boolean successful = msg.arg1 != 0;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onLinkStateChanged(successful);
               }
               break;
            case SIGNAL_STRENGTH_UPDATE:
               final int signalStrength = msg.arg1;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onSignalStrengthChanged(signalStrength);
               }
               break;
            case ACQUIRING_SIGNAL_STRENGTH:
               // Decodes the 1 or 0 set by notifyAcquiringSignalStrength and passes it to
               // onPowerStateChanged.
               final boolean acquiring = msg.arg1 != 0;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onPowerStateChanged(acquiring);
               }
               break;
            case RECEIVED_DEVICE_CONFIGURATION:
               if (msg.obj instanceof DeviceConfiguration) {
                  final DeviceConfiguration configuration = (DeviceConfiguration) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onConfigurationLoaded(configuration);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case UNSUPPORTED_DEVICE_CONNECTED:
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onRingAlert();
               }
               break;
            case ADDRESS_SIZE_RECEIVED:
               if (msg.obj instanceof String) {
                  final String ipAddress = (String) msg.obj;
                  // The size comes from arg1 and pairs with the string in obj, matching the order
                  // in notifyAddressSizeReceived.
                  final int addressSize = msg.arg1;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onDeviceInfoUpdated(ipAddress, addressSize);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case MESSAGE_BODY_SIZE_RECEIVED:
               if (msg.obj instanceof String) {
                  final String mimeData = (String) msg.obj;
                  // The body size from arg1 is paired with the string from obj, as written by
                  // notifyMessageBodySizeReceived.
                  final int bodySize = msg.arg1;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onServerResponse(mimeData, bodySize);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case SYNCHRONIZATION_COMPLETE:
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onSynchronizationComplete();
               }
               break;
            case MESSAGE_FLUSHED_RECEIVED:
               if (msg.obj instanceof Long) {
                  // Unboxes the Long set by notifyMessageFlushedReceived and passes it on as the
                  // retry delay.
                  final long retryDelay = (Long) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onRetryDelay(retryDelay);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case TEAM_TRACKING_STATE_RECEIVED:
               if (msg.obj instanceof TeamTrackingState) {
                  final TeamTrackingState state = (TeamTrackingState) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onTeamTrackingStateChanged(state);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case ENCRYPTION_ERROR:
               // arg1 is forwarded unchanged to onQueueCountChanged.
               final int errorCode = msg.arg1;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onQueueCountChanged(errorCode);
               }
               break;
            case ZEROIZE_RECEIVED:
               // arg1 is forwarded unchanged to onBatteryLevelChanged.
               final int batteryLevel = msg.arg1;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onBatteryLevelChanged(batteryLevel);
               }
               break;
            case ON_DEVICE_CONNECT_ACCEPTED:
               if (msg.obj instanceof Long) {
                  // Unboxes the id posted by notifyDeviceConnectAccepted; for example, 7L arrives
                  // as onTimestampReceived(7).
                  final long packedMessageRetryTime = (Long) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onTimestampReceived(packedMessageRetryTime);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case ERROR:
               if (msg.obj instanceof String) {
                  // Fed by notifyError; the string goes to onTextMessageReceived.
                  final String eventData = (String) msg.obj;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onTextMessageReceived(eventData);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case FIRMWARE_UPDATE_HEARTBEAT_RECEIVED:
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onAccountLinked();
               }
               break;
            case ON_DEVICE_CONNECT_REJECTED:
               if (msg.obj instanceof Long) {
                  // Needs a Long in obj and a code in arg1; both are passed to onPositionUpdated.
                  final long time = (Long) msg.obj;
                  final int code = msg.arg1;
                  for (final IridiumEventListener listener : m_listeners) {
                     listener.onPositionUpdated(time, code);
                  }
               } else {
                  logInvalidMessage(msg);
               }
               break;
            case FIRMWARE_REBOOT_ERROR_RECEIVED:
               final int loggingLevel = msg.arg1;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onLoggingLevelChanged(loggingLevel);
               }
               break;
            case VERSION_RECEIVED:
               // Reads the pair back in the order notifyVersionReceived packed it: major from
               // arg1, minor from arg2.
               final int major = msg.arg1;
               final int minor = msg.arg2;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onErrorReported(major, minor);
               }
               break;
            case CONNECTION_STATUS_UPDATE:
               // Decodes the 1 or 0 set by notifyConnectionStatusUpdate.
               final boolean isAuthorized = msg.arg1 != 0;
               for (final IridiumEventListener listener : m_listeners) {
                  listener.onAuthStateChanged(isAuthorized);
               }
               break;
         }
      }
   }

   // Helpers
   public static boolean hasOutboundKeys(final Bundle data) {
      // All three keys must be present. The check uses containsKey, so a key stored with a null
      // value still counts.
      return data.containsKey(KEY_OUTBOUND_MESSAGE_TYPE) &&
             data.containsKey(KEY_OUTBOUND_MESSAGE_ID) &&
             data.containsKey(KEY_OUTBOUND_MESSAGE);
   }

   /**
    * Writes the three values under the shared keys. The message is stored as a Serializable, so
    * OutboundMessage must be Serializable for putSerializable to accept it.
    */
   public static Bundle packMessageBundle(final OutboundMessage message, final int type, final long id) {
      final Bundle data = new Bundle();
      data.putInt(KEY_OUTBOUND_MESSAGE_TYPE, type);
      data.putLong(KEY_OUTBOUND_MESSAGE_ID, id);
      data.putSerializable(KEY_OUTBOUND_MESSAGE, message);
      return data;
   }

   /**
    * Null in gives null out, which the queue-synchronized case treats as invalid. The list is
    * sized to the array length up front; each value is autoboxed.
    */
   public static List<Long> toLongList(final long[] array) {
      if (array == null) {
         return null;
      }
      List<Long> list = new ArrayList<>(array.length);
      for (long value : array) {
         list.add(value);
      }
      return list;
   }

   /**
    * Delegates to toLongList, so it keeps the same null-in, null-out rule.
    */
   public static List<Long> toLongListFromArray(long[] obj) {
      return toLongList(obj);
   }

   /**
    * The reverse of toLongList. Null in gives null out, and the array matches the list size, so an
    * empty list gives an empty array.
    */
   public static long[] toPrimitiveLongArray(final List<Long> objectList) {
      if (objectList == null) {
         return null;
      }
      final long[] primitiveArray = new long[objectList.size()];
      for (int i = 0; i < objectList.size(); ++i) {
         // longValue throws NullPointerException on a null element, so the list must hold no
         // nulls.
         primitiveArray[i] = objectList.get(i).longValue();
      }
      return primitiveArray;
   }

   /**
    * getInt returns 0 when the key is absent, so callers should check hasOutboundBundle first to
    * tell a real 0 from a missing value.
    */
   public static int readMessageType(final Bundle bundle) {
      return bundle.getInt(KEY_OUTBOUND_MESSAGE_TYPE);
   }

   /**
    * getLong returns 0 when the key is absent; the handler calls this only after the key check
    * passes.
    */
   public static long readMessageId(final Bundle bundle) {
      return bundle.getLong(KEY_OUTBOUND_MESSAGE_ID);
   }

   public static OutboundMessage readOutboundMessage(final Bundle bundle) {
      // The cast is unchecked at compile time; a value of another type under this key would throw
      // ClassCastException here.
      return (OutboundMessage) bundle.getSerializable(KEY_OUTBOUND_MESSAGE);
   }

   /**
    * Delegates to readMessageType; it adds no behaviour of its own.
    */
   public static int readMessageTypeOf(final Bundle bundle) {
      return readMessageType(bundle);
   }

   public static OutboundMessage readOutboundMessageOf(final Bundle bundle) {
      return readOutboundMessage(bundle);
   }

   public static long readMessageIdOf(final Bundle bundle) {
      return readMessageId(bundle);
   }

   /**
    * Delegates to hasOutboundKeys, so all three keys are required.
    */
   public static boolean hasOutboundBundle(final Bundle bundle) {
      return hasOutboundKeys(bundle);
   }

   public static void logInvalidMessage(final Message msg) {
      logInvalidMessageObject(msg);
   }

   public static void logInvalidMessageObject(final Message message) {
      // Logs at debug level, with the whole Message and its what code, so a rejected payload can
      // be traced to its event code.
      Timber.d("Invalid object type of msg.obj (%s) of what (%d)", message, message.what);
   }

   /**
    * Returns the live set, not a copy, as a raw Set; changes made through it affect dispatch
    * directly, with the same threading rules as addListener.
    */
   public static Set getListeners(DeviceEventDispatcher dispatcher) { return dispatcher.m_listeners; }
}
