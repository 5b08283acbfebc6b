/*
 * Receives the inReach library's DeviceEventListener callbacks and relays almost all of them to a
 * DeviceEventDispatcher. Location callbacks go instead to the shared InReachLocationProvider taken
 * from GpsLocationManager, and onBooleanSettingChanged informs both. The class also holds one
 * partial wake lock while SOS mode or tracking mode is on. It keeps a flag for each mode, so
 * turning one mode off does not free the lock while the other still needs it. For queueMessage, it
 * gives negative temporary identifiers to outbound messages that have none before the dispatcher
 * packs them. Each callback is paired with a fixed dispatcher method, e.g. onTextReceived reaches
 * notifyError and onErrorReported reaches notifyAddressSizeReceived.
 */
package com.zendevan.sensorcore.iridium;

import android.content.Context;
import android.os.PowerManager;

import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.BinaryMessage;
import com.zendevan.inreachcore.DeviceEventListener;
import com.zendevan.inreachcore.InReachLocation;
import com.zendevan.inreachcore.InboundMessage;
import com.zendevan.inreachcore.MoSessionResult;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.inreachcore.SendSchedule;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.inreachcore.TripInfo;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.List;

import timber.log.Timber;

/**
 * Forwards inReach device events to the event dispatcher and the inReach location source.
 *
 */
public class IridiumEventForwarder implements DeviceEventListener {
    /**
     * The single partial wake lock shared by SOS and tracking mode; the two flags below record
     * which mode currently wants it.
     */
    private volatile PowerManager.WakeLock m_wakeLock = null;
    /**
     * Each mode flag is written by its own callback and read by the other mode's callback, so the
     * lock is released only after both modes have turned off.
     */
    private volatile boolean m_sosModeOn = false;
    private volatile boolean m_trackingModeOn = false;
    private DeviceEventDispatcher m_eventHandler = null;
    private final Context m_context;
    /**
     * Starts at -1 and is pre-decremented, so the first temporary identifier is -2, then -3, and
     * so on; it never yields -1, the value that marks a message without an identifier.
     */
    private long m_userDataIdCounter = -1;
    private final InReachLocationProvider m_inReachLocationDataSource;
    private static final long GPS_TRACKING_INTERVAL_IN_MILLIS = 30000;
    /**
     * Sentinel compared against in onCountReceived; 0xFFFF is 65535.
     */
    private static final int INVALID_SIGNAL_STRENGTH = 0xFFFF;

    public IridiumEventForwarder(Context context,
                                 DeviceEventDispatcher eventHandler) {
        // Keeps the application context, but the wake lock and the location provider are obtained
        // through the context passed in.
        m_context = context.getApplicationContext();
        m_eventHandler = eventHandler;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Created once here and never replaced, so acquireWakeLock and releaseWakeLock always act
        // on this same lock.
        m_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IridiumManagerWakeLock:");
        // Location callbacks bypass the dispatcher and publish through this provider instead.
        m_inReachLocationDataSource = GpsLocationManager.getInstance(context).getInReachDataSource();
    }

    @Override
    public void onDeviceConfigured(DeviceConfiguration deviceConfiguration) {
        m_eventHandler.notifyDeviceConfigurationReceived(deviceConfiguration);
    }

    @Override
    public void onBooleanSettingChanged(boolean setting) {
        // A false setting marks inReach location as available again before listeners get the
        // connection status; a true setting only forwards the status.
        if (!setting) {
            m_inReachLocationDataSource.notifyLocationAvailable();
        }
        m_eventHandler.notifyConnectionStatusUpdate(setting);
    }

    @Override
    public void onStatusChanged(BatteryStatus batteryStatus) {
        m_eventHandler.notifyBatteryStatusReceived(batteryStatus);
    }

    @Override
    public void onReset() {
        m_eventHandler.notifyFirmwareUpdateHeartbeat();
    }

    @Override
    public void onMessageReceived(InboundMessage inboundMessage) {
        if (inboundMessage == null) {
            // A null message is reported by printing a new exception's stack trace and then
            // dropped, so it never reaches the dispatcher.
            new IllegalStateException("Received message was null.").printStackTrace();
            return;
        }
        m_eventHandler.notifyMessageReceived( inboundMessage );
    }

    @Override
    public void onTextReceived(String message) {
        // The received text is delivered to listeners as an error notification.
        m_eventHandler.notifyError(message);
    }

    @Override
    public void onPlannedRouteUpdated(TripInfo tripInfo) {
        m_eventHandler.notifyNewTotalTripInfo(tripInfo);
    }

