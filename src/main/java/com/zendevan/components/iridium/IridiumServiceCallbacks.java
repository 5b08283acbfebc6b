/*
 * Turns Iridium and inReach events into app broadcasts, activity launches, a ring alert
 * notification and pairing analytics. The events share two fields that track a pending disconnect
 * alert. onQueueEmpty arms the alert, and onCountdownTick records when the alert condition was
 * first seen. onDeviceReady opens the sync screen once that condition has lasted at least 60
 * seconds, then disarms the alert. The configuration event caches the device configuration,
 * schedules a firmware check and sends a broadcast. The battery status update goes through
 * LocalBroadcastManager, while the other broadcasts go through the service.
 */
package com.zendevan.components.iridium;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventAnalytics;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.myinreach.MyInReachStatusUtils;
import com.zendevan.components.myinreach.firmware.FirmwareCheckJob;
import com.zendevan.components.util.PairingAnalyticsLogger;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import timber.log.Timber;

/**
 * Handles iridium events by broadcasting intents, posting notifications and logging pairing analytics.
 */
public class IridiumServiceCallbacks extends IridiumEventListener {

  /**
   * The number of milliseconds before we'll alert a user that a message is about to be sent if they disconnect their inReach unit.
   */
  private static final long ALERT_DISCONNECT_IN_MILLISECONDS = 60000;

  private final Service m_service;
  private final IntentFactory m_activityIntents;
  private final DeviceConfigurationRepository m_deviceConfigurationManager;
  private final EventAnalytics m_eventAnalytics;

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs this object, so
   * construction needs a Looper thread, and posted work runs on it.
   */
  private final Handler m_handler = new Handler();

  /**
   * -1 means no start time is recorded. The flag stays false until onQueueEmpty and goes back to
   * false after an alert is shown.
   */
  private long m_lastDisconnectAlertTime = -1;
  private boolean m_canShowDisconnectAlert = false;


  public IridiumServiceCallbacks(Service service, IntentFactory activityIntents,
                                 DeviceConfigurationRepository deviceConfigurationManager,
                                 EventAnalytics eventAnalytics) {

    m_service = service;
    m_activityIntents = activityIntents;
    m_deviceConfigurationManager = deviceConfigurationManager;
    m_eventAnalytics = eventAnalytics;
  }

  @Override public void onAttachedChanged(boolean attached) {

    Intent intent = new Intent("com.zendevan.intent.action.EMERGENCY_MODE_CHANGED");
    intent.putExtra("emergencyMode", attached);
    m_service.sendBroadcast(intent);
  }

  public void onDeviceStatusChanged() {
    // No-op for now.
  }

