/*
 * Process-wide hub that picks one location source for all registered listeners and fans its fixes
 * out to them. Listeners live in a concurrent map with their data-source masks; adding or removing
 * one posts a message to a main-looper Handler, which later stops every source and reselects.
 * selectDataSource prefers the device source when a listener asks for it and the device is
 * connected, then the system provider, else none. Both providers feed handleLocationUpdate, which
 * keeps only better fixes, notifies listeners matching the active source, and schedules an expiry
 * that republishes the last received fix.
 */
package com.zendevan.sensorcore.gps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.InReachLocationProvider;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import location.LocationProvider;
import timber.log.Timber;

public class GpsLocationManager {

    public static final int DATA_SOURCE_NONE = 0;
    public static final int DATA_SOURCE_SYSTEM_LOCATION_MANAGER = 1;
    public static final int DATA_SOURCE_INREACH = 2;

    /**
     * Value of m_lastKnownLocationElapsedRealtimeNanos until a fix has been accepted.
     */
    private static final long INVALID_INTERVAL = -1L;
    private static final long DELAY_LOCATION_EXPIRED_MS;
    private static final long DELAY_BEFORE_UNREGISTER_MS;
    private static final int EVENT_ON_LISTENER_REMOVED = 0;
    private static final int EVENT_ON_LOCATION_EXPIRED = 1;
    private static final int EVENT_ON_LISTENER_ADDED = 2;
    /**
     * Set once in getInstance under double-checked locking; volatile so other threads see a fully
     * built instance.
     */
    private static volatile GpsLocationManager ms_gpsInstance;

    static {
        // Each removeListener cancels the pending removal message, so a burst of removals within 3
        // s collapses into one reconciliation; expiry fires 10 s after the last accepted fix.
        DELAY_BEFORE_UNREGISTER_MS = TimeUnit.SECONDS.toMillis(3L);
        DELAY_LOCATION_EXPIRED_MS = TimeUnit.SECONDS.toMillis(10L);
    }

