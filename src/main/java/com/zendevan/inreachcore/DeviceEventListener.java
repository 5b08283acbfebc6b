/*
 * Callback interface for device events: connection state, messages in and out, session results and
 * progress, settings flags, battery, location, routes, errors and notifications. An implementer
 * must supply every method, including queueMessage, which unlike all the others returns a value to
 * its caller.
 */
package com.zendevan.inreachcore;

import com.zendevan.device.DeviceConfiguration;

import java.util.List;

public interface DeviceEventListener {
    void onBinaryMessageReceived(BinaryMessage message);
    void onDeviceConfigured(DeviceConfiguration config);
    void onMessageReceived(InboundMessage message);
    void onMessageSent(OutboundMessage message, int rank, long sessionId);
    /**
     * Takes the same MoSessionResult type as onSessionStatus below; the two differ only by method
     * name.
     */
    void onSessionResult(MoSessionResult moSessionResult);
    void onSessionStatus(MoSessionResult sessionResult);
    void onConnected();
    void onDisconnected();
    void onEnabledChanged(boolean shortMessageServiceEnabled);
    void onStateChanged(boolean canSend);
    void onImeiReceived(long imei);

    // messages
    void onCountReceived(int msgCount);
    void onCountersUpdated(int unreadMessages, int unsentMessages);

    // lists
    void onListReceived(List messages);

    // progress updates
    void onProgressUpdated(long sessionId, int completedSteps);

    void onAckChanged(boolean enabled);
    void onFlagChanged(boolean enabled);

    // session scheduling, etc.
    void onSyncRequested(SendSchedule schedule);
    void onSyncCompleted(SendSchedule schedule);

    void onStatusChanged(BatteryStatus status);
    /**
     * Returns a long rather than only observing, so an implementation must produce a value for
     * whoever hands it the message and priority.
     */
    long queueMessage(OutboundMessage message, int priority);
    void onReset();

    // tracking
    void onLocationUpdated(InReachLocation location);

    // routes
    void onPlannedRouteUpdated(TripInfo tripInfo);
    void onPlannedRouteSynced(TripInfo tripInfo);

    void onErrorReported(String msgId, int errorcode);
    void onTeamTrackingUpdated(TeamTrackingState state);

    void onBooleanSettingChanged(boolean setting);
    void onTextReceived(String text);
    void onTimeReceived(long time);
    void onTimestampReceived(long value);
    void onStatusCodeReceived(int code);
    void onPowerChanged(boolean connected);

    void onNotificationReceived(String message, int type);

}