  @Override public void onRingAlert() {
    // The toast is shown from the handler's Looper thread. The notification uses id 8, so a later
    // ring alert replaces the earlier notification instead of adding a new one.
    m_handler.post(new Runnable() {
      @Override
      public void run() {

        final String toastText = m_service.getString(2131887835);
        Toast.makeText(m_service, toastText, Toast.LENGTH_LONG).show();

        final String alertTitle = m_service.getString(2131887834);
        final String productName = m_service.getString(2131886990);
        final String message = m_service.getString(2131887833, productName);
        final String shortMessageFormatted = m_service.getString(2131887832, productName);
        final NotificationManager notificationManager = (NotificationManager) m_service.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(m_service, "com.zendevan.CHANNEL_ID_FIRMWARE_UPDATE")
            .setContentTitle(alertTitle)
            .setContentText(message)
            .setTicker(message)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(shortMessageFormatted)
                .setSummaryText(message)
                .setBigContentTitle(alertTitle))
            .setWhen(System.currentTimeMillis());

        notificationManager.notify(8, builder.build());
      }
    });
  }

  /**
   * This is false unless the alert is armed and IridiumManager gives an instance. It is true only
   * while InReachManager is running and is sending, tracking or in emergency.
   */
  public final boolean shouldShowDisconnectAlert() {

    final IridiumManager iridiumManager = IridiumManager.getInstance(m_service);

    if (!m_canShowDisconnectAlert || iridiumManager == null) {
      return false;
    }

    final InReachManager manager = InReachManager.getInstance();

    if (!manager.isRunning()) {
      return false;
    }
    return manager.isSendingMessage() || manager.isTracking() || manager.isEmergencyActive();
  }

  @Override
  public void onCountdownTick(int secondsLeftOfQueue) {
    // Only the first qualifying tick is stored. Later ticks leave the time alone until it is reset
    // to -1, so elapsed time is measured from that first tick.
    if (shouldShowDisconnectAlert() && m_lastDisconnectAlertTime == -1) {

      // Remember when the disconnect was first noticed.
      m_lastDisconnectAlertTime = System.currentTimeMillis();
    }
  }

  @Override
  public void onDeviceReady() {
    PairingAnalyticsLogger.INSTANCE.logPairingFailed(m_eventAnalytics,
        EarthmateAnalytics.DevicePairParameter.DevicePairFailureReason.DeviceSystemBondingFailed);
    // For example, if the first qualifying tick came at t=1000 ms, a call at t=61000 ms gives an
    // elapsed time of 60000, which meets the threshold and opens the screen. A call at t=60999 ms
    // does not.
    if (shouldShowDisconnectAlert() && m_lastDisconnectAlertTime != -1) {
      if (System.currentTimeMillis() - m_lastDisconnectAlertTime >= ALERT_DISCONNECT_IN_MILLISECONDS) {

        Intent intent = m_activityIntents.openSyncWithDifferentImei();
        // The activity is started from a Service context rather than an Activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_service.startActivity(intent);

        // Resetting both fields means this fires at most once until onQueueEmpty arms the alert
        // again.
        m_lastDisconnectAlertTime = -1;
        m_canShowDisconnectAlert = false;
      }
    }
  }

  @Override public void onSettingsUpdated(BatteryStatus batteryStatus) {
    Intent intent = new Intent(m_service.getString(2131887376));
    intent.putExtra("batteryStatus", batteryStatus);
    // This goes through LocalBroadcastManager, so only receivers registered with it in this
    // process get the battery status. The action name is read from a string resource.
    LocalBroadcastManager.getInstance(m_service).sendBroadcast(intent);
  }

  @Override
  public void onIdle() {
    PairingAnalyticsLogger.INSTANCE.logPairingFailed(m_eventAnalytics,
        EarthmateAnalytics.DevicePairParameter.DevicePairFailureReason.DeviceCommunicationFailed);
  }

  @Override
  public void onAuthStateChanged(boolean isAuthenticated) {
    m_service.sendBroadcast(new Intent("com.zendevan.intent.action.INREACH_CONNECTION_STATUS_UPDATE_RECEIVED"));
  }

  @Override
  public void onConfigurationLoaded(DeviceConfiguration configuration) {

    // The status text for the configuration's model is logged as the device group of a successful
    // pairing. The configuration is cached before the broadcast is sent.
    String deviceGroupId = MyInReachStatusUtils.getStatusText(m_service.getBaseContext(), configuration.model());
    PairingAnalyticsLogger.INSTANCE.logPairingSuccess(m_eventAnalytics, deviceGroupId);

    m_deviceConfigurationManager.cacheConfiguration(configuration);

    FirmwareCheckJob.scheduleCheckJob();
    m_service.sendBroadcast(new Intent("com.zendevan.intent.action.INREACH_DEVICE_CONFIGURATION_RECEIVED"));
  }

  @Override
  public void onTimestampReceived(long deviceId) {

    Timber.d("Continuing to connect to device %d, this device is assigned to me", deviceId);
    m_service.sendBroadcast(new Intent("com.zendevan.intent.action.INREACH_DEVICE_CONNECTACCEPTED_RECEIVED"));
  }

  @Override
  public void onTrackingStopped() {
    PairingAnalyticsLogger.INSTANCE.logPairingCancelled(m_eventAnalytics);
  }

  @Override
  public void onMailboxStateChanged(boolean hasMessage) {
    PairingAnalyticsLogger.INSTANCE.logPairingFailed(m_eventAnalytics,
        EarthmateAnalytics.DevicePairParameter.DevicePairFailureReason.DeviceSystemBondingFailed);

    // When the service is null, the method returns after logging, and the analytics call above has
    // already run.
    if (m_service == null) {
      Timber.w("onDeviceConnectTimedOut called with null service");
      return;
    } else if (hasMessage) {
      // The pairing screen opens only when hasMessage is true.
      Intent intent = m_activityIntents.openPairing();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      m_service.startActivity(intent);
    }
  }

  @Override
  public void onSessionEnded() {
    PairingAnalyticsLogger.INSTANCE.logPairingFailed(m_eventAnalytics,
        EarthmateAnalytics.DevicePairParameter.DevicePairFailureReason.DeviceSystemBondingFailed);
    m_service.sendBroadcast(new Intent("com.zendevan.intent.action.INREACH_DEVICE_DISCONNECTED_RECEIVED"));
  }

  @Override
  public void onQueueEmpty() {

    // Arms the disconnect alert and discards any earlier start time, so the next qualifying
    // countdown tick starts a fresh 60-second window.
    m_canShowDisconnectAlert = true;
    m_lastDisconnectAlertTime = -1;
  }

  @Override
  public void onTextMessageReceived(String messageText) {
    PairingAnalyticsLogger.INSTANCE.logPairingFailed(m_eventAnalytics,
        EarthmateAnalytics.DevicePairParameter.DevicePairFailureReason.DeviceCommunicationFailed);
  }

}
