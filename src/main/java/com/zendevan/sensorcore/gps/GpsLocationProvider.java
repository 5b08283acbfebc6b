/*
 * Wraps the platform LocationManager for one listener: startLocationUpdates picks a provider
 * allowed by the granted location permission, registers this object for updates on the main
 * looper, and, when that provider is gps, also registers the nested GNSS status callback. Each
 * Location then reaches the LocationUpdateListener, with a fix type attached only for gps. That
 * fix type comes from the location's satellites extra or, failing that, from the satellite count
 * the callback last saw. Provider enable, disable and status events are all reported as
 * onServiceUnavailable, and m_locationUpdatesProvider is the state that ties start, stop and
 * delivery together.
 */
package com.zendevan.sensorcore.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

public class GpsLocationProvider
implements LocationListener,
ProviderStateListener {
    private static final Criteria LAST_KNOWN_LOCATION_CRITERIA = new Criteria();
    private static final Criteria LOCATION_UPDATES_COARSE_CRITERIA;
    private static final Criteria LOCATION_UPDATES_FINE_CRITERIA;
    /**
     * Created once per instance and reused across start/stop cycles, so its satellite count
     * carries over between them until onStopped resets it.
     */
    private final LocalGnssStatusCallback m_localGnssStatusCallback;
    private final LocationManager m_locationManager;
    /**
     * Provider chosen by the last startLocationUpdates, or null if none matched;
     * stopLocationUpdates leaves it set, and both unregisterGnssStatusCallback and
     * onLocationChanged branch on whether it equals gps.
     */
    private String m_locationUpdatesProvider;
    /**
     * Passed to requestLocationUpdates, so the LocationListener callbacks arrive on the main
     * thread.
     */
    private final Looper m_looper = Looper.getMainLooper();
    private final Context m_context;
    private LocationUpdateListener m_listener;

    static {
        LAST_KNOWN_LOCATION_CRITERIA.setAltitudeRequired(false);
        LAST_KNOWN_LOCATION_CRITERIA.setVerticalAccuracy(0);
        LAST_KNOWN_LOCATION_CRITERIA.setBearingRequired(false);
        LAST_KNOWN_LOCATION_CRITERIA.setSpeedRequired(false);
        LOCATION_UPDATES_FINE_CRITERIA = new Criteria();
        LOCATION_UPDATES_FINE_CRITERIA.setAltitudeRequired(true);
        LOCATION_UPDATES_FINE_CRITERIA.setVerticalAccuracy(2);
        LOCATION_UPDATES_FINE_CRITERIA.setHorizontalAccuracy(3);
        LOCATION_UPDATES_FINE_CRITERIA.setPowerRequirement(3);
        LOCATION_UPDATES_FINE_CRITERIA.setBearingRequired(true);
        LOCATION_UPDATES_FINE_CRITERIA.setSpeedRequired(true);
        LOCATION_UPDATES_COARSE_CRITERIA = new Criteria();
        LOCATION_UPDATES_COARSE_CRITERIA.setHorizontalAccuracy(1);
        LOCATION_UPDATES_COARSE_CRITERIA.setPowerRequirement(3);
    }

    public GpsLocationProvider(Context context) {
        // Keeps only the application context, which the permission checks in selectProvider use.
        this.m_context = context.getApplicationContext();
        this.m_locationManager = (LocationManager)context.getSystemService("location");
        this.m_localGnssStatusCallback = new LocalGnssStatusCallback(this.m_locationManager, context);
    }

    @Override
    public void onProviderStateChanged() {
        if (this.m_listener != null) {
            this.m_listener.onServiceUnavailable();
        }
    }

    /**
     * Returns gps whenever it is enabled and matches, otherwise the platform's best enabled
     * provider; the coarse branch uses this class's own coarse criteria, not the caller's.
     * Example: fine permission is granted but no enabled provider matches, so getBestProvider
     * returns null and the coarse branch runs; without coarse permission the result is null.
     */
    public final String selectProvider(Criteria criteria) {
        String bestProvider;
        int permissionState = ContextCompat.checkSelfPermission(this.m_context, "android.permission.ACCESS_FINE_LOCATION");
        // 0 is PackageManager.PERMISSION_GRANTED, the value checkSelfPermission returns for a
        // granted permission.
        if (permissionState == 0) {
            if (this.m_locationManager.getProviders(criteria, true).contains("gps")) {
                return "gps";
            }
            bestProvider = this.m_locationManager.getBestProvider(criteria, true);
            if (bestProvider != null) {
                return bestProvider;
            }
        }
        if ((permissionState = ContextCompat.checkSelfPermission(this.m_context, "android.permission.ACCESS_COARSE_LOCATION")) == 0) {
            if (this.m_locationManager.getProviders(LOCATION_UPDATES_COARSE_CRITERIA, true).contains("gps")) {
                return "gps";
            }
            bestProvider = this.m_locationManager.getBestProvider(LOCATION_UPDATES_COARSE_CRITERIA, true);
        } else {
            bestProvider = null;
        }
        return bestProvider;
    }

    /**
     * Prefers the satellite count the provider put in this location's extras, since it belongs to
     * that exact fix; the GNSS callback's latest count is the fallback when the extra is missing
     * or not an int.
     */
    public final int getFixType(Location location) {
        Bundle extras = location.getExtras();
        if (extras == null || !extras.containsKey("satellites")) {
            return this.m_localGnssStatusCallback.getFixType();
        }
        int satellites = -1;
        try {
            satellites = extras.getInt("satellites");
        }
        catch (ClassCastException e) {
            Timber.e(e, "Location object does not contain satellites extra");
            return this.m_localGnssStatusCallback.getFixType();
        }
        return LocationUtils.toLocationSource(satellites);
    }

    public void setListener(LocationUpdateListener listener) {
        this.m_listener = listener;
    }

    /**
     * Returns true only when a provider was found and requestLocationUpdates did not throw
     * SecurityException; a failed GNSS registration is ignored and does not change the result.
     */
    public boolean startLocationUpdates(long intervalMillis, Criteria criteria) {
        // Must run before m_locationUpdatesProvider is reassigned, because it decides from the
        // previous provider's value whether there is a callback to unregister.
        this.unregisterGnssStatusCallback();
        this.m_locationUpdatesProvider = this.selectProvider(criteria);
        if (this.m_locationUpdatesProvider != null) {
            Timber.i("Location Provider (%s) at %d with %s", this.m_locationUpdatesProvider, intervalMillis, criteria);
            if ("gps".equals(this.m_locationUpdatesProvider)) {
                try {
                    this.m_locationManager.registerGnssStatusCallback(this.m_localGnssStatusCallback);
                }
                catch (SecurityException securityException) {
                    // empty catch block
                }
            }
            try {
                // A minimum distance of 0.0f puts no distance threshold on updates, so only
                // intervalMillis limits them.
                this.m_locationManager.requestLocationUpdates(this.m_locationUpdatesProvider, intervalMillis, 0.0f, this, this.m_looper);
                return true;
            }
            catch (SecurityException securityException) {
                Timber.e(securityException, "Unable to requestLocationUpdates");
            }
        }
        return false;
    }

    public void stopLocationUpdates() {
        // The provider field is left as it is, so a later start or stop checks it against gps
        // again.
        this.unregisterGnssStatusCallback();
        try {
            this.m_locationManager.removeUpdates(this);
        }
        catch (SecurityException securityException) {
            // empty catch block
        }
    }

    private void unregisterGnssStatusCallback() {
        if ("gps".equals(this.m_locationUpdatesProvider)) {
            try {
                this.m_locationManager.unregisterGnssStatusCallback(this.m_localGnssStatusCallback);
            }
            catch (SecurityException securityException) {
                // empty catch block
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null locations, and updates that arrive while no listener is set, are dropped rather
        // than queued.
        if (location != null && this.m_listener != null) {
            // The fix type is attached only for gps, the one provider for which
            // startLocationUpdates registers the GNSS callback that getFixType falls back on.
            if ("gps".equals(this.m_locationUpdatesProvider)) {
                this.m_listener.onLocationUpdateWithFix(location, this.getFixType(location));
            } else {
                this.m_listener.onLocationUpdate(location);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (this.m_listener != null) {
            this.m_listener.onServiceUnavailable();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (this.m_listener != null) {
            this.m_listener.onServiceUnavailable();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle) {
        // The status codes only choose the debug log line, and any other value logs nothing; the
        // listener is notified whatever the status.
        switch (status) {
            case 0: {
                Timber.d("Out of service %s", provider);
                break;
            }
            case 1: {
                Timber.d("Temporarily unavailable %s", provider);
                break;
            }
            case 2: {
                Timber.d("Available %s", provider);
            }
        }
        if (this.m_listener != null) {
            this.m_listener.onServiceUnavailable();
        }
    }

    /**
     * Follows the GNSS status while gps updates run and tells the fix type from the number of
     * satellites used in the last fix.
     */
    public static class LocalGnssStatusCallback extends GnssStatus.Callback {
        /**
         * volatile, so a read from any thread sees the latest count written by the callback.
         */
        private volatile int m_satellitesUsedInFix = 0;

        public LocalGnssStatusCallback(LocationManager locationManager, Context context) {
        }

        /**
         * Passes 0 to LocationUtils.toLocationSource before any status arrives and after
         * onStopped.
         */
        public int getFixType() {
            return LocationUtils.toLocationSource(this.m_satellitesUsedInFix);
        }

        /**
         * Counts only the satellites the receiver used in its fix, not every reported one.
         * Example: 12 satellites reported, 7 with usedInFix true, stores 7.
         */
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int used = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    used++;
                }
            }
            this.m_satellitesUsedInFix = used;
        }

        @Override
        public void onStopped() {
            // Resetting to 0 keeps a count from the stopped session from being reported later.
            this.m_satellitesUsedInFix = 0;
        }
    }

    /**
     * onLocationUpdateWithFix is used for gps and onLocationUpdate for every other provider;
     * onServiceUnavailable covers every provider state event.
     */
    public static interface LocationUpdateListener {
        public void onLocationUpdate(Location location);

        public void onLocationUpdateWithFix(Location location, int fixType);

        public void onServiceUnavailable();
    }

}
