/*
 * Runs location tracking as an Android service that fans each GPS fix out to a list of sinks and
 * keeps a foreground notification in step with the tracking state. onCreate builds three sinks
 * (track log writer, trip info recorder, broadcaster) and registers them with the TrackingControl,
 * and bound clients reach that control and the track log through TrackingLocalBinder.
 * startTracking and stopTracking register or remove the GPS listener, flip the shared
 * TrackingStatus, show or hide the notification and then call start or stop on every sink.
 * Commands arriving by intent can stop tracking and also clear the track.
 * m_foregroundServiceStarted decides whether updateNotification enters the foreground or just
 * reposts notification 10.
 */
package com.zendevan.components.tracking;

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
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.tracking.sessioninfo.TripInfoRecorder;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mobilecore.MobileTrackLog;
import com.zendevan.mobilecore.TrackLog;
import com.zendevan.mobilecore.TrackLogChangeDelegate;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MobileTrackingService extends Service {
  /**
   * Key of the intent extra that onStartCommand reads; its value goes to handleCommand and is
   * compared against the COMMAND_ constants.
   */
  public static final String EXTRA_COMMAND = "command";

  public static final String COMMAND_STOP = "stop_service";
  public static final String COMMAND_STOP_AND_CLEAR_TRACK = "stop_and_clear_track";
  /**
   * Used by updateNotification to repost notification 10 once the service is already in the
   * foreground.
   */
  NotificationManager m_notificationManager;
  IntentFactory m_activityIntents;
  ServiceIntentFactory m_serviceIntents;
  /**
   * Shared tracking flag: startTracking and stopTracking set it, and clearTrack and onDestroy read
   * it to decide whether a stop is needed.
   */
  TrackingStatus m_mobileTrackingStatus;

  private final TrackingControl m_control = new TrackingControl();
  private final TrackingLocalBinder m_binder = new TrackingLocalBinder();

  /**
   * True only after a startForeground call in updateNotification returned without throwing;
   * stopForegroundService resets it. It chooses between entering the foreground and merely
   * reposting the notification.
   */
  private Boolean m_foregroundServiceStarted = false;

  private MobileTrackLog m_trackLog;
  private NativeTrackSink m_nativeDataSink;
  private TripInfoRecorder m_tripInfoDataSink;
  private BroadcastTrackingSink m_broadcasterDataSink;

  /**
   * Registers the tracking channel that every notification here is built against; before Android O
   * channels do not exist, so nothing happens.
   */
  public final void createNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager m_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      CharSequence name = getString(R.string.notification_channel_name_tracking);
      String description = getString(R.string.notification_channel_description_tracking);
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel mChannel = new NotificationChannel("com.zendevan.CHANNEL_ID_TRACKING", name, importance);
      mChannel.setDescription(description);
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      // Register the channel with the system; you can't change the importance
      // or other notification behaviors after this
      m_notificationManager.createNotificationChannel(mChannel);
    }
  }

  /**
   * Both coarse and fine location must be granted; if either is missing this returns false, and
   * updateNotification then leaves the foreground instead of entering it.
   */
  public final boolean hasLocationPermission() {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED;
  }

  public class TrackingControl {
    /**
     * Sinks in registration order; each lifecycle call and each location fix walks this list front
     * to back.
     */
    private final List<TrackingSink> m_sinks = new ArrayList<TrackingSink>(1);

    private final GpsLocationListener m_sensorCoreListener = new GpsLocationCallback();

    public void addSink(TrackingSink sink) {
      m_sinks.add(sink);
    }

    public void removeSink(TrackingSink sink) {
      m_sinks.remove(sink);
    }

    /**
     * Tracking is paused around the clear, so sinks see stop, clear and start in that order, and a
     * session that was running resumes afterwards. If tracking was off, the sinks are only
     * cleared.
     */
    public void clearTrack() {
      boolean wasTracking = m_mobileTrackingStatus.isTracking();
      if (wasTracking) {
        stopTracking();
      }

      for (TrackingSink sink : m_sinks) {
        sink.clear();
      }

      if (wasTracking) {
        startTracking();
      }
    }

    /**
     * The GPS listener is registered first and then the status flag is set. Next the notification
     * is shown, which also broadcasts the status change and enters the foreground through
     * updateNotification. Only then does each sink start, so the track log opens its track last.
     */
    public void startTracking() {
      GpsLocationManager.getInstance(getApplicationContext()).addListener(m_sensorCoreListener, 1);
      m_mobileTrackingStatus.setTracking(true);

      showTrackingNotification();

      for (TrackingSink sink : m_sinks) {
        sink.start();
      }
    }

    public final void showTrackingNotification() {
      Intent stopIntent = m_serviceIntents.createStopServiceIntent();
      // Tapping Stop in the notification delivers the stop-service intent to this service; request
      // code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent built the same way.
      PendingIntent stopPendingIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

      Notification trackingNotification = new NotificationCompat.Builder(getApplicationContext(),
          "com.zendevan.CHANNEL_ID_TRACKING")
          .setContentTitle(getString(R.string.notification_title))
          .setContentText(getString(R.string.notification_message))
          .setTicker(getString(R.string.notification_ticker))
          .setCategory(Notification.CATEGORY_SERVICE)
          .setOngoing(true)
          .setSmallIcon(R.drawable.stat_notify_tracking)
          .setWhen(System.currentTimeMillis())
          .setPriority(Notification.PRIORITY_DEFAULT)
          .setVisibility(Notification.VISIBILITY_PUBLIC)
          .setContentIntent(
              PendingIntent.getActivity(
                  getApplicationContext(), 0, m_activityIntents.openTracking(),
                  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
          )
        .addAction(R.drawable.ic_stop_shape, getString(R.string.tracking_notification_stop), stopPendingIntent)
          .setForegroundServiceBehavior(1)
          .build();

      // Status listeners are told before updateNotification runs, so they hear the change even
      // when entering the foreground throws or permission is missing.
      LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.zendevan.intent.action.MOBILE_TRACKING_STATUS_CHANGED"));
      updateNotification(trackingNotification);
    }

    public class GpsLocationCallback implements GpsLocationListener {
      @Override
      public int getDataSourceMask() {
        return 3;
      }

      @Override
      public void onLocationChanged(Location location, int flags) {
        // Each fix goes to every sink in order; the native sink writes it to the track log and the
        // broadcast sink ignores it.
        for (TrackingSink sink : m_sinks) {
          sink.recordLocation(location);
        }
      }

      @Override
      public void onGpsStateChanged(int ignore) {
        // NOOP
      }
    }

    /**
     * Mirror of startTracking: the listener is removed first so no more fixes reach the sinks,
     * then the flag and the notification change, and finally each sink's stop runs, which closes
     * the native track.
     */
    public void stopTracking() {
      GpsLocationManager.getInstance(getApplicationContext()).removeListener(m_sensorCoreListener);
      m_mobileTrackingStatus.setTracking(false);

      hideTrackingNotification();

      for (TrackingSink sink : m_sinks) {
        sink.stop();
      }
    }

    /**
     * Broadcasts the status change, then leaves the foreground; stopForeground(true) also removes
     * the notification.
     */
    public final void hideTrackingNotification() {
      LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.zendevan.intent.action.MOBILE_TRACKING_STATUS_CHANGED"));
      stopForegroundService();
    }
  }

  public class TrackingLocalBinder extends Binder {
    public TrackingControl getTrackingControl() {
      return m_control;
    }
    public TrackLog getTrackLog() {
      return m_trackLog;
    }
  }

  /**
   * An unknown command only leaves the foreground. For stop-and-clear, stopTracking runs first, so
   * clearTrack then finds tracking off and clears the sinks without restarting. Every path ends by
   * leaving the foreground, which undoes the startForeground that onStartCommand may just have
   * made.
   */
  public final void handleCommand(String command) {
    if (command.equals(COMMAND_STOP)) {
      m_control.stopTracking();
    } else if (command.equals(COMMAND_STOP_AND_CLEAR_TRACK)) {
      m_control.stopTracking();
      m_control.clearTrack();
    }
    stopForegroundService();
  }

  /**
   * Three cases. If the service is not yet in the foreground and has permission, it calls
   * startForeground with ID 10, typed as location on Android Q and later, and sets the flag only
   * if no exception escapes. Without permission it leaves the foreground. Otherwise it reposts
   * notification 10, replacing the current one. Exceptions are logged and swallowed; the flag
   * stays false, so the next call tries again.
   */
  public final void updateNotification(Notification notification) {
    if (!m_foregroundServiceStarted && hasLocationPermission()) {
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          this.startForeground(10, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
          this.startForeground(10, notification);
        }
        m_foregroundServiceStarted = true;
      } catch (IllegalStateException ex) {
        timber.log.Timber.e(ex, "Failed to start foreground service for tracking");
      } catch (SecurityException ex) {
        timber.log.Timber.e(ex, "Failed to start foreground service for tracking because of SecurityException");
      } catch (Exception ex) {
        timber.log.Timber.e(ex, "Failed to start foreground service for tracking because of general Exception");
      }
    } else if ( !hasLocationPermission() ) {
      stopForegroundService();
    } else {
      m_notificationManager.notify(10, notification);
    }
  }

  public final void stopForegroundService() {
    m_foregroundServiceStarted = false;
    stopForeground(true);
  }

  @Override
  public IBinder onBind(Intent ignored) {
    // leave the foreground while a client is bound
    stopForegroundService();
    return m_binder;
  }

  /**
   * Injection runs first. The channel is created next, so the placeholder notification below has a
   * channel to post on. The three sinks are added in a fixed order, which is the order in which
   * they receive every later call.
   */
  @Override
  public void onCreate() {
    ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
    createNotificationChannel();

    updateNotification(new NotificationCompat.Builder(getApplicationContext(), "com.zendevan.CHANNEL_ID_TRACKING")
      .setContentTitle(getString(R.string.notification_title))
      .setPriority(Notification.PRIORITY_DEFAULT)
      .setSmallIcon(R.drawable.stat_notify_tracking)
        .build());

    // The track log comes from MobileTrackManager, and TrackLogDelegate is attached so that
    // changes to track 0 are broadcast.
    m_trackLog = MobileTrackManager.getInstance(this).getTrackLog();
    m_trackLog.setTrackLogChangeDelegate(new TrackLogDelegate());

    // Track ID 0 matches both the track NativeTrackSink.clear deletes and the one TrackLogDelegate
    // reports on.
    m_nativeDataSink = new NativeTrackSink(m_trackLog, 0);
    m_tripInfoDataSink = new TripInfoRecorder(getContentResolver(), getApplicationContext());
    m_broadcasterDataSink = new BroadcastTrackingSink(getApplicationContext());

    m_control.addSink(m_nativeDataSink);
    m_control.addSink(m_tripInfoDataSink);
    m_control.addSink(m_broadcasterDataSink);

    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Stops an active session so the GPS listener is removed and the sinks close before they are
    // detached.
    if (m_mobileTrackingStatus.isTracking()) {
      m_control.stopTracking();
    }
    m_control.removeSink(m_nativeDataSink);
    m_control.removeSink(m_tripInfoDataSink);
    m_control.removeSink(m_broadcasterDataSink);
  }

  /**
   * When a command extra is present and location permission is granted, the service enters the
   * foreground with a minimal notification before it handles the command. This path does not set
   * m_foregroundServiceStarted, and handleCommand then leaves the foreground again. Intents
   * without the extra, including the null intent a sticky restart can deliver, are ignored.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && intent.hasExtra(EXTRA_COMMAND)) {
      if (hasLocationPermission()) {
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "com.zendevan.CHANNEL_ID_TRACKING")
          .setContentTitle(getString(R.string.notification_title))
          .setPriority(Notification.PRIORITY_DEFAULT)
          .setSmallIcon(R.drawable.stat_notify_tracking)
          .build();
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.startForeground(10, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
          } else {
            this.startForeground(10, notification);
          }
        } catch (IllegalStateException ex) {
          timber.log.Timber.e(ex, "Failed to start foreground service for tracking");
        } catch (SecurityException ex) {
          timber.log.Timber.e(ex, "Failed to start foreground service for tracking because of SecurityException");
        } catch (Exception ex) {
          timber.log.Timber.e(ex, "Failed to start foreground service for tracking because of general Exception");
        }
      }
      handleCommand(intent.getStringExtra(EXTRA_COMMAND));
    }

    // We want this service to continue running until it is explicitly
    // stopped, so return sticky.
    return START_STICKY;
  }

  /**
   * Forces a track log checkpoint when the app's task is removed, without waiting for the hourly
   * one in NativeTrackSink.
   */
  @Override
  public void onTaskRemoved(Intent intent) {
    m_trackLog.checkpoint();
  }

  /**
   * Receives the tracking lifecycle from TrackingControl: clear comes from clearTrack, start and
   * stop bracket a session, and recordLocation arrives once per fix in between.
   */
  public interface TrackingSink {
    void clear();
    void start();
    void recordLocation(Location location);
    void stop();
  }

  /**
   * Announces lifecycle events over LocalBroadcastManager; TrackingSessionListFragment listens for
   * the started and stopped actions.
   */
  public static class BroadcastTrackingSink implements TrackingSink {

    private final LocalBroadcastManager m_broadcaster;

    public BroadcastTrackingSink(Context context) {
      m_broadcaster = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void start() {
      // Announce via broadcast that tracking has started.
      Intent intent = new Intent("com.zendevan.components.tracking.MobileTrackingService.TRACKING_STARTED");
      m_broadcaster.sendBroadcast(intent);
    }

    /**
     * Nothing is sent per fix; TrackLogDelegate is what broadcasts TRACKING_UPDATED when track 0
     * changes.
     */
    @Override
    public void recordLocation(Location location) {
    }

    @Override
    public void stop() {
      // Announce via broadcast that tracking has stopped.
      Intent intent = new Intent("com.zendevan.components.tracking.MobileTrackingService.TRACKING_STOPPED");
      m_broadcaster.sendBroadcast(intent);
    }

    @Override
    public void clear() {
      // Announce via broadcast that tracking has been cleared.
      Intent intent = new Intent("com.zendevan.components.tracking.MobileTrackingService.TRACKING_CLEARED");
      m_broadcaster.sendBroadcast(intent);
    }
  }

  /**
   * Writes fixes into the track log under one track ID and forces a checkpoint at most about once
   * an hour.
   */
  public static class NativeTrackSink implements TrackingSink {

    private final MobileTrackLog m_trackLog;
    private final int m_trackID;

    /**
     * Set at construction, so the first checkpoint comes an hour after the sink is created, not an
     * hour after the first fix.
     */
    private long m_lastCheckpointTime;

    public NativeTrackSink(MobileTrackLog trackLog, int trackID) {
      m_trackLog = trackLog;
      m_trackID = trackID;
      m_lastCheckpointTime = System.currentTimeMillis();
    }

    @Override
    public void start() {
      // Create a new track to record to.
      m_trackLog.openTrack(m_trackID);
    }

    @Override
    public void clear() {
      // Deletes track 0; onCreate constructs this sink with ID 0, so that is the track it records
      // to.
      m_trackLog.deleteTrack(0);
    }

    @Override
    public void recordLocation(Location location) {
      m_trackLog.recordLocation(location, m_trackID);
      long checkpointTime = System.currentTimeMillis();
      // The test is strictly greater than one hour. With the last checkpoint at time t, a fix at t
      // + 3,600,000 ms does nothing, while a fix at t + 3,600,001 ms checkpoints and moves the
      // mark to that time.
      if (checkpointTime - m_lastCheckpointTime > TimeUnit.HOURS.toMillis(1L)) {
        m_lastCheckpointTime = checkpointTime;
        m_trackLog.checkpoint();
      }
    }

    @Override
    public void stop() {
      m_trackLog.closeTrack(m_trackID);
    }
  }

  /**
   * Bridges track log changes to a local broadcast. Only track 0, the one NativeTrackSink writes,
   * triggers TRACKING_UPDATED, and deletions are ignored.
   */
  public class TrackLogDelegate extends TrackLogChangeDelegate {
    @Override
    public void onTrackChanged(int trackID) {
      if (trackID == 0) {
        LocalBroadcastManager.getInstance(MobileTrackingService.this).sendBroadcast(new Intent("com.zendevan.components.tracking.MobileTrackingService.TRACKING_UPDATED"));
      }
    }

    @Override
    public void onTrackDeleted(int trackID) {
      // Don't care.
    }
  }
}
