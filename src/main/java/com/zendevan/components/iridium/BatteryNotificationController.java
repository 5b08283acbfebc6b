/*
 * Turns battery callbacks into a single notification on a high-importance channel that the
 * constructor creates. Charge events go through postChargeNotification and level events through
 * postBatteryNotification. Each one posts a built notification, or cancels it when the feature
 * flag is off or the code is unknown. onStepChanged and onProgress clear the acknowledged flag and
 * post as new events, while onError and onRangeChanged post only-alert-once updates unless
 * acknowledgeStatus has been called since. Charge and level notifications share one ID, so each
 * replaces the other, and onFinished removes whichever is shown.
 */
package com.zendevan.components.iridium;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

// Level codes are the buckets of BatteryStatusMonitor; charge codes are 2 and 3.
public class BatteryNotificationController implements DeviceSyncCallback {

    /**
     * Every post and cancel in this class uses this ID, so at most one battery notification is
     * visible at a time.
     */
    private static final int NOTIFICATION_ID = 17;

    private final NotificationManager m_notificationManager;
    private final android.content.Context m_context;
    private final FeatureFlags m_notificationSettings;
    private final IntentFactory m_activityIntents;
    private final ServiceIntentFactory m_serviceIntents;

    /**
     * Set by acknowledgeStatus and cleared by onStepChanged and onProgress. While it is true,
     * onError and onRangeChanged neither post nor cancel, so the current notification stays as it
     * is.
     */
    private boolean m_statusAcknowledged;

    public BatteryNotificationController(android.content.Context context,
            NotificationManager notificationManager, FeatureFlags notificationSettings,
            IntentFactory activityIntents, ServiceIntentFactory serviceIntents) {
        m_context = context;
        m_notificationManager = notificationManager;
        m_notificationSettings = notificationSettings;
        m_activityIntents = activityIntents;
        m_serviceIntents = serviceIntents;

        createNotificationChannel();
    }

    /**
     * State 1 gets one fixed icon, and any other state picks an icon by level. For example, level
     * 90 exceeds 85 but not 95 and takes the second branch, while 25 or less, negatives included,
     * falls through to the last.
     */
    public static int getBatteryIconResource(int batteryState, int batteryLevel) {
        switch(batteryState) {
            case 1: {
                return 2131231099;
            }
            default: {
                if(batteryLevel > 95) {
                    return 2131231100;
                }
                else if(batteryLevel > 85) {
                    return 2131231098;
                }
                else if(batteryLevel > 75) {
                    return 2131231097;
                }
                else if(batteryLevel > 55) {
                    return 2131231096;
                }
                else if(batteryLevel > 45) {
                    return 2131231095;
                }
                else if(batteryLevel > 25) {
                    return 2131231094;
                }
                else {
                    return 2131231093;
                }
            }
        }
    }

    /**
     * onStepChanged and onProgress pass 0, which equals SHOW. UPDATE makes the builder alert only
     * once, so repeated updates to a shown notification don't sound again.
     */
    private static final int SHOW = 0;
    private static final int UPDATE = 1;