    private final LocationUsageFlags m_locationRequirementsManager;
    private final LocationCriteriaBuilder m_androidLocationRequirementsManager;
    /**
     * Listener to its DATA_SOURCE mask. A ConcurrentHashMap lets provider callbacks iterate while
     * listeners are added or removed, and it rejects null keys and values, so a null listener
     * throws.
     */
    private final Map<GpsLocationListener, Integer> m_listeners = new ConcurrentHashMap<>();
    private final InReachLocationProvider m_inReachLocationDataSource;
    private final GpsLocationProvider m_localLocationDataSource;
    /**
     * Losing or regaining the device location both stop all sources and reselect; only the regain
     * path also broadcasts GPSSTATE_DISABLED when nothing could be selected.
     */
    private final InReachLocationProvider.InReachLocationListener m_inReachLocationStatusDelegate = new InReachLocationProvider.InReachLocationListener() {
        @Override
        public void onLocationLost() {
            Timber.d("InReach: available");
            GpsLocationManager.this.stopDataSources();
            GpsLocationManager.this.selectDataSource();
        }

        @Override
        public void onLocationAvailable() {
            Timber.d("InReach: unavailable");
            GpsLocationManager.this.stopDataSources();
            GpsLocationManager.this.selectDataSource();
            GpsLocationManager.this.ensureFallbackSource();
        }

        @Override
        public void onLocationUpdate(Location location, int gpsFix) {
            Timber.d("InReach: %s (%d)", location, gpsFix);
            GpsLocationManager.this.handleLocationUpdate(location, gpsFix);
        }
    };
    private final GpsLocationProvider.LocationUpdateListener m_localLocationStatusDelegate = new GpsLocationProvider.LocationUpdateListener() {
        @Override
        public void onServiceUnavailable() {
            Timber.d("Mobile: status changed");
            GpsLocationManager.this.stopDataSources();
            GpsLocationManager.this.selectDataSource();
            GpsLocationManager.this.ensureFallbackSource();
        }

        @Override
        public void onLocationUpdate(Location location) {
            Timber.d("Mobile: %s", location);
            // Plain updates from the local provider carry no fix level, so they are tagged
            // GPSFIX_NONE.
            GpsLocationManager.this.handleLocationUpdate(location, GpsLocationListener.GPSFIX_NONE);
        }

        @Override
        public void onLocationUpdateWithFix(Location fix, int gpsFix) {
            Timber.d("Mobile: %s (%d)", fix, gpsFix);
            GpsLocationManager.this.handleLocationUpdate(fix, gpsFix);
        }
    };
    /**
     * m_lastKnownLocation is the best accepted fix, while m_lastReceivedLocation and
     * m_lastReceivedLocationFix track the newest fix even when it was rejected; the expiry event
     * promotes the latter.
     */
    private volatile Location m_lastKnownLocation = null;
    private volatile long m_lastKnownLocationElapsedRealtimeNanos = INVALID_INTERVAL;
    private int m_lastReceivedLocationFix = GpsLocationListener.GPSFIX_INVALID;
    private Location m_lastReceivedLocation;
    private int m_lastGpsFix = GpsLocationListener.GPSFIX_INVALID;
    /**
     * Bearing from the last moving fix, stamped onto each accepted fix so a stationary one keeps
     * the previous heading.
     */
    private float m_lastBearing = 0;
    private final Object m_addRemoveListenerMutex = new Object();
    /**
     * Active DATA_SOURCE value; listeners get fixes only when their mask shares a bit with it.
     */
    private int m_dataSource = DATA_SOURCE_NONE;
    private final Handler m_handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_ON_LISTENER_ADDED: {
                    // Reconciliation below still runs when the listener is skipped.
                    if (!(msg.obj instanceof GpsLocationListener) || !GpsLocationManager.this.m_listeners.containsKey(msg.obj)) {
                        // It was already removed before it got added. Skip it.
                    } else {
                        GpsLocationListener listener = (GpsLocationListener) msg.obj;

                        // A new listener gets the cached fix at once if a fix level has been
                        // recorded, then the current state; that state is read before
                        // reconcileDataSources runs below, so a listener added while sources are
                        // stopped may first hear DISABLED.
                        if (GpsLocationManager.this.m_lastKnownLocation != null && GpsLocationManager.this.m_lastGpsFix != GpsLocationListener.GPSFIX_INVALID) {
                            listener.onLocationChanged(GpsLocationManager.this.m_lastKnownLocation, GpsLocationManager.this.m_lastGpsFix);
                        }

                        listener.onGpsStateChanged(
                                (GpsLocationManager.this.m_dataSource != DATA_SOURCE_NONE) ?
                                        GpsLocationListener.GPSSTATE_ENABLED :
                                        GpsLocationListener.GPSSTATE_DISABLED
                        );
                    }

                    // Every add triggers a full stop and reselect, which may restart the system
                    // provider with an interval and criteria built from the merged masks.
                    GpsLocationManager.this.reconcileDataSources();
                    return false;
                }

                case EVENT_ON_LISTENER_REMOVED: {
                    synchronized (GpsLocationManager.this.m_addRemoveListenerMutex) {
                        GpsLocationManager.this.reconcileDataSources();
                    }

                    return true;
                }

