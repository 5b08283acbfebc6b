/*
 * A long-running service that connects the IridiumManager singleton to the app's data sources,
 * route sink, firmware updater and observers. It also turns broadcasts and notification
 * acknowledgements into battery and messaging notification state. onCreate injects dependencies,
 * builds the two notification monitors, registers the broadcast receiver and then calls
 * initializeIridiumManager. That method does its work only once, so the repeat call from
 * onStartCommand is harmless. onDestroy removes the receivers and observers, and removing the
 * app's task stops the service.
 */
package com.zendevan.components.iridium;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventAnalytics;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.PreferenceOverrides;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LoginScreenRequirementManager;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.DeviceSyncDataSource;
import com.zendevan.earthmate.sync.ContactsSyncDataSource;
import com.zendevan.inreachcore.BatteryStatus;
import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.WeatherSyncDataSource;
import com.zendevan.sensorcore.iridium.IridiumManager;
import com.zendevan.sensorcore.iridium.RouteDatabaseSink;

import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import timber.log.Timber;

public class IridiumService extends Service {

    @SuppressWarnings("unused")
    public class LocalBinder extends Binder {
    }
    /**
     * Public request codes, one for each kind of acknowledged notification.
     */
    public static final int REQUEST_CODE_MESSAGES_FAILED_TO_SEND_ACKNOWLEDGED = 1;
    public static final int REQUEST_CODE_TRACKING_POINTS_FAILED_TO_SEND_ACKNOWLEDGED = 2;
    public static final int REQUEST_CODE_BATTERY_STATUS_ACKNOWLEDGED = 0;

