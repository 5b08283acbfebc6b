/*
 * Runs as a started service, not a bound one, that turns stored weather request state into
 * notifications and handles cancel and dismiss actions sent in intents. Each start command first
 * puts the service in the foreground on API 26 and later. It then dispatches on the action: it
 * cancels forecast updates through InReachManager, clears request alerts, or launches a
 * ForecastNotificationTask. The task queries location statuses on a pool thread and sorts requests
 * into unread, latest-summary, day and night sets. On the main thread it compares the result with
 * the saved state, updates the notifications, schedules an alarm for the earliest expiry and
 * leaves the foreground. The alarm reaches WeatherServiceBroadcastReceiver, which starts the
 * service again with the update action, and once a task has started, a content change reruns it.
 */
package com.zendevan.components.weather;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.datacore.weather.ForecastSummary;
import com.zendevan.datacore.weather.WeatherContentProvider;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.InReachManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

/**
 * Service that updates the weather notifications in the background.
 */
public final class WeatherService extends Service {

    /**
     * Action strings compared in onStartCommand. Each carries its UUIDs in the matching extra
     * below as a string ArrayList.
     */
    public static final String ACTION_CANCEL_FORECASTS =
            "cancelForecasts";

    public static final String ACTION_IGNORE_TIMEOUT_OF_FORECASTS =
            "ignoreForecastTimeout";

    public static final String EXTRA_LOCATION_UUID_STRINGS =
            "locationUuidStrings";

    public static final String EXTRA_FORECAST_UUID_STRINGS =
            "forecastUuidStrings";

    /**
     * Id shared by startForeground calls; stopForeground(true) removes that notification.
     */
    private static final int NOTIFICATION_FOREGROUND_ID=20;

    /**
     * Injected in onCreate and shared with every ForecastNotificationTask.
     */
    WeatherNotificationManager m_weatherNotificationManager;

    /**
     * Injected, but checked for null before use in onStartCommand.
     */
    LocationCallbacks m_forecastRequestModificationSink;

    /**
     * Created on the thread that runs onCreate (the main thread), so observer callbacks run there
     * too, on the same thread that reads and writes m_forecastRequestNotificationAsyncTask.
     */
    private Handler m_uiThreadHandler;

    private ContentObserver m_weatherContentObserver;

    /**
     * Holds the most recently started task, so a content change can cancel it and start a
     * replacement.
     */
    private ForecastNotificationTask m_forecastRequestNotificationAsyncTask;

