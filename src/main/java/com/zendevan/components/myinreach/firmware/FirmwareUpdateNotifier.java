/*
 * Receives firmware status-changed broadcasts and mirrors the latest FirmwareUpdateState into one
 * notification with id 18. onReceive stores the state and calls updateNotification. That method
 * cancels the notification when notifications are off, the state's code was acknowledged, or the
 * status is 0 or 11. Otherwise it rebuilds the text, progress and actions for the status. The
 * constructor creates the channel and prebuilds a builder and two actions that every update
 * reuses. acknowledgeUpdate records a code in ProgressWatermark so matching states stay hidden,
 * and dismissing the notification sends ACKNOWLEDGE_UPDATE to the service.
 */
package com.zendevan.components.myinreach.firmware;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationCompat;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.NotificationChannelHelper;
import com.zendevan.components.myinreach.MyInReachStatusUtils;
import com.zendevan.earthmate.R;

import timber.log.Timber;

public class FirmwareUpdateNotifier extends BroadcastReceiver {

    /**
     * Registering with this filter delivers only status-changed broadcasts.
     */
    static final IntentFilter INTENT_FILTER =
            new IntentFilter(FirmwareUpdateContract.ACTION_FIRMWARE_UPDATE_STATUS_CHANGED);

    private final Context m_context;
    private final NotificationManager m_notificationManager;
    private final FeatureFlags m_notificationSettings;
    private final ProgressWatermark m_acknowledgedFirmwareUpdateStore;
    private final FirmwareStatusTextProvider m_firmwareUpdateErrorStringProvider;
    private final IntentFactory m_activityIntents;
    /**
     * One builder is reused for every update. Fields a status case does not set keep their earlier
     * values.
     */
    private NotificationCompat.Builder m_notificationBuilder;
    private NotificationCompat.Action m_downloadAction;
    private NotificationCompat.Action m_updateInReachAction;
    /**
     * Starts as UNKNOWN, status 0, so an update before any broadcast cancels the notification.
     */
    private FirmwareUpdateState m_firmwareUpdateState = FirmwareUpdateState.UNKNOWN;
    private final DeviceConfigurationRepository m_deviceConfigurationManager;
    private final ServiceIntentFactory m_serviceIntents;

    public FirmwareUpdateNotifier(Context context,
                                  NotificationManager notificationManager,
                                  FeatureFlags notificationSettings,
                                  ProgressWatermark acknowledgedFirmwareUpdateStore,
                                  DeviceConfigurationRepository deviceConfigurationManager,
                                  FirmwareStatusTextProvider firmwareUpdateErrorStringProvider,
                                  IntentFactory activityIntents,
                                  ServiceIntentFactory serviceIntents) {
        m_context = context;
        m_notificationManager = notificationManager;
        m_notificationSettings = notificationSettings;
        m_acknowledgedFirmwareUpdateStore = acknowledgedFirmwareUpdateStore;
        m_firmwareUpdateErrorStringProvider = firmwareUpdateErrorStringProvider;
        m_activityIntents = activityIntents;
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_serviceIntents = serviceIntents;
        // Both calls read fields assigned above, so they must run after those assignments.
        createNotificationChannel();
        buildNotificationActions();
    }

    public final void createNotificationChannel() {
        // Channels exist only from API 26. On older versions NotificationCompat ignores the
        // channel id passed to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The id must match the one given to the builder in buildNotificationActions.
            String id = "com.zendevan.CHANNEL_ID_FIRMWARE_UPDATE";
            String name = m_context.getString(R.string.firmware_channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = NotificationChannelHelper.createNotificationChannel(id, name, importance);
            mChannel.setDescription(m_context.getString(R.string.firmware_channel_description));
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            m_notificationManager.createNotificationChannel(mChannel);
        }
    }

    public final String getUpdateMessage() {
        Object statusText =
                MyInReachStatusUtils.getStatusText(m_context, m_deviceConfigurationManager.getCurrentConfiguration().model());
        return m_context.getString(R.string.firmware_update_available_message, statusText);
    }