    @Inject
    BatteryNotificationController m_batteryStatusNotificationManager;
    /**
     * Created in onCreate from the injected controller; the receiver reaches it through the static
     * accessor.
     */
    private BatteryStatusMonitor m_batteryStatusNotificationProcessor;
    private final BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (getString(R.string.action_battery_changed).equals(action)) {
                BatteryStatus batteryStatus = intent.getParcelableExtra("batteryStatus");
                getBatteryStatusNotificationProcessor(IridiumService.this).setBatteryStatus(batteryStatus);
            } else if (getString(R.string.action_database_changed).equals(action)) {
                WaypointsDatabase.setNavFeaturesEnabled(getApplicationContext(),
                        m_deviceConfigurationManager.getCurrentConfiguration().hasNavigationFeatures());
            }
        }
    };
    /**
     * Must exist before initializeIridiumManager, which registers it as a manager observer.
     */
    private FailureAlertMonitor m_messagingNotificationProcessor;
    @Inject
    IridiumNotificationHandler m_messagingNotificationManager;
    @Inject
    LocalBroadcastManager m_localBroadcastManager;
    @Inject
    FeatureFlags m_notificationSettings;
    @Inject
    ExploreAccountManager m_exploreAccountManager;
    @Inject
    LoginScreenRequirementManager m_loginScreenRequirementManager;
    @Inject
    SppConnectionManager m_bluetoothConnectionOpenCloseManager;
    @Inject
    InReachConnectionCoordinator m_sppWirelessConnectionAssignmentManager;
    @Inject
    IridiumCallbacks m_sppWirelessHandlerThread;
    
    /**
     * Null until the first initializeIridiumManager; that null check is what makes later calls do
     * nothing.
     */
    private IridiumManager m_iridiumManager;
    @Inject
    IntentFactory m_activityIntents;
    @Inject
    FirmwareUpdater m_firmwareUpdateClient;
    @Inject
    ImeiSettingsListener m_iridiumSettingsListener;
    /**
     * Built during the first initialization and unregistered in onDestroy.
     */
    private IridiumServiceCallbacks m_iridiumListener;
    /**
     * Read once in onCreate and used for this class's own log lines, while the LoggingToggle below
     * reads the preference on each query.
     */
    private boolean m_loggingEnabled = false;
    private final IBinder m_binder = new LocalBinder();
    @Inject
    DeviceConfigurationRepository m_deviceConfigurationManager;
    @Inject
    WeatherSyncDataSource m_weatherSyncDataSource;
    @Inject
    DeviceSyncDataSource m_androidSyncDataSource;
    @Inject
    ContactsSyncDataSource m_inReachSyncContactsDataSource;
    @Inject
    RouteDatabaseSink m_iridiumPlannedRouteDataSink;
    @Inject
    ChecksumDelegate m_checksumDelegate;
    @Inject
    EventAnalytics m_eventAnalytics;
    @Inject
    EnvironmentResetter m_transientComponentManager;

    public static BatteryStatusMonitor getBatteryStatusNotificationProcessor(IridiumService iridiumService) {
        return iridiumService.m_batteryStatusNotificationProcessor;
    }

    public final IntentFilter createBatteryIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_battery_changed));
        intentFilter.addAction(getString(R.string.action_database_changed));
        return intentFilter;
    }

    public final void initializeIridiumManager() {
        // The firmware updater is attached both as the update data source and as the progress
        // observer. Databases are opened before the sync source is attached, and every source and
        // sink is set before start() is called.
        if (m_iridiumManager == null) {
            m_iridiumManager = IridiumManager.getInstance(this);
            m_androidSyncDataSource.openDatabases();
            m_iridiumManager.setWeatherSyncDataSource(m_weatherSyncDataSource);
            m_iridiumManager.setFwUpdateDataSource(m_firmwareUpdateClient);
            m_iridiumManager.setFwUpdateProgressObserver(m_firmwareUpdateClient);
            m_iridiumManager.setChecksumDelegate(m_checksumDelegate);
            m_iridiumManager.setSyncDataSource(m_androidSyncDataSource);
            m_iridiumManager.setContactsDataSource(m_inReachSyncContactsDataSource);
            m_iridiumManager.setPlannedRouteDataSink(m_iridiumPlannedRouteDataSink);
            m_iridiumManager.setMobileTrackLogHandle(MobileTrackManager.getInstance(this).getTrackLog().getHandle());
            m_iridiumManager.start();

            // Observers are registered only after start().
            m_iridiumListener = new IridiumServiceCallbacks(IridiumService.this,
                    m_activityIntents,
                    m_deviceConfigurationManager,
                    m_eventAnalytics);

            m_iridiumManager.registerObserver(m_iridiumListener);
            m_iridiumManager.registerObserver(m_messagingNotificationProcessor);
            // The three observers are removed in onDestroy.
            InReachManager.getInstance().getSettingsObserverManager().addObserver(m_iridiumSettingsListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ((ZendeVanApplication) getApplication()).getComponent().inject(this);

        // Created before the receiver is registered, because the receiver passes battery updates
        // to this monitor.
        m_batteryStatusNotificationProcessor = new BatteryStatusMonitor(m_batteryStatusNotificationManager);

        IntentFilter batteryIntentFilter = createBatteryIntentFilter();
        LocalBroadcastManager localBroadcastManager = m_localBroadcastManager;
        // The same receiver is registered with the local broadcast manager and as a non-exported
        // context receiver, so it hears both kinds of broadcast. Both registrations are removed in
        // onDestroy.
        localBroadcastManager.registerReceiver(m_broadcastReceiver, batteryIntentFilter);
        ContextCompat.registerReceiver(this, m_broadcastReceiver, batteryIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        m_messagingNotificationProcessor = new FailureAlertMonitor(this.m_messagingNotificationManager);

        PreferenceOverrides prefOverrides = PreferenceOverrides.getInstance(this);
        m_loggingEnabled = prefOverrides.isLoggingEnabled();
        if (m_loggingEnabled) {
            Timber.d("onCreate");
        }

        // Unlike m_loggingEnabled, this toggle reads the preference live, so the manager follows
        // later changes.
        IridiumManager.setLoggingToggle(new IridiumManager.LoggingToggle() {
            @Override
            public boolean isEnabled() {
                PreferenceOverrides prefOverrides = PreferenceOverrides.getInstance(IridiumService.this);
                return prefOverrides.isLoggingEnabled();
            }
        });

        // Runs after both notification monitors exist, because it registers the messaging monitor
        // as an observer.
        initializeIridiumManager();

        m_sppWirelessHandlerThread.onLoginFinished();
        // The firmware updater's handler thread starts after the manager has been given the
        // updater.
        m_firmwareUpdateClient.startHandlerThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        m_batteryStatusNotificationManager.onFinished();
        m_localBroadcastManager.unregisterReceiver(m_broadcastReceiver);

        unregisterReceiver(m_broadcastReceiver);
        m_iridiumManager.unregisterObserver(m_iridiumListener);
        m_iridiumManager.unregisterObserver(m_messagingNotificationProcessor);
        InReachManager.getInstance().getSettingsObserverManager().removeObserver(m_iridiumSettingsListener);

        if (m_loggingEnabled) {
            Timber.d("onDestroy");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (m_loggingEnabled) {
            Timber.d("onStartCommand");
        }

        initializeIridiumManager();
        // A sticky restart can deliver a null intent; a null action matches none of the branches
        // below.
        String action = null == intent ? null : intent.getAction();
        if (getString(R.string.action_notification_acknowledged_battery_status).equals(action)) {
            m_batteryStatusNotificationManager.acknowledgeStatus();
        } else if (getString(R.string.action_notification_acknowledged_failed_messaging).equals(action)) {
            m_messagingNotificationProcessor.acknowledgeMessagingFailure();
        } else if (getString(R.string.action_notification_acknowledged_failed_tracking).equals(
                action)) {
            m_messagingNotificationProcessor.acknowledgeTrackingFailure();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Closing the app's task stops the service.
        stopSelf();
    }
}