    @Override
    public void onCreate() {
        super.onCreate();
        ((ZendeVanApplication) getApplication()).getApplicationComponent().injectWeatherService(this);
        m_uiThreadHandler = new Handler();
        m_weatherContentObserver = new ForecastChangeObserver(m_uiThreadHandler);
        // Passing false for descendants means only changes notified on this exact URI trigger the
        // observer.
        getContentResolver().registerContentObserver(
                WeatherContentProvider.getLocationWithRequestSummaryUri(getApplicationContext()),
                false,
                m_weatherContentObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");

        // Unregistering here balances the registration in onCreate, so the observer does not
        // outlive the service.
        getContentResolver().unregisterContentObserver(m_weatherContentObserver);

        if (m_uiThreadHandler != null) {
            // Passing null drops every pending callback and message, so no observer work runs
            // after destroy.
            m_uiThreadHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default start mode from the superclass is returned unchanged.
        int response = super.onStartCommand(intent, flags, startId);
        // This runs before the action check, so even a null intent or an unknown action puts the
        // service in the foreground.
        startForegroundNotification();

        // The intent can be null when the system restarts the service; in that case the service
        // only goes foreground.
        String action = (intent == null) ? null : intent.getAction();
        if (action != null) {
            Timber.d(action);

            if (action.equals(ACTION_CANCEL_FORECASTS)) {
                for (String locationStrUuid : getLocationUuidsExtra(intent)) {
                    UUID locationUuid;
                    try {
                        // A malformed string is logged and skipped; the remaining UUIDs are still
                        // cancelled.
                        locationUuid = UUID.fromString(locationStrUuid);
                    } catch (IllegalArgumentException e) {
                        Timber.e(e, "invalid location UUID(%s)", locationStrUuid);
                        continue;
                    }
                    Timber.d("Canceling %s", locationUuid);
                    InReachManager.getInstance().cancelWeatherForecastUpdate(locationUuid);
                }

            } else if (action.equals(ACTION_IGNORE_TIMEOUT_OF_FORECASTS)) {
                for (String forecastStrUuid : getForecastUuidsExtra(intent)) {
                    Timber.d("Removing showDialog flag %s", forecastStrUuid);
                    // The removal callback only fires when clearRequestAlert returns true.
                    if (WeatherQueries.clearRequestAlert(this, forecastStrUuid)) {
                        UUID locationUuid = UUID.fromString(forecastStrUuid);
                        if ((locationUuid != null) && (m_forecastRequestModificationSink != null)) {
                            m_forecastRequestModificationSink.onLocationRemoved(locationUuid);
                        }
                    }
                }
            } else if (action.equals(getString(R.string.intent_action_weather_update))) {
                // The task is kept in the field so that ForecastChangeObserver can cancel and
                // replace it.
                m_forecastRequestNotificationAsyncTask = new ForecastNotificationTask(
                        this,
                        m_weatherNotificationManager,
                        getString(R.string.my_location_header_item_title));
                // The thread pool lets this task run alongside other AsyncTasks instead of queuing
                // behind them on the default serial executor.
                m_forecastRequestNotificationAsyncTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        return response;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is only ever started.
        return null;
    }

    public final void startForegroundNotification(){
        // Below API 26 no foreground notification is posted and the service simply runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is ensured before a notification is built against it.
            m_weatherNotificationManager.ensureNotificationChannel();
            final String CHANNEL_ID = "com.zendevan.CHANNEL_ID_WEATHER";
            Notification notification = NotificationBuilders.newNotificationBuilder(getApplicationContext(), CHANNEL_ID)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentTitle(getString(R.string.alert_notification_title))
                .setSmallIcon(R.drawable.dlrm_stat_notify_logo)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setOngoing(false)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build();

                // On API 29 and later the foreground call also declares the connected-device
                // service type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(NOTIFICATION_FOREGROUND_ID, notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                } else {
                    startForeground(NOTIFICATION_FOREGROUND_ID, notification);
                }
        }
    }

    public final void stopForegroundNotification(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification. Below API 26 there is nothing
            // to stop.
            stopForeground(true);
        }
    }

    /**
     * @param intent an intent with ACTION_IGNORE_TIMEOUT_OF_FORECASTS
     * @return a non-null but possibly empty set of forecast UUIDs
     */
    public static Set<String> getForecastUuidsExtra(Intent intent) {
        // getStringArrayListExtra returns null when the extra is absent, which becomes an empty
        // set.
        List<String> forecastUuidStrings =
                intent.getStringArrayListExtra(EXTRA_FORECAST_UUID_STRINGS);

        if(forecastUuidStrings == null) {
            return Collections.emptySet();
        }
        else {
            // Copying into a HashSet drops duplicate strings, so each UUID is handled once.
            return Collections.unmodifiableSet(new HashSet<>(forecastUuidStrings));
        }
    }

    /**
     * @param intent an intent with ACTION_CANCEL_FORECASTS
     * @return a non-null but possibly empty set of location UUIDs
     */
    public static Set<String> getLocationUuidsExtra(Intent intent) {
        List<String> locationUuidStrings =
                intent.getStringArrayListExtra(EXTRA_LOCATION_UUID_STRINGS);

        if(locationUuidStrings == null) {
            return Collections.emptySet();
        }
        else {
            return Collections.unmodifiableSet(new HashSet<>(locationUuidStrings));
        }
    }

    /**
     * Schedule an update to be performed by the weather service.
     *
     * @param context used to get an alarm manager
     * @param triggerAtMillis the UTC UNIX timestamp in milliseconds when the update should occur
     */
    public static void scheduleNotificationUpdate(Context context, long triggerAtMillis) {
        WeatherService.setNotificationUpdateAlarm(context, triggerAtMillis);
    }

    public static void setNotificationUpdateAlarm(Context context, long triggerAtMillis) {
        Timber.d("Scheduling notification update time for %s", new Date(triggerAtMillis));
        Object alarmService = context.getSystemService(Context.ALARM_SERVICE);
        if (alarmService instanceof AlarmManager) {
            AlarmManager alarm = (AlarmManager) alarmService;

            // Every call builds an equal PendingIntent (same receiver, action and request code 0).
            // AlarmManager.set therefore replaces any earlier alarm, so at most one update is
            // pending.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    new Intent(context, WeatherServiceBroadcastReceiver.class)
                            .setAction(context.getString(R.string.intent_action_weather_update)),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // RTC_WAKEUP uses wall-clock time and wakes the device. On newer API levels set may
            // deliver the alarm somewhat late.
            alarm.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * Reruns the notification task when the weather content changes.
     */
    public class ForecastChangeObserver extends ContentObserver {

        public ForecastChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Content changes are ignored until an update action has started the first task.
            if (m_forecastRequestNotificationAsyncTask != null) {
                // A cancelled AsyncTask does not call onPostExecute, so the null returned by an
                // interrupted doInBackground never reaches showNotifications.
                m_forecastRequestNotificationAsyncTask.cancel(true);
                m_forecastRequestNotificationAsyncTask = new ForecastNotificationTask(
                        WeatherService.this,
                        m_weatherNotificationManager,
                        getString(R.string.my_location_header_item_title));
                m_forecastRequestNotificationAsyncTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Determines which notifications should be shown and then shows them.
     */
    public class ForecastNotificationTask extends AsyncTask<Void, Void, ForecastNotificationInfo> {
        private final Context m_appContext;
        private final WeatherNotificationManager m_weatherNotificationManager;
        private final String m_myLocationName;

        public ForecastNotificationTask(Context context,
                                        WeatherNotificationManager weatherNotificationManager,
                                        String myLocationName) {
            // Queries and preferences use the application context.
            m_appContext = context.getApplicationContext();
            m_myLocationName = myLocationName;
            m_weatherNotificationManager = weatherNotificationManager;
        }

        @Override
        protected ForecastNotificationInfo doInBackground(Void... voids) {
            if(isCancelled()) {
                // indicate that the task failed to complete due to being canceled
                return null;
            }
            // The database query runs between the two cancellation checks, so a cancel during the
            // query skips the building step.
            List statuses =
                    WeatherQueries.getLocationStatuses(m_appContext);

            if (isCancelled()) {
                // indicate that the task failed to complete due to being canceled
                return null;
            }
            return buildNotificationInfo(statuses);
        }

        /**
         * Walks every status row once and sorts request UUIDs, display names and location UUIDs
         * into parallel sets. Because they are sets, a location with both a basic/premium and a
         * marine match is listed once, while each request UUID is kept.
         */
        public final ForecastNotificationInfo buildNotificationInfo(List statuses) {

            // Create all fields needed to hold the UI information related to unread forecasts.
            Set latestSummaryForecastLocations = new HashSet();
            Set latestSummaryForecastSourceLocations = new HashSet();
            Set latestSummaryForecastInfo = new HashSet();
            Set unreadForecastLocations = new HashSet();
            Set unreadForecastSourceLocations = new HashSet();
            Set unreadForecastProviders = new HashSet();

            // Create all fields needed to hold the UI information for timing out forecasts.
            Set dayForecastInfo = new HashSet();
            Set dayForecastLocations = new HashSet();
            Set dayForecastSourceLocations = new HashSet();
            Set nightForecastInfo = new HashSet();
            Set nightForecastLocations = new HashSet();
            Set nightForecastSourceLocations = new HashSet();

            Date now = new Date();
            // Long.MAX_VALUE stays as the result when no unread forecast qualifies.
            // showNotifications only schedules an alarm when the received count is above zero, so
            // the sentinel is never scheduled.
            long minExpiredForecastTimeMillis = Long.MAX_VALUE;
            for (ForecastSummary requestStatus : (List<ForecastSummary>) statuses) {
                if (isCancelled()) {
                    // indicate that the task failed to complete due to being canceled
                    return null;
                }
                // The my-location row is shown under the "my location" name.
                String displayName;
                if (requestStatus.isMyLocation()) {
                    displayName = m_myLocationName;
                } else {
                    displayName = requestStatus.getName();
                }

                // An unread forecast counts only while it has not expired. With now = 1000, an
                // expiry of 1500 is added and lowers the minimum to 1500, while 900 is skipped.
                if (requestStatus.getBasicPremReceivedRequestStatus() == 4 && !requestStatus.isBasicPremReceivedRead()) {
                    Long basicPremExpirationTimeMillis = requestStatus.getBasicPremReceivedExpirationTime();
                    if (basicPremExpirationTimeMillis != null && basicPremExpirationTimeMillis > now.getTime()) {
                        unreadForecastProviders.add(requestStatus.getBasicPremReceivedRequestUuid());
                        // The minimum across both forecast types is kept. Expiries of 1500 and
                        // 1200 leave 1200, the time of the next alarm.
                        minExpiredForecastTimeMillis = Math.min(basicPremExpirationTimeMillis,
                                minExpiredForecastTimeMillis);
                        unreadForecastLocations.add(displayName);
                        unreadForecastSourceLocations.add(requestStatus.getLocationUuid());
                    }
                }

                if (requestStatus.getMarineReceivedRequestStatus() == 4 && !requestStatus.isMarineReceivedRead()) {
                    Long marineExpirationTimeMillis = requestStatus.getMarineReceivedExpirationTime();
                    if (marineExpirationTimeMillis != null && marineExpirationTimeMillis > now.getTime()) {
                        unreadForecastProviders.add(requestStatus.getMarineReceivedRequestUuid());
                        minExpiredForecastTimeMillis = Math.min(marineExpirationTimeMillis,
                                minExpiredForecastTimeMillis);
                        unreadForecastLocations.add(displayName);
                        unreadForecastSourceLocations.add(requestStatus.getLocationUuid());
                    }
                }

                // The incomplete status is mapped through WeatherUtils.toRequestStatus before the
                // comparison with 2, whereas the alert checks below compare the raw status.
                int basicPremIncompleteMappedStatus =
                        WeatherUtils.toRequestStatus(requestStatus.getBasicPremIncompleteRequestStatus());
                if (basicPremIncompleteMappedStatus == 2 &&
                        !requestStatus.isBasicPremIncompleteRead()) {
                    Long requestEndTime = requestStatus.getBasicPremIncompleteIssuedTime();
                    Long forecastStartTime = requestStatus.getBasicPremReceivedIssuedTime();
                    // The incomplete request counts only if it was issued after the received
                    // forecast. With end 200 and start 150 it is added, with no start it is added,
                    // and with no end it is skipped.
                    if (requestEndTime != null && (forecastStartTime == null || requestEndTime > forecastStartTime)) {
                        latestSummaryForecastInfo.add(requestStatus.getBasicPremIncompleteRequestUuid());
                        latestSummaryForecastLocations.add(displayName);
                        latestSummaryForecastSourceLocations.add(requestStatus.getLocationUuid());
                    }
                }

                int marineIncompleteMappedStatus =
                        WeatherUtils.toRequestStatus(requestStatus.getMarineIncompleteRequestStatus());
                if (marineIncompleteMappedStatus == 2 &&
                        !requestStatus.isMarineIncompleteRead()) {
                    Long requestEndTime = requestStatus.getMarineIncompleteIssuedTime();
                    Long forecastStartTime = requestStatus.getMarineReceivedIssuedTime();
                    // Same rule as above, applied to the incomplete and received marine issued times.
                    if (requestEndTime != null && (forecastStartTime == null || requestEndTime > forecastStartTime)) {
                        latestSummaryForecastInfo.add(requestStatus.getMarineIncompleteRequestUuid());
                        latestSummaryForecastLocations.add(displayName);
                        latestSummaryForecastSourceLocations.add(requestStatus.getLocationUuid());
                    }
                }

                // Each check adds a row to day or to night, never both. A row whose basic/premium
                // and marine incomplete requests both show an alert can add to each.
                if (requestStatus.isBasicPremIncompleteShowAlert()) {
                    int basicPremIncompleteStatus = requestStatus.getBasicPremIncompleteRequestStatus();
                    if (basicPremIncompleteStatus == 2) {
                        dayForecastInfo.add(requestStatus.getBasicPremIncompleteRequestUuid());
                        dayForecastSourceLocations.add(requestStatus.getLocationUuid());
                        dayForecastLocations.add(displayName);
                    } else if (basicPremIncompleteStatus == 3) {
                        nightForecastInfo.add(requestStatus.getBasicPremIncompleteRequestUuid());
                        nightForecastSourceLocations.add(requestStatus.getLocationUuid());
                        nightForecastLocations.add(displayName);
                    }
                }
                if (requestStatus.isMarineIncompleteShowAlert()) {
                    int marineIncompleteStatus = requestStatus.getMarineIncompleteRequestStatus();
                    if (marineIncompleteStatus == 2) {
                        dayForecastInfo.add(requestStatus.getMarineIncompleteRequestUuid());
                        dayForecastSourceLocations.add(requestStatus.getLocationUuid());
                        dayForecastLocations.add(displayName);
                    } else if (marineIncompleteStatus == 3) {
                        nightForecastInfo.add(requestStatus.getMarineIncompleteRequestUuid());
                        nightForecastSourceLocations.add(requestStatus.getLocationUuid());
                        nightForecastLocations.add(displayName);
                    }
                }
            }

            // The unread sets and the latest-summary sets each become a ForecastsInfo, and
            // together with the earliest expiry they form the UnreadForecasts value that is saved
            // and compared.
            UnreadForecasts.ForecastsInfo unreadForecasts = new UnreadForecasts.ForecastsInfo(
                    unreadForecastProviders, unreadForecastLocations, unreadForecastSourceLocations);
            UnreadForecasts.ForecastsInfo latestSummaryForecasts =
                    new UnreadForecasts.ForecastsInfo(latestSummaryForecastInfo,
                            latestSummaryForecastLocations, latestSummaryForecastSourceLocations);
            UnreadForecasts unreadForecastInfo =
                    new UnreadForecasts(
                            unreadForecasts,
                            latestSummaryForecasts,
                            minExpiredForecastTimeMillis);

            // The day sets are passed first and the night sets second.
            ForecastRequestTimeoutState requestTimeoutState = new ForecastRequestTimeoutState(
                    new UnreadForecasts.ForecastsInfo(dayForecastInfo,
                            dayForecastLocations, dayForecastSourceLocations),
                    new UnreadForecasts.ForecastsInfo(nightForecastInfo,
                            nightForecastLocations, nightForecastSourceLocations));

            // Now that all the user interface information is collected from the result set,
            // the task is complete.
            return new ForecastNotificationInfo(unreadForecastInfo, requestTimeoutState);
        }

        @Override
        protected void onPostExecute(ForecastNotificationInfo result) {
            // This runs on the main thread and is reached only for tasks that were not cancelled.
            showNotifications(result);
        }

        /**
         * @param result Holds all state needed to update the ui, all that remains is showing it.
         */
        public void showNotifications(ForecastNotificationInfo result) {
            Timber.d(result.toString());

            WeatherPreferences weatherPreferences = new WeatherPreferences(m_appContext);
            // The stored state is compared below, so the summary notification, saved state and
            // count broadcast change only when the result differs.
            UnreadForecasts previousState = weatherPreferences.loadForecastState();

            // Any unread received forecast schedules the next run at the earliest expiry, so the
            // notification can refresh when that forecast expires.
            if(ForecastNotificationInfo.getUnreadForecasts(result).getReceived().getForecastUuidCount() > 0) {
                WeatherService.scheduleNotificationUpdate(m_appContext,
                        ForecastNotificationInfo.getUnreadForecasts(result).getEarliestForecastExpiration());
            }

            if (!previousState.equals(ForecastNotificationInfo.getUnreadForecasts(result))) {
                m_weatherNotificationManager.updateSummaryNotification(
                        ForecastNotificationInfo.getUnreadForecasts(result));
                weatherPreferences.saveForecastState(ForecastNotificationInfo.getUnreadForecasts(result));
                // The local broadcast tells in-app listeners that the unread forecast count may
                // have changed.
                LocalBroadcastManager.getInstance(m_appContext).sendBroadcast(
                        new Intent("com.zendevan.intent.action.MESSAGES_UNREAD_FORECAST_COUNT_CHANGED"));
            }

            // The basic and marine notifications are refreshed on every run, whether or not the
            // summary changed.
            m_weatherNotificationManager.updateBasicNotification(
                    ForecastNotificationInfo.getForecastRequestTimeoutState(result).getRequestNotSent());

            m_weatherNotificationManager.updateMarineNotification(
                    ForecastNotificationInfo.getForecastRequestTimeoutState(result).getResponseNotReceived());

            // Each completed task ends the foreground state that onStartCommand began.
            stopForegroundNotification();
        }
    }

    /**
     * Holds the appearance of all notifications.
     */
    public static final class ForecastNotificationInfo {
        private final UnreadForecasts m_unreadForecasts;
        private final ForecastRequestTimeoutState m_forecastRequestTimeoutState;

        public ForecastNotificationInfo(UnreadForecasts unreadForecasts,
                                        ForecastRequestTimeoutState forecastRequestTimeoutState) {
            m_unreadForecasts = unreadForecasts;
            m_forecastRequestTimeoutState = forecastRequestTimeoutState;
        }

        /**
         * Both accessors are static and take the instance as an argument; showNotifications reads
         * through them.
         */
        public static ForecastRequestTimeoutState getForecastRequestTimeoutState(ForecastNotificationInfo forecastRequestNotificationInfo) {
            return forecastRequestNotificationInfo.m_forecastRequestTimeoutState;
        }

        public static UnreadForecasts getUnreadForecasts(ForecastNotificationInfo forecastRequestNotificationInfo) {
            return forecastRequestNotificationInfo.m_unreadForecasts;
        }

        @Override
        public String toString() {
            return "ForecastRequestNotificationInfo{" +
                    "m_unreadForecasts=" + m_unreadForecasts +
                    ", m_forecastRequestTimeoutState=" + m_forecastRequestTimeoutState +
                    '}';
        }
    }
}
