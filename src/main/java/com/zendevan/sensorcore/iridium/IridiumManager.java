package com.zendevan.sensorcore.iridium;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.settings.SettingsObserverManager;
import app.wireless.BluetoothUtils;

import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.FwUpdateDataSource;
import com.zendevan.inreachcore.FwUpdateProgressObserver;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.SyncContactsDataSource;
import com.zendevan.inreachcore.SyncDataSource;
import com.zendevan.inreachcore.WeatherSyncDataSource;

import timber.log.Timber;

/**
 * Facilitates communication with the inReach device.
 */
public class IridiumManager {

    /**
     * Supplies the logging switch; each manager reads it once, in its constructor.
     */
    public interface LoggingToggle{
        boolean isEnabled();
    }

    /**
     * By default logging is off unless setLoggingToggle is called before the manager is
     * constructed.
     */
    private static LoggingToggle s_loggingToggle = new LoggingToggle() {
        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    //  Timeouts and expirations in milliseconds.
    public static final long AUTOCONNECT_TIMEOUT = 5 * 60 * 1000;

    private static final int BLUETOOTH_STATE_CONNECTED = 0;
    private static final int BLUETOOTH_STATE_CONNECTING = 1;
    private static final int BLUETOOTH_STATE_DISCONNECTED = 2;

    private ChecksumDelegate m_checksumDelegate;
    private SyncContactsDataSource m_contactsDataSource;
    private SyncDataSource m_syncDataSource;
    private WeatherSyncDataSource m_weatherSyncDataSource;
    private RouteDatabaseSink m_plannedRouteDataSink;
    private final Context m_appContext;
    private final DeviceEventDispatcher m_eventHandler;
    private IridiumEventForwarder m_observer;
    private IridiumTrackManager m_trackManager;
    private FwUpdateProgressObserver m_fwUpdateProgressObserver;
    private FwUpdateDataSource m_fwUpdateDataSource;
    private long m_mobileTrackLogHandle;
    private volatile boolean m_managerInitialized = false;
    /**
     * Starts disconnected. It is volatile because the Bluetooth callbacks and the query methods
     * can run on different threads.
     */
    private volatile int m_bluetoothState = BLUETOOTH_STATE_DISCONNECTED;
    private static volatile IridiumManager ms_iridiumInstance;
    private final Handler m_handler = new Handler( Looper.getMainLooper() );
    private boolean m_loggingEnabled = false;


    /**
     * Bluetooth settings observer.
     */
    private final SettingsObserverManager m_settingsObserver = new SettingsObserverManager();


    /**
     * Stores the application context so the long-lived singleton never holds an activity. The
     * logging flag is fixed here, so changing the toggle later does not affect this instance.
     */
    public IridiumManager(Context context) {
        m_loggingEnabled = s_loggingToggle.isEnabled();
        m_appContext = context.getApplicationContext();
        m_eventHandler = new DeviceEventDispatcher();

    }

    /**
     * Returns the singleton manager, creating it on first use.
     *
     * @param context the context used to create the manager; when null, no manager is created.
     * @return the IridiumManager singleton object, or null if none exists yet and context is null.
     */
    public static IridiumManager getInstance(Context context ) {
        // Uses double-checked locking, which relies on ms_iridiumInstance being volatile. Only the
        // first non-null context is used; later contexts are ignored.
        if (context != null) {
            IridiumManager value = ms_iridiumInstance;
            if (value == null) {
                synchronized (IridiumManager.class) {
                    value = ms_iridiumInstance;
                    if (value == null) {
                        value = new IridiumManager(context);
                        ms_iridiumInstance = value;
                    }
                }
            }
            return ms_iridiumInstance;

        } else {
            // With a null context nothing is created, so this returns null until some caller has
            // supplied a context.
            return ms_iridiumInstance;
        }
    }

    /**
     * Only managers constructed after this call see the new toggle.
     */
    public static void setLoggingToggle(LoggingToggle mLoggingToggle){
        s_loggingToggle = mLoggingToggle;
    }

    /**
     * Registers an observer to be notified when iridium events occur.
     *
     * @param listener the observer who wishes to be notified
     */
    public void registerObserver(IridiumEventListener listener) {
        m_eventHandler.addListener(listener);
    }

    public DeviceEventDispatcher getEventHandler() {
        return m_eventHandler;
    }

    public boolean isBluetoothConnected() {
        boolean rv = false;

        if (m_bluetoothState == BLUETOOTH_STATE_CONNECTED) {
            rv = true;
        }
        return (rv);
    }

    /**
     * Is there a device that is connected somehow.
     *
     * @return true when there is a device.
     */
    public boolean isConnectingOrConnected() {
        // The state counts only while Bluetooth is available, enabled and a device is paired. A
        // stale CONNECTING or CONNECTED value is ignored once any of these fails.
        if (BluetoothUtils.isBluetoothAvailable() && BluetoothUtils.isBluetoothEnabled() &&
                BluetoothUtils.isPairedDeviceAvailable(m_appContext)) {
            if (m_bluetoothState == BLUETOOTH_STATE_CONNECTED || m_bluetoothState == BLUETOOTH_STATE_CONNECTING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same adapter and pairing checks as isConnectingOrConnected, but accepts only
     * CONNECTED. isBluetoothConnected checks the state alone.
     */
    public boolean isConnected() {
        return BluetoothUtils.isBluetoothAvailable() && BluetoothUtils.isBluetoothEnabled() &&
                BluetoothUtils.isPairedDeviceAvailable(m_appContext) &&
                m_bluetoothState == BLUETOOTH_STATE_CONNECTED;
    }

    /**
     * The state is set before notifying, so listeners that query the manager already see the new
     * value.
     */
    public void onBluetoothConnected() {
        m_bluetoothState = BLUETOOTH_STATE_CONNECTED;
        m_eventHandler.notifyDeviceConnected();
    }

    public void onBluetoothDisconnected() {
        m_bluetoothState = BLUETOOTH_STATE_DISCONNECTED;
        m_eventHandler.notifyDeviceDisconnected();
    }

    /**
     * Removes the observer from the observer list.
     *
     * @param listener the observer to remove
     */
    public void unregisterObserver(IridiumEventListener listener) {
        m_eventHandler.removeListener(listener);
    }

    public void setChecksumDelegate(ChecksumDelegate checksumDelegate) {
        m_checksumDelegate = checksumDelegate;
    }

    public void setFwUpdateDataSource(FwUpdateDataSource fwUpdateDataSource) {
        m_fwUpdateDataSource = fwUpdateDataSource;
    }

    public void setFwUpdateProgressObserver(FwUpdateProgressObserver fwUpdateProgressObserver) {
        m_fwUpdateProgressObserver = fwUpdateProgressObserver;
    }

    /**
     * Set mobile track log handle for the current inReach session. It is only
     * passed on to the inReach manager when the manager is started.
     * @param handle handle value of the local track log
     */
    public void setMobileTrackLogHandle(long handle) {
        m_mobileTrackLogHandle = handle;
    }

    /**
     * Set the datasource for planned route sync.
     *
     * @param inSource Planned Route Datasource.
     */
    public void setPlannedRouteDataSink(RouteDatabaseSink inSource) {
        m_plannedRouteDataSink = inSource;
    }

    /**
     * Shares the lock with start(). Before start, the source is only stored and start() attaches
     * it. After start, it is pushed into the sync data source at once.
     */
    public void setContactsDataSource (SyncContactsDataSource dataSource ) {
        synchronized (this) {
            m_contactsDataSource = dataSource;
            if (m_managerInitialized) {
                m_syncDataSource.setSyncContactsDataSource( m_contactsDataSource );
            }
        }
    }

    public void setSyncDataSource( SyncDataSource dataSource ) {
        m_syncDataSource = dataSource;
    }

    public void setWeatherSyncDataSource( WeatherSyncDataSource dataSource ) {
        m_weatherSyncDataSource = dataSource;
    }

    /**
     * Precondition: setPlannedRouteDataSink and setSyncDataSource must already have been called,
     * or this throws NullPointerException. The data sources, observers and track log handle are
     * handed to InReachManager only here, so setting them after start has no effect there.
     * Once a start has succeeded, repeated calls return immediately; after a failed one, start runs
     * again.
     */
    public synchronized void start() {

        if (m_managerInitialized) {
            return;
        }
        if ( m_loggingEnabled ) {
            Timber.d("Starting Iridium Server.");
        }
        // The routes database is opened before the native start so that route sync callbacks find
        // it ready.
        m_plannedRouteDataSink.ensureDatabase();
        m_trackManager = IridiumTrackManager.getInstance(m_appContext);

        //  Interface with the inReach.
        m_observer = new IridiumEventForwarder( m_appContext, m_eventHandler );

        if ( !InReachManager.getInstance().start( m_observer,
                                                   m_syncDataSource,
                                                   m_weatherSyncDataSource,
                                                   m_plannedRouteDataSink,
                                                   m_fwUpdateDataSource,
                                                   m_fwUpdateProgressObserver,
                                                   m_checksumDelegate,
                                                   m_trackManager.getNativeTrackLogDataSink(),
                                                   m_mobileTrackLogHandle,
                                                   true ) ) {
            // A failed native start surfaces as an unchecked exception to the caller.
            throw new RuntimeException( "Unable to start InReach Manager" );
        }
        m_managerInitialized = true;
        // Contacts are attached after start and under the same lock as setContactsDataSource, so
        // a concurrent set cannot be lost.
        m_syncDataSource.setSyncContactsDataSource( m_contactsDataSource );
        if ( m_loggingEnabled ) {
            Timber.d("Finished Starting Iridium Server.");
        }
    }
}