    public final void buildNotificationActions() {
        m_notificationBuilder = new NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_FIRMWARE_UPDATE");
        m_notificationBuilder.setSmallIcon(R.drawable.ic_notification_firmware);

        Intent acceptIntent = m_serviceIntents.createFirmwareDownloadIntent();
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent instead
        // of creating a second one.
        PendingIntent acceptPendingIntent = PendingIntent.getService(m_context, FirmwareUpdateContract.REQUEST_CODE_START_DOWNLOAD, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        m_downloadAction = new NotificationCompat.Action(R.drawable.ic_notification_download, m_context.getString(R.string.map_download_confirm_download), acceptPendingIntent);

        Intent updateIntent = m_serviceIntents.createFirmwareUpdateIntent();
        PendingIntent updatePending = PendingIntent.getService(m_context, FirmwareUpdateContract.REQUEST_CODE_UPDATE_INREACH, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        m_updateInReachAction = new NotificationCompat.Action(R.drawable.ic_notification_update, m_context.getString(R.string.button_update), updatePending);

        Intent launchIntent = m_activityIntents.openMyInReach();
        PendingIntent launchPendingIntent = PendingIntent.getActivity(m_context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        m_notificationBuilder.setContentIntent(launchPendingIntent);
    }

    /**
     * Acknowledged only when both values are non-null and equal. For example, stored 5 and state 5
     * gives true, while a state code of null gives false.
     */
    public final boolean isAcknowledged(Integer httpCode) {
        Integer acknowledged = m_acknowledgedFirmwareUpdateStore.getWatermark();
        return acknowledged != null && httpCode != null && httpCode.equals(acknowledged);
    }

    /**
     * If the current state carries this same code, the refresh that follows cancels the
     * notification.
     */
    public void acknowledgeUpdate(int httpCode) {
        m_acknowledgedFirmwareUpdateStore.setWatermark(httpCode);
        updateNotification();
    }

    public void updateNotification() {
        Integer httpCode = m_firmwareUpdateState.getHttpCode();

        // Any of these conditions removes notification 18 and skips the rebuild entirely.
        if (!m_notificationSettings.isNotificationsEnabled() ||
                isAcknowledged(httpCode) ||
                m_firmwareUpdateState.getStatus() == 11 ||
                m_firmwareUpdateState.getStatus() == 0) {
            m_notificationManager.cancel(18);
            return;
        }


        // mActions is the builder's public action list. Clearing it stops actions from piling up
        // on the reused builder.
        m_notificationBuilder.mActions.clear();

        m_notificationBuilder.setContentTitle(m_context.getString(R.string.firmware_notification_title));
        // Statuses without a case, such as 2, 7 or 10, only reset the title and actions. The text,
        // progress and style from the previous build stay.
        switch (m_firmwareUpdateState.getStatus()) {
            // Cannot be reached, because status 11 has already returned above.
            case 11:
                Timber.w("Not showing notification, should have exited earlier");
                break;
            case 1:
                m_notificationBuilder.addAction(m_downloadAction);
                m_notificationBuilder.setProgress(0, 0, false);
                m_notificationBuilder.setContentText(null);
                m_notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getUpdateMessage()));
                break;
            case 3:
                Integer downloadPercentComplete = m_firmwareUpdateState.getProgress().getPercentComplete();
                // A null percent shows an indeterminate bar at 0. For example, a value of 42 fills
                // 42 of 100.
                m_notificationBuilder.setProgress(100, downloadPercentComplete != null ? downloadPercentComplete : 0, downloadPercentComplete == null);
                m_notificationBuilder.setContentText(m_context.getString(R.string.firmware_downloading));
                m_notificationBuilder.setStyle(null);
                break;
            case 4:
                // Status 4 is the only case that offers the update action. Status 1 is the only
                // one that offers download.
                m_notificationBuilder.addAction(m_updateInReachAction);
                m_notificationBuilder.setProgress(0, 0, false);
                m_notificationBuilder.setContentText(m_firmwareUpdateErrorStringProvider.getStatusText());
                m_notificationBuilder.setStyle(null);
                break;
            case 5:
                m_notificationBuilder.setProgress(0, 0, false);
                m_notificationBuilder.setContentText(m_firmwareUpdateErrorStringProvider.getStatusText());
                m_notificationBuilder.setStyle(null);
                break;
            case 6:
                // The bar shows the battery percentage, and the text depends on whether the
                // battery is charging.
                Integer percentage = m_firmwareUpdateState.getFailureReason().getPercentage();
                m_notificationBuilder.setProgress(100, percentage != null ? percentage : 0, percentage == null);
                if (m_firmwareUpdateState.getFailureReason().isCharging()) {
                    m_notificationBuilder.setContentText(m_context.getString(R.string.firmware_transfer_battery_charging));
                } else {
                    m_notificationBuilder.setContentText(m_context.getString(R.string.firmware_transfer_battery_low));
                }
                m_notificationBuilder.setStyle(null);
                break;
            case 8:
                m_notificationBuilder.setProgress(0, 0, false);
                m_notificationBuilder.setContentText(m_context.getString(R.string.firmware_update_installing));
                m_notificationBuilder.setStyle(null);
                break;
            case 9:
                m_notificationBuilder.setProgress(0, 0, false);
                m_notificationBuilder.setContentText(m_context.getString(R.string.firmware_update_will_install));
                m_notificationBuilder.setStyle(null);
                break;
            case 12:
                m_notificationBuilder.setProgress(0, 0, false);
                m_notificationBuilder.setContentText(null);
                m_notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getUpdateMessage()));
                break;
        }

        // Without a code, the delete intent set by an earlier update stays on the reused builder.
        if (httpCode != null) {
            Intent acknowledge = new Intent(m_context, FirmwareUpdateAndroidService.class);
            acknowledge.setAction(FirmwareUpdateContract.ACTION_ACKNOWLEDGE_UPDATE);
            // The Integer code goes under the EXTRA_FIRMWARE_VERSION key.
            acknowledge.putExtra(FirmwareUpdateContract.EXTRA_FIRMWARE_VERSION, httpCode);
            PendingIntent acknowledgeIntent = PendingIntent.getService(m_context, 0, acknowledge, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            m_notificationBuilder.setDeleteIntent(acknowledgeIntent);
        }
        // The fixed id means each call replaces the one notification that cancel(18) removes.
        m_notificationManager.notify(18, m_notificationBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the extra, or with a null parcel, leave the stored state and the
        // notification unchanged.
        if (intent.hasExtra(FirmwareUpdateContract.EXTRA_FIRMWARE_UPDATE_STATUS)) {
            FirmwareUpdateState newStatus = intent.getParcelableExtra(FirmwareUpdateContract.EXTRA_FIRMWARE_UPDATE_STATUS);
            if (newStatus != null) {
                m_firmwareUpdateState = newStatus;
                updateNotification();
            }
        }
    }
}