                case EVENT_ON_LOCATION_EXPIRED: {
                    // Nothing happens until some fix has been received. After 10 s without an
                    // accepted fix, the newest received fix, even one rejected as worse, becomes
                    // the known location and is broadcast. No new expiry is scheduled here; the
                    // next accepted fix schedules one.
                    if (GpsLocationManager.this.m_lastReceivedLocationFix != GpsLocationListener.GPSFIX_INVALID) {
                        GpsLocationManager.this.m_lastKnownLocation = GpsLocationManager.this.m_lastReceivedLocation;
                        GpsLocationManager.this.m_lastKnownLocationElapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        GpsLocationManager.this.m_lastGpsFix = GpsLocationManager.this.m_lastReceivedLocationFix;

                        if (GpsLocationManager.this.m_lastKnownLocation != null) {
                            GpsLocationManager.this.notifyListeners(GpsLocationManager.this.m_lastKnownLocation, GpsLocationManager.this.m_lastGpsFix);
                        }
                    }

                    return true;
                }
            }

            return false;
        }
    });

    /**
     * Both providers are built here, and the criteria builder shares the same LocationUsageFlags,
     * so the uses set by selectDataSource are what buildCriteria later reads. Provider listeners
     * are attached only by startDataSources, which getInstance calls.
     */
    public GpsLocationManager(Context context, FlagSource locationManagerUserConfiguration) {
        m_localLocationDataSource = new GpsLocationProvider(context);
        m_inReachLocationDataSource = new InReachLocationProvider();

        m_locationRequirementsManager = new LocationUsageFlags();
        m_androidLocationRequirementsManager = new LocationCriteriaBuilder(m_locationRequirementsManager, locationManagerUserConfiguration);
    }

    public static GpsLocationManager getInstance(Context context) {
        // getClass makes a null context fail at once with NullPointerException. The application
        // context must implement LocationProvider, or the cast below throws ClassCastException.
        context.getClass();

        if (ms_gpsInstance == null) {
            synchronized (GpsLocationManager.class) {
                if (ms_gpsInstance == null) {
                    FlagSource locationManagerUserConfiguration = ((LocationProvider) context.getApplicationContext()).getLocation();
                    GpsLocationManager manager = new GpsLocationManager(context, locationManagerUserConfiguration);
                    manager.startDataSources();
                    ms_gpsInstance = manager;
                }
            }
        }

        return ms_gpsInstance;
    }

    /**
     * Both branches stop every source first; with no listeners the source stays DATA_SOURCE_NONE
     * and nobody is notified.
     */
    public final void reconcileDataSources() {
        if (m_listeners.isEmpty()) {
            stopDataSources();
        } else {
            stopDataSources();
            selectDataSource();
        }
    }

    public void removeListener(GpsLocationListener listener) {
        // The listener stops getting callbacks at once, but sources keep running until the delayed
        // message reconciles, 3 s after the last removal.
        m_listeners.remove(listener);
        m_handler.removeMessages(EVENT_ON_LISTENER_REMOVED);
        m_handler.sendEmptyMessageDelayed(EVENT_ON_LISTENER_REMOVED, DELAY_BEFORE_UNREGISTER_MS);
    }

    /**
     * A listener counts if its mask shares any bit with flag; a mask of 3 matches both 1 and 2.
     */
    public final boolean hasListenerWithFlag(int flag) {
        Set<GpsLocationListener> listeners = m_listeners.keySet();

        for (GpsLocationListener listener : listeners) {
            if ((listener.getDataSourceMask() & flag) != 0)
                return true;
        }

        return false;
    }

    public final void selectDataSource() {
        // OR of all listener masks, so masks 1 and 2 give 3; the flags are updated before the
        // interval and criteria are read from them below.
        int combinedUses = 0;
        Collection<Integer> masks = m_listeners.values();

        for (Integer mask : masks) {
            combinedUses |= mask;
        }

        m_locationRequirementsManager.setCombinedUses(combinedUses);

        // The device source only gets its update interval set; the system provider counts only if
        // startLocationUpdates returns true, otherwise the source is NONE.
        if (hasListenerWithFlag(DATA_SOURCE_INREACH) && InReachManager.getInstance().isDeviceConnected()) {
            Timber.d("GPS data source has not been properly configured.");
            m_inReachLocationDataSource.setUpdateIntervalMillis(m_locationRequirementsManager.getUpdateIntervalMillis());
            m_dataSource = DATA_SOURCE_INREACH;
        } else if (hasListenerWithFlag(DATA_SOURCE_SYSTEM_LOCATION_MANAGER) && m_localLocationDataSource.startLocationUpdates(m_locationRequirementsManager.getUpdateIntervalMillis(), m_androidLocationRequirementsManager.buildCriteria())) {
            m_dataSource = DATA_SOURCE_SYSTEM_LOCATION_MANAGER;
        } else {
            m_dataSource = DATA_SOURCE_NONE;
        }
    }

    public final void stopDataSources() {
        // Both sources are stopped whichever one is active, so this can be called when nothing
        // runs.
        m_inReachLocationDataSource.clearUpdateInterval();
        m_localLocationDataSource.stopLocationUpdates();
        m_dataSource = DATA_SOURCE_NONE;
    }

    public final void ensureFallbackSource() {
        // Only broadcasts DISABLED when selection left no source; it starts no source itself.
        if (m_dataSource == DATA_SOURCE_NONE) {
            notifyGpsState(GpsLocationListener.GPSSTATE_DISABLED);
        }
    }

    public void addListener(GpsLocationListener listener, int dataSourceFlags) {
        // Putting an existing listener again replaces its mask. The added message goes through the
        // main-looper Handler, so the cached fix and state arrive after this returns.
        m_listeners.put(listener, dataSourceFlags);
        m_handler.sendMessage(m_handler.obtainMessage(EVENT_ON_LISTENER_ADDED, listener));
    }

    public final void notifyGpsState(int state) {
        Timber.i("GPS State: %d", state);
        // State changes reach every listener regardless of its mask.
        Iterator iterator = m_listeners.keySet().iterator();

        while (iterator.hasNext()) {
            GpsLocationListener listener = (GpsLocationListener) iterator.next();
            listener.onGpsStateChanged(state);
        }
    }

    public final void notifyListeners(Location location, int gpsFix) {
        // Unlike state changes, fixes reach only listeners whose mask includes the active source;
        // with DATA_SOURCE_NONE nobody gets them.
        if (location == null) {
            return;
        }

        Iterator iterator = m_listeners.keySet().iterator();

        while (iterator.hasNext()) {
            GpsLocationListener next = (GpsLocationListener) iterator.next();
            if ((next.getDataSourceMask() & m_dataSource) != 0) {
                next.onLocationChanged(location, gpsFix);
            }
        }
    }

    public InReachLocationProvider getInReachDataSource() {
        return m_inReachLocationDataSource;
    }

    public Location getLastKnownLocation() {
        return m_lastKnownLocation;
    }

    public long getLastKnownLocationElapsedRealtimeNanos() {
        return m_lastKnownLocationElapsedRealtimeNanos;
    }

    public ProviderStateListener getLocalDataSource() {
        return m_localLocationDataSource;
    }

    public final void startDataSources() {
        // Attaches the status delegates, without which no fixes or provider events reach this
        // manager.
        m_inReachLocationDataSource.setListener(m_inReachLocationStatusDelegate);
        m_localLocationDataSource.setListener(m_localLocationStatusDelegate);
    }

    public final void handleLocationUpdate(Location location, int gpsFix) {
        if (location == null)
            return;

        // Every non-null fix is stored as last received before the quality check, so the expiry
        // event can fall back to it.
        m_lastReceivedLocation = location;
        m_lastReceivedLocationFix = gpsFix;

        if (LocationUtils.isBetterLocation(location, m_lastKnownLocation)) {
            // Bearing is taken only from a fix that has bearing and non-zero speed; a fix at speed
            // 0 keeps the earlier heading.
            if (location.hasBearing() && location.hasSpeed() && location.getSpeed() != 0)
                m_lastBearing = location.getBearing();

            m_lastGpsFix = gpsFix;
            // After the first fix the stored Location object is reused and overwritten with set,
            // so a caller holding getLastKnownLocation sees its values change.
            if (m_lastKnownLocation != null) {
                m_lastKnownLocation.set(location);
            } else {
                m_lastKnownLocation = location;
            }

            m_lastKnownLocationElapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            location.setBearing(m_lastBearing);
            notifyListeners(location, gpsFix);
            // Each accepted fix pushes the expiry another 10 s out.
            m_handler.removeMessages(EVENT_ON_LOCATION_EXPIRED);
            m_handler.sendEmptyMessageDelayed(EVENT_ON_LOCATION_EXPIRED, DELAY_LOCATION_EXPIRED_MS);
        } else {
            Timber.d("Worse location received (%s) was (%s)", location, m_lastKnownLocation);
        }
    }
}
