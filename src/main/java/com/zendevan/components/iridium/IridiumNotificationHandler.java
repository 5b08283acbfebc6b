/*
 * Implements SosAlertListener by posting and cancelling Android notifications on one messaging
 * channel created in the constructor. Each call works on a fixed notification id: 1 for the
 * pending-send notice, 2 for the level chosen by setAlertLevel, 5 for message notices and 7 for
 * tracking notices, so a new post under an id replaces the old one. setSosState posts only while
 * isMapLayerEnabled holds and setAlertMode only while isSosEnabled holds; otherwise each cancels
 * its id. The build methods assemble notices from string resources and PendingIntents from the
 * injected intent factories.
 */
package com.zendevan.components.iridium;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.earthmate.R;

import timber.log.Timber;

public class IridiumNotificationHandler implements SosAlertListener {
  private final ServiceIntentFactory m_serviceIntents;
  private final IntentFactory m_activityIntents;
  private final FeatureFlags m_notificationSettings;
  private final NotificationManager m_notificationManager;
  private final Context m_context;

  public IridiumNotificationHandler(
    Context context,
    NotificationManager notificationManager,
    FeatureFlags notificationSettings,
    IntentFactory activityIntents,
    ServiceIntentFactory serviceIntents
  ) {
    m_context = context;
    m_notificationManager = notificationManager;
    m_notificationSettings = notificationSettings;
    m_activityIntents = activityIntents;
    m_serviceIntents = serviceIntents;

    // The channel must exist before any notify call on Android O and later.
    createNotificationChannel();
  }

  @Override
  public void setAlertLevel(int sosStatus) {
    Notification notification;
    // Levels 0, 1 and 2 pick the waiting, resolved and activity notices; any other value is logged
    // and cancels id 2.
    switch (sosStatus) {
      case 0:
        notification = buildSosWaitingNotification();
        break;
      case 1:
        notification = buildSosResolvedNotification();
        break;
      case 2:
        notification = buildSosActivityNotification();
        break;
      default:
        Timber.d("Invalid sosStatus(%d)", sosStatus);
        notification = null;
    }

    if (notification == null) {
      m_notificationManager.cancel(2);
    } else {
      m_notificationManager.notify(2, notification);
    }
  }

  @Override
  public void setSosState(int delivery) {
    Notification notification;

    // With isMapLayerEnabled off, the message notice is cancelled rather than posted, whatever the
    // delivery value.
    if (!m_notificationSettings.isMapLayerEnabled()) {
      notification = null;
    } else {
      notification = buildMessageNotification(delivery);
    }

    if (notification == null) {
      m_notificationManager.cancel(5);
    } else {
      m_notificationManager.notify(5, notification);
    }
  }

  @Override
  public void onSosCancelled() {
    m_notificationManager.cancel(1);
  }

  @Override
  public void setAlertMode(int alertMode) {
    Notification notification;
    // With isSosEnabled off, the tracking notice at id 7 is cancelled instead.
    if (!m_notificationSettings.isSosEnabled()) {
      notification = null;
    } else {
      notification = buildTrackingNotification(alertMode);
    }

    if (notification == null) {
      m_notificationManager.cancel(7);
    } else {
      m_notificationManager.notify(7, notification);
    }
  }

  @Override
  public void dismissAlert() {
    // Clears the same id 7 that setAlertMode posts to.
    m_notificationManager.cancel(7);
  }

  @Override
  public void showSosScreen() {
    Notification notification = buildPendingNotification();
    m_notificationManager.notify(1, notification);
  }

  @Override
  public void onSosActivated() {
    // Clears the message notice posted by setSosState.
    m_notificationManager.cancel(5);
  }