    @Override
    public void onFinished() {
        m_notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onStepChanged(int batteryState) {
        // A new step re-arms updates, so later onError calls can post again.
        m_statusAcknowledged = false;
        postChargeNotification(0, batteryState);
    }

    @Override
    public void onProgress(int batteryState, int batteryRange) {
        m_statusAcknowledged = false;
        postBatteryNotification(0, batteryState, batteryRange);
    }

    @Override
    public void onError(int errorCode) {
        if(!m_statusAcknowledged) {
            // The error code is treated as a charge code, so only 2 and 3 show anything. Any other
            // value cancels the notification.
            postChargeNotification(UPDATE, errorCode);
        }
    }

    @Override
    public void onRangeChanged(int batteryState, int batteryRange) {
        if(!m_statusAcknowledged) {
            // The monitor sends this when a reading did not drop into a new bucket, so it
            // refreshes the text without alerting again.
            postBatteryNotification(UPDATE, batteryState, batteryRange);
        }
    }

    public final void postBatteryNotification(int eventType, int batteryState, int batteryRange) {
        Notification notification = isLevelNotificationEnabled(batteryState)
                ? buildBatteryNotification(eventType, batteryState, batteryRange) : null;
        // A disabled flag and a state the builder rejects both end in a cancel, so switching a
        // setting off also clears a notification that is already shown.
        if(notification == null) {
            m_notificationManager.cancel(NOTIFICATION_ID);
        }
        else {
            m_notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public final void postChargeNotification(int eventType, int batteryState) {
        Notification notification = isChargeNotificationEnabled(batteryState)
                ?  buildChargeNotification(eventType, batteryState) : null;
        if(notification == null) {
            m_notificationManager.cancel(NOTIFICATION_ID);
        }
        else {
            m_notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public final Notification buildBatteryNotification(int eventType, int batteryState, int batteryRange) {

        // The threshold for the bucket is formatted into the title. For example, bucket 2 gives
        // 10, and bucket 0 gives 100.
        int thresholdDaysRemaining = BatteryStatusMonitor.getChargeThreshold(batteryState);
        int titleResource;
        int textResource;
        int bigTextResource;

        // Any state outside 0 to 3, bucket 4 included, returns null. For bucket 4, the caller then
        // cancels even when the tracking flag is on.
        switch(batteryState) {
            case 2: {
                titleResource = 2131887884;
                textResource = 2131887879;
                bigTextResource = 2131887878;
                break;
            }
            case 3: {
                titleResource = 2131887884;
                textResource = 2131887881;
                bigTextResource = 2131887880;
                break;
            }
            case 0: {
                titleResource = 2131887883;
                textResource = 2131887882;
                bigTextResource = 2131887882;
                break;
            }
            case 1: {
                textResource = 2131887877;
                titleResource = 2131887884;
                bigTextResource = 2131887876;
                break;
            }
            default: {
                return null;
            }
        }

        // priorityForStatus feeds the builder's defaults flags and priorityForLevel feeds its
        // priority, so the two tables must stay in those roles.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_BATTERY_STATUS")
            .setDefaults(priorityForStatus(batteryState))
            .setOnlyAlertOnce(eventType == UPDATE)
            .setSmallIcon(getBatteryIconResource(batteryState, batteryRange))
            .setContentTitle(m_context.getString(titleResource, thresholdDaysRemaining))
            .setContentText(m_context.getString(textResource))
            .setDeleteIntent(createServicePendingIntent())
            .setContentIntent(createActivityPendingIntent())
            .setPriority(priorityForLevel(batteryState));

        // State 0 uses the same resource for the collapsed and expanded text, so it gets no
        // BigTextStyle.
        if(textResource != bigTextResource) {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(m_context.getString(bigTextResource))
                .setBigContentTitle(m_context.getString(titleResource, thresholdDaysRemaining)));
        }

        return builder.build();
    }

    public final Notification buildChargeNotification(int eventType, int batteryState) {

        int titleResource;
        int textResource;
        int bigTextResource;

        // Only charge codes 2 and 3 build a notification. Code 3 uses one resource for the title
        // and both texts, so it never gets an expanded style.
        switch(batteryState) {
            case 2: {
                titleResource = 2131887888;
                textResource = 2131887887;
                bigTextResource = 2131887886;
                break;
            }
            case 3: {
                titleResource = 2131887885;
                textResource = 2131887885;
                bigTextResource = 2131887885;
                break;
            }
            default: {
                return null;
            }
        }

        // Unlike level notifications, no content intent is set here; only the delete intent, which
        // fires the service intent on dismissal.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_BATTERY_STATUS")
                .setDefaults(priorityForCharge(batteryState))
                .setOnlyAlertOnce(eventType == UPDATE)
                .setSmallIcon(2131231099)
                .setContentTitle(m_context.getString(titleResource))
                .setContentText(m_context.getString(textResource))
                .setDeleteIntent(createServicePendingIntent())
                .setPriority(priorityForLevelCharge(batteryState));

        if(textResource != bigTextResource) {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(m_context.getString(bigTextResource))
                    .setBigContentTitle(m_context.getString(titleResource)));
        }

        return builder.build();
    }

    public final void createNotificationChannel() {
        // Channels exist only from API 26. On older versions the builder ignores the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.zendevan.CHANNEL_ID_BATTERY_STATUS",
                    m_context.getString(2131887797),
                    NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription(m_context.getString(2131887788));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            m_notificationManager.createNotificationChannel(channel);
        }
    }

    public final PendingIntent createActivityPendingIntent() {
        Intent intent = m_activityIntents.openMyInReach();
        // Request code 0 together with FLAG_UPDATE_CURRENT makes every build reuse one
        // PendingIntent and refresh its contents. FLAG_IMMUTABLE keeps the receiver from altering
        // the intent.
        return PendingIntent.getActivity(m_context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final PendingIntent createServicePendingIntent() {
        Intent intent = m_serviceIntents.createIridiumStatusIntent();
        return PendingIntent.getService(m_context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Maps a level bucket to the builder's defaults flags. Only buckets 1 and 2 get non-zero
     * values.
     */
    public static int priorityForStatus(int batteryState) {
        switch (batteryState) {
            case 1: {
                return -1;
            }
            case 2: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Charge code 3 takes the value that bucket 1 uses, and code 2 takes the value that bucket 2
     * uses.
     */
    public static int priorityForCharge(int chargeStatus) {
        switch(chargeStatus) {
            case 2: {
                return 2;
            }
            case 3: {
                return -1;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Priorities sit on the builder's -2 to 2 scale. They are highest for bucket 1 and fall to 0
     * for bucket 3, and buckets 0 and 4 get the minimum.
     */
    public static int priorityForLevel(int batteryState) {
        switch(batteryState) {
            case 1: {
                return 2;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 0;
            }
            default: {
                return -2;
            }
        }
    }

    /**
     * Charge code 3 gets the top priority and code 2 the default.
     */
    public static int priorityForLevelCharge(int chargeStatus) {
        switch (chargeStatus) {
            case 2: {
                return 0;
            }
            case 3: {
                return 2;
            }
            default: {
                return -2;
            }
        }
    }

    /**
     * Both charge codes depend on the alternate tracking flag. Any other code returns false, which
     * makes the caller cancel.
     */
    public final boolean isChargeNotificationEnabled(int chargeStatus) {
        switch(chargeStatus) {
            case 2:
            case 3:
                return m_notificationSettings.isAltTrackingEnabled();
        }
        return false;
    }

    /**
     * Buckets 1 to 3 follow the alternate tracking flag and buckets 0 and 4 follow the main one.
     * Any other value returns false.
     */
    public final boolean isLevelNotificationEnabled(int batteryLevel) {
        switch(batteryLevel) {
            case 1:
            case 2:
            case 3:
                return m_notificationSettings.isAltTrackingEnabled();
            case 0:
            case 4:
                return m_notificationSettings.isTrackingEnabled();
        }
        return false;
    }

    /**
     * Suppresses further onError and onRangeChanged posts until the next onStepChanged or
     * onProgress, leaving the visible notification as it is.
     */
    public void acknowledgeStatus() {
        m_statusAcknowledged = true;
    }
}
