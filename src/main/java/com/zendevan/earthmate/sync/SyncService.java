/*
 * Runs as a started Android service that triggers account syncs and reacts to sync-related local
 * broadcasts. onCreate first runs injection, because the receiver registration and later calls use
 * the injected broadcast manager, login manager and intent factory. It then registers the receiver
 * and creates the notification channel. Each start command requests an expedited sync and
 * schedules a periodic job tagged "ExploreSync", and alarm broadcasts request non-expedited syncs.
 * An authentication error posts notification 11, cancels the job and stops the service; log-off or
 * account-change broadcasts remove that notification, and onDestroy cancels the job and
 * unregisters the receiver.
 */
package com.zendevan.earthmate.sync;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.NotificationChannelHelper;
import com.zendevan.components.login.LogInManager;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.models.SyncError;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SyncService extends Service {
    /**
     * Set by injectSyncService in onCreate, and null before that.
     */
    LocalBroadcastManager m_localBroadcastManager;
    LogInManager m_logInManager;
    /**
     * Public so other code can send this action; buildSyncIntentFilter adds it to the receiver's
     * filter.
     */
    public static final String ACTION_SYNC_ALARM = "com.zendevan.intent.explore_account_sync_alarm";
    IntentFactory m_activityIntents;

    private final BroadcastReceiver m_syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the error extra is present. Every error is passed on, but only an
            // authentication error leads to a notification.
            if(intent.getAction().equals("com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR")) {
                if(intent.hasExtra("com.zendevan.intent.extra.EXPLORE_ACCOUNTSYNC_SYNC_ERROR")) {
                    final SyncError error = intent.getParcelableExtra("com.zendevan.intent.extra.EXPLORE_ACCOUNTSYNC_SYNC_ERROR");
                    handleAccountSyncError(SyncService.this, error);
                }
            } else if(intent.getAction().equals(getString(R.string.action_log_off))
                    || intent.getAction().equals("com.zendevan.intent.action.EXPLORE_ACCOUNT_CHANGED")) {
                final NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // 11 is the id used to post the authentication error notification, so this call
                // removes that notification.
                notificationManager.cancel(11);
            } else if(intent.getAction().equals(SyncService.ACTION_SYNC_ALARM)) {
                // Alarm-driven syncs are non-expedited, so they are skipped on mobile data or
                // while a sync is pending or active.
                requestAccountSync(SyncService.this, false);
            }
        }
    };

    @Override
    public void onCreate() {
        ((ZendeVanApplication)getApplication()).getApplicationComponent().injectSyncService(this);
        // The receiver is registered with the local broadcast manager only, so it gets only
        // broadcasts sent through LocalBroadcastManager in this process.
        m_localBroadcastManager.registerReceiver(m_syncReceiver, buildSyncIntentFilter(getResources()));
        createSyncNotificationChannel();
    }

    @Override
    public void onDestroy() {
        // The job is cancelled before the receiver is unregistered, so no periodic sync outlives
        // the service.
        cancelPeriodicSync();
        m_localBroadcastManager.unregisterReceiver(m_syncReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming intent is never read, so a sticky restart with a null intent still requests
        // a sync.
        requestAccountSync(this, true);
        // setUpdateCurrent in schedulePeriodicSync replaces the existing job, so repeated starts
        // don't add more jobs.
        schedulePeriodicSync();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind and can only start the service.
        return null;
    }

    public final void createSyncNotificationChannel() {
        // Notification channels exist only from API 26; on earlier versions the notification is
        // posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationChannel notificationChannel =
                    NotificationChannelHelper.createNotificationChannel(
                            "com.zendevan.CHANNEL_ID_SYNC",
                            getString(R.string.notification_channel_name_sync),
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
            notificationChannel.setDescription(getString(R.string.notification_channel_description_sync));
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public final IntentFilter buildSyncIntentFilter(Resources resources) {
        // These four actions are the ones onReceive tells apart; an action added here without a
        // branch there would be ignored.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(resources.getString(R.string.action_log_off));
        filter.addAction("com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR");
        filter.addAction("com.zendevan.intent.action.EXPLORE_ACCOUNT_CHANGED");
        filter.addAction(SyncService.ACTION_SYNC_ALARM);
        return filter;
    }

    public final void showAuthenticationErrorNotification(final SyncError error) {
        // Other error codes return without posting, cancelling or stopping anything.
        if(error.getErrorCode() != SyncError.SyncErrorCode.AuthenticationError)
            return;
        // The pending intent launches the intent from openLogin, with that activity's declared
        // parents placed on the back stack.
        Intent intent = m_activityIntents.openLogin();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        // FLAG_IMMUTABLE is required for pending intents on newer Android versions.
        // FLAG_UPDATE_CURRENT makes a repeated notification reuse the PendingIntent with the
        // newest extras.
        PendingIntent accountInfoPI = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String contentText =
                getString(R.string.sync_notification_auth_body, getString(R.string.settings_help));
        Notification authErrorNotification =
                new NotificationCompat.Builder(this, "com.zendevan.CHANNEL_ID_SYNC")
                    .setContentTitle(getString(R.string.sync_notification_auth_title))
                    // TODO: Determine if smallIcon is same as largeIcon.
                    .setContentText(contentText)
                    .setTicker(contentText)
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_ERROR)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setNumber(0)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(accountInfoPI)
                    .build();

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as the cancel in the receiver, so a repeated error replaces the
        // notification instead of adding another.
        notificationManager.notify(11, authErrorNotification);
        cancelPeriodicSync();
        // The service stops after the job is cancelled; onDestroy then cancels the job again and
        // unregisters the receiver.
        stopSelf();
    }

    public final boolean requestSync(boolean isExpedited) {
        // Without a system account no sync can be requested, so the method returns false.
        final Account system_account = m_logInManager.getSystemAccount();
        if (system_account == null) {
            Timber.d("Skipping sync request: No account");
            return false;
        }
        // Expedited requests skip the mobile-data and pending checks and are always sent.
        if (isExpedited) {
            Timber.d("Request expedited sync");
            final Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, isExpedited);
            ContentResolver.requestSync(system_account,
                    ExploreAccountStubProvider.getAuthority(getApplicationContext()), extras);
        } else if (ExploreNetworkReachability.isOnMobileData(this) && !isExpedited) {
            Timber.d("Skipping non-expedited sync request: mobile internet connection");
            return false;
        } else if (ContentResolver.isSyncPending(system_account,
                ExploreAccountStubProvider.getAuthority(getApplicationContext()))
                || ContentResolver.isSyncActive(system_account,
                ExploreAccountStubProvider.getAuthority(getApplicationContext()))) {
            Timber.d("Skipping non-expedited sync request: Sync already pending or in progress");
        } else {
            Timber.d("Request non-expedited sync");

            final Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(system_account,
                    ExploreAccountStubProvider.getAuthority(getApplicationContext()), extras);
        }

        return true;
    }

    public final int schedulePeriodicSync() {
        // When isMobileSyncDisabled returns true, the job accepts any connection; otherwise it
        // needs an unmetered one.
        final boolean metered = ExploreNetworkReachability.isMobileSyncDisabled(this);
        JobRequest.NetworkType networkType = metered ? JobRequest.NetworkType.CONNECTED : JobRequest.NetworkType.UNMETERED;
        // This value is in milliseconds: 10 minutes becomes 600,000, then max raises it to
        // JobRequest.MIN_INTERVAL if that is larger. The 5-minute flex below becomes 300,000 ms.
        long intervalMinutes = TimeUnit.MINUTES.toMillis(MINIMUM_SYNC_PERIOD_MINUTES);
        long startMillis = TimeUnit.MINUTES.toMillis(5);
        intervalMinutes = Math.max(intervalMinutes, JobRequest.MIN_INTERVAL);
        // Returns the job id from schedule(). cancelPeriodicSync finds the job by this same tag.
        return new JobRequest.Builder("ExploreSync")
                .setRequiredNetworkType(networkType)
                .setRequirementsEnforced(true)
                .setPeriodic(intervalMinutes, startMillis)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    public final void cancelPeriodicSync() {
        Timber.d("Stopping periodic sync");
        // Cancels every job with the tag schedulePeriodicSync uses.
        JobManager.instance().cancelAllForTag("ExploreSync");
    }

    /**
     * Period in minutes that schedulePeriodicSync converts to milliseconds before the library
     * minimum is applied.
     */
    private static final int MINIMUM_SYNC_PERIOD_MINUTES = 10;

    /**
     * Static wrapper for requestSync(boolean).
     */
    public static boolean requestAccountSync(SyncService service, boolean isExpedited) {
        return service.requestSync(isExpedited);
    }

    /**
     * Static wrapper for showAuthenticationErrorNotification(SyncError).
     */
    public static void handleAccountSyncError(SyncService service, SyncError error) {
        service.showAuthenticationErrorNotification(error);
    }
}
