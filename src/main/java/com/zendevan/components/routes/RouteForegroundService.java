/*
 * Runs route navigation as a foreground service of location type, posting its notifications on the
 * channel com.zendevan.CHANNEL_ID_NAVIGATION. Through its RouteManager.Listener methods it goes
 * foreground when a route starts and leaves foreground when one stops, and each time it sends a
 * local status broadcast. onStartCommand accepts commands through the navigation_command extra.
 * Both the start paths require coarse and fine location permission. onCreate injects dependencies
 * and creates the channel before any notification is posted, and binding returns a LocalBinder
 * that hands out this instance.
 */
package com.zendevan.components.routes;

import androidx.core.content.ContextCompat;
import com.zendevan.earthmate.R;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.NotificationChannelHelper;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.earthmate.ZendeVanApplication;

import timber.log.Timber;

public class RouteForegroundService extends Service implements RouteManager.Listener {

    /**
     * Extra key read by onStartCommand; its string value is passed to handleCommand.
     */
    public static final String EXTRA_NAVIGATION_COMMAND = "navigation_command";
    public static final String COMMAND_STOP_NAVIGATION = "stop_navigation_service";

    IntentFactory m_activityIntents;
    ServiceIntentFactory m_serviceIntents;
    RouteManager m_routeManager;

    /**
     * Returned for every bind; LocalBinder.getService gives callers in the same process this
     * service instance.
     */
    private final IBinder m_binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }

    public class LocalBinder extends Binder {
        public RouteForegroundService getService() {
            return RouteForegroundService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((ZendeVanApplication) getApplication()).getComponent().inject(RouteForegroundService.this);
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A notification is posted with startForeground before the command is handled, since a
        // service started with startForegroundService must call startForeground promptly. The
        // location type is passed only on Android 10 and later, where the three-argument overload
        // exists.
        if (intent != null && intent.hasExtra(EXTRA_NAVIGATION_COMMAND) && hasLocationPermission()) {
            Notification notification =
                    new NotificationCompat.Builder(getApplicationContext(), "com.zendevan.CHANNEL_ID_NAVIGATION")
                            .setContentTitle(getString(R.string.notification_mobile_navigation_title))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setSmallIcon(R.drawable.ic_stat_zendevan)
                            .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(21, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(21, notification);
            }
            handleCommand(intent.getStringExtra(EXTRA_NAVIGATION_COMMAND));
        } else if (!hasLocationPermission()) {
            // Without permission, foreground state is dropped and a status broadcast is sent. An
            // intent without the extra while permission is held does nothing.
            broadcastStatusAndStop();
        }

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which the null check above handles.
        return START_STICKY;
    }

    public final void createNotificationChannel() {

        // Notification channels exist only from Android 8, so on earlier versions nothing is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = NotificationChannelHelper.createNotificationChannel("com.zendevan.CHANNEL_ID_NAVIGATION", getString(R.string.notification_channel_navigation_title), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.notification_channel_navigation_description));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final boolean hasLocationPermission() {
        // Requires both coarse and fine location; if either is missing, every start path falls
        // back.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public final void handleCommand(String command) {
        // Any command other than the stop value only removes the foreground state.
        if (command.equals(COMMAND_STOP_NAVIGATION)) {
            m_routeManager.stopRoute();
        } else {
            stopForeground(true);
        }
    }

    public final void broadcastStatusAndStop() {
        // Removes the foreground notification; the service itself keeps running, since stopSelf is
        // not called.
        stopForeground(true);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.zendevan.intent.action.MOBILE_NAVIGATION_STATUS_CHANGED"));
    }

    @Override
    public void notifyRouteStarted() {
        if (hasLocationPermission()) {
            startNavigationForeground();
        } else {
            Timber.e("Missing Location permission in order to start RouteForegroundService");
        }
    }

    public final void startNavigationForeground() {
        // FLAG_CANCEL_CURRENT discards any earlier pending intent with the same request before
        // making this one, and FLAG_IMMUTABLE stops other apps from altering it.
        PendingIntent stopNavigationIntent = PendingIntent.getService(getApplicationContext(), 0, m_serviceIntents.createStopNavigationIntent(), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        // The notification is ongoing, opens the map when tapped, and carries an action that fires
        // the stop-navigation service intent.
        Notification notification =
                new NotificationCompat.Builder(getApplicationContext(), "com.zendevan.CHANNEL_ID_NAVIGATION")
                        .setContentTitle(getString(R.string.notification_mobile_navigation_title))
                        .setContentText(getString(R.string.notification_mobile_navigation_text))
                        .setTicker(getString(R.string.stop_navigation))
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.ic_stat_zendevan)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, m_activityIntents.openMap(),  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT))
                        .addAction(R.drawable.icon_delete, getString(R.string.message_stop_navigation), stopNavigationIntent)
                        .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                        .build();
        // Uses notification id 21, the same as onStartCommand, so this fuller notification
        // replaces the earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(21, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(21, notification);
        }

        // The local broadcast lets in-app screens refresh their navigation state.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.zendevan.intent.action.MOBILE_NAVIGATION_STATUS_CHANGED"));
    }

    @Override
    public void notifyRouteStopped() {
        broadcastStatusAndStop();
    }

    @Override
    public void notifyNextPointChanged() { }

    @Override
    public void notifyNextStopChanged() { }

    @Override
    public void notifyPointsChanged() { }

    @Override
    public void notifyRouteUpdated(IRouteFollower follower) { }
}