    public final void acquireWakeLock()
    {
        // PowerManager wake locks are reference-counted by default; acquiring only when not held
        // means one release frees the lock, no matter how often SOS and tracking asked for it.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    public final void releaseWakeLock()
    {
        // Releasing only when held avoids the runtime exception that a reference-counted wake lock
        // throws when it is released more times than it was acquired.
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    public void onMessageSent(OutboundMessage outboundMessage, int statusCode, long messageId) {

        m_eventHandler.notifyMessageQueued(outboundMessage, statusCode, messageId);
    }

    @Override
    public void onConnected() {

        m_eventHandler.notifyDeviceConnected();
    }

    @Override
    public void onListReceived(List messageList) {

        m_eventHandler.notifyOnMessageQueueSynchronized(messageList);
    }

    @Override
    public void onSessionResult(MoSessionResult moSessionResult) {
        Timber.v("onSendSucceeded");
        m_eventHandler.notifySendSucceeded(moSessionResult);
    }

    @Override
    public void onProgressUpdated(long messageId, int progressUpdated) {

        m_eventHandler.notifyMessageStateUpdated(messageId, progressUpdated);
    }

    @Override
    public void onEnabledChanged(boolean statusChange) {

        m_eventHandler.notifyOnMessageCheckStatusChanged(statusChange);
    }

    @Override
    public void onDisconnected() {

        m_eventHandler.notifySynchronizationComplete();
    }

    @Override
    public void onTimestampReceived(long timestampReceived) {

        m_eventHandler.notifyNewDeviceTime(timestampReceived);
    }

    @Override
    public void onStateChanged(boolean acquiring) {

        m_eventHandler.notifyAcquiringSignalStrength( acquiring );

    }

    @Override
    public void onLocationUpdated(InReachLocation inReachLocation) {

        // Device locations go only to the location provider, never to the event listeners.
        m_inReachLocationDataSource.publishLocation(inReachLocation);

    }

    @Override
    public void onStatusCodeReceived(int statusCode) {

        m_eventHandler.notifyFirmwareRebootError(statusCode);
    }

    @Override
    public void onFlagChanged(boolean inReachGpsFlagChange) {
        // The flag value is ignored; every call marks inReach location as lost.
        m_inReachLocationDataSource.notifyLocationLost();
    }

    @Override
    public void onPlannedRouteSynced(TripInfo tripInfo) {
        m_eventHandler.notifyNewTripInfo(tripInfo);
    }

    @Override
    public void onErrorReported(String mtmtString, int mtusnReceived) {
        m_eventHandler.notifyAddressSizeReceived(mtmtString, mtusnReceived);
    }

    @Override
    public void onAckChanged(boolean SosModeUpdate) {
        // The lock is held at most once, so it is released only when neither SOS nor tracking
        // is still on.
        m_sosModeOn = SosModeUpdate;
        // Example: with tracking on, SOS turns on and then off; the lock stays held because
        // m_trackingModeOn is still true, until onPowerChanged(false) arrives.
        if (SosModeUpdate)
        {
            acquireWakeLock();
        }
        else if (!m_trackingModeOn)
        {
            releaseWakeLock();
        }
        m_eventHandler.notifySosModeUpdate(SosModeUpdate);
    }

    @Override
    public void onImeiReceived(long imei) {

        m_eventHandler.notifyDeviceConnectAccepted(imei);
    }

    @Override
    public void onBinaryMessageReceived(BinaryMessage binaryMessage) {

        m_eventHandler.notifyBinaryMessageReceived(binaryMessage);
    }

    @Override
    public void onCountersUpdated(int outboundCount, int outboundBytes) {

        m_eventHandler.notifyVersionReceived(outboundCount, outboundBytes);
    }

    @Override
    public void onSyncRequested(SendSchedule sendSchedule) {

        m_eventHandler.notifyNewTrackStatistics(sendSchedule);
    }

    @Override
    public void onSessionStatus(MoSessionResult moSessionResult) {
        Timber.v("onSendFailed");
        m_eventHandler.notifySendFailed(moSessionResult);
    }

    @Override
    public void onCountReceived(int outBoundCount) {

        // Only a count of exactly 0xFFFF is dropped; any other value, including 0 and negative
        // values, is forwarded.
        if (outBoundCount != INVALID_SIGNAL_STRENGTH) {
            m_eventHandler.notifySignalStrengthUpdate(outBoundCount);
        }
    }

    @Override
    public long queueMessage(OutboundMessage message, int messageType) {
        long identifier = message.getIdentifier();
        // Messages without an identifier get a unique negative temporary one.
        if (identifier == -1) {
            // The counter is never reset, so temporary identifiers stay distinct for the life of
            // this forwarder.
            identifier = --m_userDataIdCounter;
        }
        m_eventHandler.packMessageBundle(message, messageType, identifier);
        // For messageType 0 the message's own identifier is returned, which is still -1 if it had
        // none, while the dispatcher received the temporary value; other types return the value
        // that was packed.
        if (messageType == 0){
            return message.getIdentifier();
        }
        else
        {
            return identifier;
        }
    }

    @Override
    public void onPowerChanged(boolean trackingMode) {
        Timber.v("Tracking mode: %b", trackingMode);
        m_trackingModeOn = trackingMode;
        // Turning tracking on takes the lock before listeners are notified; turning it off
        // releases the lock only if SOS is also off, and listeners are told that tracking stopped
        // in both cases.
        if (trackingMode) {
            acquireWakeLock();
            m_eventHandler.notifyTrackingStarted();
        } else {
            if (!m_sosModeOn) {
                releaseWakeLock();
            }
            m_eventHandler.notifyTrackingStopped();
        }
    }

    @Override
    public void onTeamTrackingUpdated(TeamTrackingState teamTrackingState) {

        m_eventHandler.notifyTeamTrackingStateReceived(teamTrackingState);
    }

    @Override
    public void onTimeReceived(long flushTimeReceived) {
        m_eventHandler.notifyMessageFlushedReceived(flushTimeReceived);
    }

    @Override
    public void onNotificationReceived(String mtdfSizeString, int mtdfSize) {
        m_eventHandler.notifyMessageBodySizeReceived(mtdfSizeString, mtdfSize);
    }

    @Override
    public void onSyncCompleted(SendSchedule sendSchedule) {
        m_eventHandler.notifyNewSosStatistics(sendSchedule);
    }
}
