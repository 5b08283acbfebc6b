/*
 * Alerts the user once per route session. After a short delay from the start, it opens an alert
 * activity if the app is in the foreground, or posts a system notification otherwise.
 * notifyRouteStarted resets the one-shot flags and the start time, and notifyRouteUpdated checks
 * the delay and the flags before choosing a path. The constructor registers the channel that
 * showAlertNotification later posts to.
 */
package com.zendevan.components.routes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.earthmate.R;

import java.util.concurrent.TimeUnit;

public class RouteNotificationManager implements RouteManager.Listener {
    /**
     * Two seconds. Updates that arrive within this window after a start produce no alert.
     */
    private static final long ALERT_DELAY_TIME_MS = TimeUnit.SECONDS.toMillis(2);

    private final NotificationManager m_notificationManager;
    private final Resources m_resources;
    private final IntentFactory m_activityIntents;
    private final Context m_context;
    private final ElapsedTimeSource m_currentTimeProvider;

    /**
     * Boxed so that null can mean no route has started yet. isAlertDelayElapsed treats null as
     * already elapsed.
     */
    private Long m_routeStartedTimeMs;
    /**
     * Once the alert activity has opened, neither path fires again until the next start.
     */
    private boolean m_alertDialogFinishDisplayed;
    /**
     * Set after the notification is posted. The activity path ignores this flag, so a later
     * foreground update can still open the activity.
     */
    private boolean m_alertNotificationFinishDisplayed;

    public RouteNotificationManager(NotificationManager notificationManager, Resources resources, IntentFactory activityIntentFactory, Context context, ElapsedTimeSource currentTimeProvider) {
        m_notificationManager = notificationManager;
        m_resources = resources;
        m_activityIntents = activityIntentFactory;
        m_context = context;
        m_currentTimeProvider = currentTimeProvider;
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Channels exist only on API 26 and up. The channel id must match the one passed to the
        // builder in showAlertNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                "com.zendevan.CHANNEL_ID_ROUTE",
                m_context.getString(R.string.route_notification_name), NotificationManager.IMPORTANCE_DEFAULT );
            channel.setDescription(m_context.getString(R.string.route_notification_channel_description));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            m_notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void notifyNextPointChanged() {

    }

    @Override
    public void notifyNextStopChanged() {

    }

    @Override
    public void notifyPointsChanged() {

    }

    @Override
    public void notifyRouteStarted() {
        m_alertDialogFinishDisplayed = false;
        m_alertNotificationFinishDisplayed = false;
        m_routeStartedTimeMs = m_currentTimeProvider.elapsedMillis();
    }

    @Override
    public void notifyRouteStopped() {

    }

    @Override
    public void notifyRouteUpdated(IRouteFollower routeFollower) {
        if (!isAlertDelayElapsed())
            return;

        boolean inApp = BaseNavDrawerActivity.isInForeground();
        if (inApp && !m_alertDialogFinishDisplayed) {
            launchAlertActivity(routeFollower);
        }
        else if (!inApp && !m_alertDialogFinishDisplayed && !m_alertNotificationFinishDisplayed) {
            showAlertNotification(routeFollower);
        }
    }

    private boolean isAlertDelayElapsed() {
        // Example: a start at 10,000 ms gives a target of 12,000. An update at 11,500 or exactly
        // 12,000 returns early because the test is strict less-than, and an update at 12,001 goes
        // through.
        Long targetTimeMs = m_routeStartedTimeMs == null ? null : m_routeStartedTimeMs + ALERT_DELAY_TIME_MS;
        return targetTimeMs == null || targetTimeMs < m_currentTimeProvider.elapsedMillis();
    }

    private void launchAlertActivity(IRouteFollower routeFollower) {
        // show alert activity
        Intent alertIntent = m_activityIntents.openRouteObject(routeFollower.getObjectType(),
            routeFollower.getLabel()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets this start work from a non-activity context.
        m_context.startActivity(alertIntent);
        m_alertDialogFinishDisplayed = true;
    }

    private void showAlertNotification(IRouteFollower ignoredRouteFollower) {
        String title = m_resources.getString(R.string.route_complete);
        String description = m_resources.getString(R.string.route_complete_notification);
        String contentText = m_resources.getString(R.string.route_complete_notification);
        Intent actionBroadcastIntent = new Intent(m_context.getString(R.string.IRIDIUM_CONFIRMATION_UPDATED_INTENT));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending broadcast. FLAG_IMMUTABLE
        // stops senders from filling in or changing its intent.
        PendingIntent alertIntent = PendingIntent.getBroadcast(m_context, 0, actionBroadcastIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_ROUTE")
            .setContentTitle(title)
            .setContentText(description)
            .setTicker(contentText)
            .setSmallIcon(R.drawable.inreach_icon)
            .setContentIntent(alertIntent)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build();

        // The id is fixed, so a later notify call replaces this notification instead of adding a
        // second one.
        int notificationId = 9;
        m_notificationManager.notify(notificationId, notification);
        m_alertNotificationFinishDisplayed = true;
    }
}