  /**
   * A serviceType of 0 alerts only once; any other value alerts on every update.
   */
  public final Notification buildMessageNotification(int serviceType) {
    String title = m_context.getString(R.string.notification_message_title);
    String message = m_context.getString(R.string.notification_message_message);
    String extendedMessage = m_context.getString(R.string.notification_message_extended_message);

    // Dismissing the notice fires the service start intent from buildMessageContentIntent;
    // setDefaults(-1) asks for every default sound, vibration and light, and priority 2 is the
    // highest, which governs alerting before Android O.
    return new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MESSAGING")
      .setContentTitle(title)
      .setContentText(message)
      .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(extendedMessage))
      .setSmallIcon(R.drawable.ic_message_notification)
      .setWhen(System.currentTimeMillis())
      .setDeleteIntent(buildMessageContentIntent())
      .setAutoCancel(true)
      .setDefaults(-1)
      .setOnlyAlertOnce(serviceType == 0)
      .setPriority(2)
      .build();
  }

  public final Notification buildSosActivityNotification() {
    Intent activationIntent = m_activityIntents.openActivation();
    // CLEAR_TOP brings an activation activity already in the task to the top by closing those
    // above it, instead of stacking a new one.
    activationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Defaults 1 plays only the default sound.
    return new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MESSAGING")
      .setContentTitle(m_context.getString(R.string.iridium_sos_alert_active_title))
      .setContentText(m_context.getString(R.string.iridium_sos_alert_notification_message))
      .setTicker(m_context.getString(R.string.iridium_sos_alert_active_title))
      .setSmallIcon(R.drawable.ic_stat_sos)
      .setContentIntent(PendingIntent.getActivity(m_context, 0, activationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
      .setWhen(System.currentTimeMillis())
      .setDefaults(1)
      .build();
  }

  /**
   * A tap opens messages; the big-text style shows the full message when expanded.
   */
  public final Notification buildSosWaitingNotification() {
    String title = m_context.getString(R.string.iridium_sos_activating_title);
    String message = m_context.getString(R.string.iridium_sos_activating_message);

    return new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MESSAGING")
      .setContentTitle(title)
      .setContentText(message)
      .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))
      .setTicker(m_context.getString(R.string.iridium_sos_alert_ticker_message))
      .setSmallIcon(R.drawable.ic_stat_sos)
      .setContentIntent(PendingIntent.getActivity(m_context, 0, m_activityIntents.openMessages(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
      .setWhen(System.currentTimeMillis())
      .setDefaults(1)
      .build();
  }

  public final Notification buildSosResolvedNotification() {
    // Ongoing, so the user cannot swipe it away; it stays until id 2 is replaced or cancelled.
    // Request code 1 keeps its PendingIntent apart from the waiting notice's code 0 even though
    // both open messages.
    return new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MESSAGING")
      .setSmallIcon(R.drawable.ic_stat_sos)
      .setTicker(m_context.getString(R.string.iridium_sos_alert_suspend_ticker_message))
      .setContentText(m_context.getString(R.string.iridium_sos_alert_suspend_message))
      .setContentTitle(m_context.getString(R.string.iridium_sos_alert_suspend_title))
      .setWhen(System.currentTimeMillis())
      .setContentIntent(PendingIntent.getActivity(m_context, 1, m_activityIntents.openMessages(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
      .setOngoing(true)
      .build();
  }

  /**
   * Built like the message notice, but a tap opens tracking and dismissing fires the stop intent
   * from buildTrackingContentIntent.
   */
  public final Notification buildTrackingNotification(int serviceType) {
    String title = m_context.getString(R.string.iridium_tracking_notification_title);
    String message = m_context.getString(R.string.iridium_tracking_notification_message);
    String extendedMessage = m_context.getString(R.string.iridium_tracking_notification_extended_message);

    return new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MESSAGING")
      .setContentTitle(title)
      .setContentText(message)
      .setSmallIcon(R.drawable.ic_message_notification)
      .setStyle(new NotificationCompat.BigTextStyle().bigText(extendedMessage).setBigContentTitle(title))
      .setContentIntent(PendingIntent.getActivity(m_context, 0, m_activityIntents.openTracking(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
      .setWhen(System.currentTimeMillis())
      .setDeleteIntent(buildTrackingContentIntent())
      .setDefaults(-1)
      .setOnlyAlertOnce(serviceType == 0)
      .setPriority(2)
      .build();
  }

  /**
   * Posted by showSosScreen under id 1; a tap opens tracking.
   */
  public final Notification buildPendingNotification() {
    return new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MESSAGING")
      .setContentTitle(m_context.getString(R.string.iridium_send_pending_title))
      .setContentText(m_context.getString(R.string.iridium_send_pending_message))
      .setTicker(m_context.getString(R.string.iridium_send_pending_ticker_message))
      .setSmallIcon(R.drawable.ic_stat_send_pending)
      .setWhen(System.currentTimeMillis())
      .setContentIntent(PendingIntent.getActivity(m_context, 0, m_activityIntents.openTracking(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
      .setDefaults(1)
      .build();
  }

  public final void createNotificationChannel() {
    // Channels exist only from Android O; creating one that already exists changes only its name
    // and description, so constructing the handler again does not reset a user's importance
    // setting.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
        "com.zendevan.CHANNEL_ID_MESSAGING",
        m_context.getString(R.string.messaging_channel_name),
        NotificationManager.IMPORTANCE_MAX
      );
      channel.setDescription(m_context.getString(R.string.messaging_channel_description));
      // Private visibility hides the content on a secure lock screen.
      channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      m_notificationManager.createNotificationChannel(channel);
    }
  }

  public final PendingIntent buildMessageContentIntent() {
    // Service request codes 1 and 2 keep the start and stop PendingIntents separate.
    Intent originationIntent = m_serviceIntents.createIridiumStartIntent();
    return PendingIntent.getService(m_context, 1, originationIntent,
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public final PendingIntent buildTrackingContentIntent() {
    Intent originationIntent = m_serviceIntents.createIridiumStopIntent();
    return PendingIntent.getService(m_context, 2, originationIntent,
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }
}
