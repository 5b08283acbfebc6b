/*
 * Turns map download service events into Android notifications and toasts. Its
 * NetlinkServiceObserver, exposed by getNetlinkServiceObserver, is where events come in. Those
 * events update byte counters and rebuild one reused summary notification, whose progress bar runs
 * from 0 to 200. They also post or cancel a pending-count notification (id 13) and a paused
 * notification (id 12), and post a completion toast on the main thread. Session counts and byte
 * totals are read from MapDownloadSessionStatusProvider. The summary is shown and cleared through
 * DownloadNotifier, while the other notifications go straight to NotificationManager. The channel
 * is created in the constructor, before anything is posted.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import java.util.Collection;
import java.util.List;

public class MapDownloadNotifier {

    /**
     * Vibration timing in milliseconds: wait 0, then vibrate for 500.
     */
    private static final long[] MAPDOWNLOAD_PAUSED_VIBRATE_PATTERN = { 0, 500 };

    /**
     * Maximum of the progress bar, so each step of getProgressPercent is half a percent.
     */
    private static final int MAPDOWNLOAD_MAX_PROGRESS = 200;

    private final Context m_context;
    private final FeatureFlags m_notificationSettings;
    private NotificationManager m_manager = null;
    /**
     * Bound to the main looper so the completion toast is shown from the main thread whatever
     * thread delivers the event.
     */
    private final Handler m_uiHandler = new Handler(Looper.getMainLooper());

    private final DownloadNotifier m_displaysMapDownloadSummaryNotification;
    private final ServiceIntentFactory m_serviceIntents;
    private final IntentFactory m_activityIntents;
    private final MapDownloadSessionStatusProvider m_mapDownloadSessionStatusProvider;

    /**
     * Reused across refreshes, so each update changes only the text, timestamp and progress while
     * keeping the icon, title and tap intent.
     */
    private androidx.core.app.NotificationCompat.Builder m_summaryNotificationBuilder;

    /**
     * Last progress value pushed to the summary, from 0 to 200; refreshProgress compares against
     * it to skip posts that change nothing.
     */
    private int m_nDownloadProgress;
    /**
     * Bytes read so far of the current item, set from download progress events and reset to 0 on
     * removal, error and an empty queue.
     */
    private long m_nInProgressBytes;
    /**
     * Total and remaining bytes are copied from the session provider only in updateByteCounts.
     */
    private long m_nTotalBytes;
    private long m_nRemainingBytes;

    public MapDownloadNotifier(Context context,
                               NotificationManager manager,
                               FeatureFlags notificationSettings,
                               IntentFactory myActivityIntents,
                               ServiceIntentFactory myServiceIntents,
                               MapDownloadSessionStatusProvider mapDownloadSessionStatusProvider,
                               DownloadNotifier displaysMapDownloadSummaryNotification) {
        m_context = context;
        m_manager = manager;
        m_notificationSettings = notificationSettings;
        m_activityIntents = myActivityIntents;
        // Building the notification does not post anything, so it is safe to do this before the
        // channel exists.
        m_summaryNotificationBuilder = createSummaryNotificationBuilder(context, myActivityIntents);
        m_serviceIntents = myServiceIntents;
        m_mapDownloadSessionStatusProvider = mapDownloadSessionStatusProvider;
        m_displaysMapDownloadSummaryNotification = displaysMapDownloadSummaryNotification;
        // On API 26 and later, notifications sent to a channel id that does not exist are not
        // shown, so the channel must be created before any notify call.
        createNotificationChannel();
    }

    public static long[] getPausedVibratePattern() {
        return MAPDOWNLOAD_PAUSED_VIBRATE_PATTERN;
    }

    /**
     * Request code -1 with FLAG_UPDATE_CURRENT matches the paused notification's intent, so both
     * share one PendingIntent whose extras are updated. FLAG_IMMUTABLE is required on API 31 and
     * later. The channel id must match the one created in createNotificationChannel.
     */
    public static androidx.core.app.NotificationCompat.Builder createSummaryNotificationBuilder(Context context, IntentFactory activityIntents) {
        Intent intent = activityIntents.openMapAt(null);
        int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, -1, intent, intentFlags);
        String contentTitle = context.getString(R.string.mpDownloadNotificationTitle);
        return new androidx.core.app.NotificationCompat.Builder(context, "com.zendevan.CHANNEL_ID_MAP_DOWNLOAD")
                .setSmallIcon(R.drawable.ic_stat_download)
                .setOnlyAlertOnce(true)
                .setSubText("")
                .setContentIntent(pendingIntent)
                .setContentTitle(contentTitle)
                .setProgress(MAPDOWNLOAD_MAX_PROGRESS, 0, false)
                .setAutoCancel(true);
    }

    public void cancelMapDownloadNotification() {
        // Id 19 is the ongoing notification posted by showOngoingNotification.
        m_manager.cancel(19);
    }


    public final void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, the channel's importance rather than the builder's priority
            // decides how intrusive notifications are. Re-creating an existing channel changes
            // only its name and description.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("com.zendevan.CHANNEL_ID_MAP_DOWNLOAD",
                    m_context.getString(R.string.mapdownload_channel_name), importance);
            notificationChannel.setDescription(m_context.getString(R.string.mapdownload_channel_description));
            // Full notification content is shown on the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            m_manager.createNotificationChannel(notificationChannel);
        }
    }

    public NetlinkServiceObserver getNetlinkServiceObserver() {
        return m_netlinkServiceObserver;
    }


    private final NetlinkServiceObserver m_netlinkServiceObserver =
            new NetlinkServiceObserver() {

                @Override
                public void onPackagesListChanged(List<DownloadPackage> downloadPackages) {
                }

                @Override
                public void onMapPackageCompleted(LabeledPackageId labeledPackageId, boolean success)
                {
                    // Only successful completions produce a toast. A Toast must be shown from a
                    // looper thread, which is why it is posted through m_uiHandler.
                    if (success) {
                        final String mapName = labeledPackageId.getName();

                        m_uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMapNameToast(mapName);
                            }
                        });
                    }
                }

                @Override
                public void onMapPackageAdded(LabeledPackageId labeledPackageId) {

                }

                // The second argument is stored as the bytes read for the current item, and the
                // third is ignored; the totals are not reread, so the last values from
                // updateByteCounts are used.
                @Override
                public void onDownloadProgress(DownloadItem downloadItem,
                                               long bytesRead,
                                               long bytesTotal) {
                    setInProgressBytes(bytesRead);
                    refreshProgress();
                }

                @Override
                public void onDownloadItemFinished(DownloadItem item) {
                    refreshSummaryNotification();
                }

                @Override
                public void onDownloadItemRemoved(DownloadItem item) {
                    // Clears the current item's bytes and rereads the session totals, so the
                    // recomputed progress reflects the session without the removed item.
                    setInProgressBytes(0);
                    updateByteCounts();
                    refreshProgress();
                }

                @Override
                public void onDownloadItemError(DownloadItem downloadItem, String errorMessage) {
                    // refreshSummaryNotification rereads the byte totals itself, so only the
                    // in-progress reset is needed before it.
                    setInProgressBytes(0);
                    refreshSummaryNotification();
                }

                @Override
                public void onDownloadItemChanged(DownloadItem downloadItem) {

                }

                @Override
                public void onDownloadCountChanged(Collection<LabeledPackageId> itemIDs) {
                    // A count of 0 cancels notification 13 instead of posting it.
                    final int netlinkPendingCount = itemIDs.size();
                    showDownloadCountNotification(netlinkPendingCount);
                }

                @Override
                public void onQueueEmptied() {
                    // The summary is rebuilt before the in-progress bytes are cleared, so this
                    // last refresh still subtracts the old in-progress value.
                    refreshSummaryNotification();
                    setInProgressBytes(0);
                }

                @Override
                public void onSessionUpdated() {
                    refreshSummaryNotification();
                }

                @Override
                public void onConnectionStateChanged(boolean isConnected, int connectionStatus) {
                    // The paused notification is posted only when connected and the status equals
                    // 3; every other combination cancels id 12.
                    if (isConnected && connectionStatus == 3) {
                        final String title = m_context.getString(R.string.downloadPausedNotificationTitle);
                        final String text = m_context.getString(R.string.downloadPausedNotificationText);

                        Intent intent = m_activityIntents.openMapAt(null);
                        PendingIntent contentIntent = PendingIntent.getActivity(m_context, -1, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        // Ongoing, so the user cannot swipe it away while it applies; it vibrates
                        // with the paused pattern.
                        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MAP_DOWNLOAD")
                                .setSmallIcon(R.drawable.ic_stat_download)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setOngoing(true)
                                .setVibrate(getPausedVibratePattern());
                        m_manager.notify(12, builder.build());
                    } else {
                        m_manager.cancel(12);
                    }
                }
            };

    /**
     * The activity and service PendingIntents share request code 0 but are different kinds, so
     * they do not collide. FLAG_CANCEL_CURRENT replaces any earlier one of the same kind.
     * notificationCount is substituted into the body text.
     */
    public void showOngoingNotification(int notificationCount) {
        Intent intent;
        intent = m_activityIntents.openMapUpdate();

        PendingIntent pendingIntent = PendingIntent.getActivity(m_context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent forceSyncIntent = m_serviceIntents.createNetlinkSyncIntent();
        PendingIntent forceSyncPendingIntent = PendingIntent.getService(m_context, 0, forceSyncIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new androidx.core.app.NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MAP_DOWNLOAD")
                .setContentTitle(m_context.getString(R.string.mapdownload_netlink_ongoing_notification_title))
                .setContentText(m_context.getString(R.string.mapdownload_netlink_ongoing_notification_body, notificationCount))
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_refresh_white_24dp, m_context.getString(R.string.map_download_force_synch_text), forceSyncPendingIntent)
                .setSmallIcon(R.drawable.ic_refresh_white_24dp)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .build();

        m_manager.notify(19, notification);
    }


    /**
     * Computes (total - (remaining - inProgress)) * 200 / total. For example, total 1000,
     * remaining 600 and in-progress 100 give (1000 - 500) * 200 / 1000 = 100, which is half the
     * bar. A total of 0 or less gives 0, and in-progress above remaining gives the full 200.
     */
    public final int getProgressPercent() {
        if (m_nTotalBytes <= 0) {
            return 0;
        }
        final long bytesArrived = m_nRemainingBytes - m_nInProgressBytes;
        if (bytesArrived < 0) {
            return MAPDOWNLOAD_MAX_PROGRESS;
        }
        return (int) ((((m_nTotalBytes - bytesArrived) * MAPDOWNLOAD_MAX_PROGRESS)) / m_nTotalBytes);
    }

    public final void setInProgressBytes(long inProgressBytes) {
        m_nInProgressBytes = inProgressBytes;
    }

    /**
     * Any count above 0 posts notification 13, and 0 or less cancels it; the count selects the
     * plural form of the text.
     */
    public final void showDownloadCountNotification(int notificationCount) {
        if (notificationCount > 0) {
            Notification notification = new androidx.core.app.NotificationCompat.Builder(m_context, "com.zendevan.CHANNEL_ID_MAP_DOWNLOAD")
                    .setSmallIcon(R.drawable.ic_stat_download)
                    .setContentTitle(m_context.getString(R.string.mpDownloadsPendingNotificationTitle))
                    .setContentText(m_context.getResources().getQuantityString(R.plurals.mpDownloadsPendingNotificationText,
                            notificationCount))
                    .build();
            m_manager.notify(13, notification);
        } else {
            m_manager.cancel(13);
        }

    }

    /**
     * Must run on a looper thread; the observer reaches it through m_uiHandler.
     */
    public final void showMapNameToast(String mapName) {
        String message = m_context.getString(R.string.mpDownloadCompletePopupText, mapName);
        Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both values are pulled fresh on each call; refreshProgress does not call this, so it works
     * on whatever was read last.
     */
    public final void updateByteCounts() {
        m_nTotalBytes = m_mapDownloadSessionStatusProvider.getTotalBytes();
        m_nRemainingBytes = m_mapDownloadSessionStatusProvider.getRemainingBytes();
    }

    /**
     * No pending and no completed items clears the summary. Otherwise it sets the text and
     * timestamp, then rereads the byte totals. When the totals are known and nothing remains or is
     * pending, it resets and clears the summary. With known totals and work left, it sets the bar.
     * For example, 2 queued, 1 in progress and 4 completed give pending 3 and completed 4.
     */
    public final void refreshSummaryNotification() {
        final DownloadCounts downloadCounts = m_mapDownloadSessionStatusProvider.getSessionStatus();
        int nPending = downloadCounts.getQueued() + downloadCounts.getInProgress();
        int nCompleted = downloadCounts.getCompleted();

        if (nPending == 0 && nCompleted == 0) {
            m_displaysMapDownloadSummaryNotification.clearNotification();
            return;
        }

        String text = m_context.getString(R.string.mpDownloadNotificationText, nPending, nCompleted);
        m_summaryNotificationBuilder.setWhen(System.currentTimeMillis()).setContentText(text);
        updateByteCounts();

        // When the totals are unknown (total 0 or less, or remaining below 0), the bar is left at
        // its previous value and the notification is still shown.
        if ((m_nTotalBytes > 0) && (m_nRemainingBytes >= 0)) {
            if (m_nRemainingBytes <= 0 && nPending <= 0) {
                m_nDownloadProgress = 0;
                m_summaryNotificationBuilder.setProgress(0, 0, false);
                m_displaysMapDownloadSummaryNotification.clearNotification();
                return;
            } else {
                m_nDownloadProgress = getProgressPercent();
                m_summaryNotificationBuilder.setProgress(MAPDOWNLOAD_MAX_PROGRESS, m_nDownloadProgress, false);
            }
        }

        m_displaysMapDownloadSummaryNotification.showNotification(m_summaryNotificationBuilder.build());
    }

    /**
     * Posts only when the value changes, so many small progress events cause at most 201 distinct
     * updates (0 to 200) for a session.
     */
    public final void refreshProgress() {
        int progressPercent = getProgressPercent();
        if (progressPercent == m_nDownloadProgress) {
            return;
        }
        m_nDownloadProgress = progressPercent;
        m_summaryNotificationBuilder.setProgress(MAPDOWNLOAD_MAX_PROGRESS, m_nDownloadProgress, false);
        m_displaysMapDownloadSummaryNotification.showNotification(m_summaryNotificationBuilder.build());
    }

}
