/*
 * Collects every event callback as an empty method, so a receiver subclasses it and overrides only
 * the events it handles; unhandled events do nothing.
 */
package com.zendevan.sensorcore.iridium;

import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.InboundMessage;
import com.zendevan.inreachcore.MoSessionResult;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.inreachcore.SendSchedule;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.inreachcore.TripInfo;

import java.util.List;

/**
 * Abstract with no abstract methods: it cannot be instantiated directly, but an anonymous subclass
 * with no overrides is valid. New methods added here with empty bodies leave existing subclasses
 * compiling.
 */
public abstract class IridiumEventListener {
    /**
     * Compile-time int constants are copied into the code that reads them, so changing a value
     * requires recompiling every user.
     */
    public static final int CONNECT_DISALLOWED_ACCOUNT_MISMATCH = 1;
    public static final int CONNECT_DISALLOWED_UNEXPECTED_IMEI = 2;

    /**
     * Overrides need not call super, since every base body here is empty.
     */
    public void onAccountLinked() {
    }

    public void onAttachedChanged(boolean attached) {
    }

    public void onAuthStateChanged(boolean success) {
    }

    public void onBatteryLevelChanged(int level) {
    }

    /**
     * The byte[] payloads here and in onRawDataReceived are ignored by default; an override that
     * keeps one should copy it if the caller may reuse the array.
     */
    public void onBinaryDataReceived(byte[] byteArray) {
    }

    public void onConfigurationLoaded(DeviceConfiguration config) {
    }

    public void onConnected() {
    }

    public void onCountdownTick(int sessionOffset) {
    }

    public void onDeviceInfoUpdated(String protocolVersion, int messageLimit) {
    }

    public void onDeviceReady() {
    }

    public void onDisconnected() {
    }

    public void onErrorReported(int status, int value) {
    }

    public void onImeiReported(String imei) {
    }

    public void onIdle() {
    }

    public void onLinkStateChanged(boolean linked) {
    }

    public void onLoggingLevelChanged(int level) {
    }

    public void onLocationFixReceived(long geodeticCoordinates, int sequenceNumber) {
    }

    public void onMailboxStateChanged(boolean isReceiving) {
    }

    /**
     * onMessageFailed and onMessageSent take the same parameters, so one override body can serve
     * both.
     */
    public void onMessageFailed(OutboundMessage outboundMessage, int sessionTime, long freeCreditsInPennies) {
    }

    public void onMessageListReceived(List<Long> messageIds) {
    }

    public void onMessageQueued(OutboundMessage outboundMessage) {
    }

    public void onMessageReceived(InboundMessage message) {
    }

    public void onMessageSent(OutboundMessage outboundMessage, int sessionTime, long freeCreditsInPennies) {
    }

    public void onMoSessionCompleted(MoSessionResult result) {
    }

    public void onMoSessionFailed(MoSessionResult result) {
    }

    public void onPositionUpdated(long geodeticCoordinates, int sequenceNumber) {
    }

    public void onPowerStateChanged(boolean powerStateChanged) {
    }

    public void onQueueCountChanged(int queueCount) {
    }

    public void onQueueEmpty() {
    }

    public void onRawDataReceived(byte[] data) {
    }

    public void onRegistrationChanged(SendSchedule schedule) {
    }

    public void onRegistrationLost(SendSchedule schedule) {
    }

    public void onReset() {
    }

    public void onRetryDelay(long delay) {
    }

    public void onRingAlert() {
    }

    public void onServerResponse(String serverUrl, int result) {
    }

    public void onServiceStatusChanged(TripInfo tripInfo) {
    }

    public void onServiceStatusCleared(TripInfo tripInfo) {
    }

    public void onSessionEnded() {
    }

    public void onSessionStarted() {
    }

    public void onSettingsUpdated(BatteryStatus batteryStatus) {
    }

    public void onSynchronizationComplete() {
    }

    public void onBluetoothAdapterStateChanged(int adapterState) {
    }

    public void onSignalStrengthChanged(int signalStrength) {
    }

    public void onTeamTrackingStateChanged(TeamTrackingState teamTrackingState) {
    }

    public void onTextMessageReceived(String textMessage) {
    }

    public void onTimeUpdate(long xmlDate) {
    }

    public void onTimestampReceived(long utcTimeSeconds) {
    }

    public void onTrackingReset() {
    }

    public void onTrackingStopped() {
    }

    public void onTransmitProgress(long bytes, int progressPercent) {
    }

    public void onVersionReported(int newVersion) {
    }
}
