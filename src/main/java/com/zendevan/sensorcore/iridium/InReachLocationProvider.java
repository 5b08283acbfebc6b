/*
 * Turns InReachLocation records into platform Location objects and passes them, along with
 * location available and lost events, to one listener on the main thread. Conversion runs on the
 * caller's thread, while each delivery is posted to a main-looper Handler and reads the listener
 * only when it runs. Update intervals go to the InReachManager singleton in whole seconds.
 */
package com.zendevan.sensorcore.iridium;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.InReachLocation;
import com.zendevan.libcore.LocationUtils;

import java.util.concurrent.TimeUnit;

public class InReachLocationProvider {
    /**
     * Provider name given to every Location built by toAndroidLocation.
     */
    public static final String INREACH_PROVIDER = "com.zendevan.INREACH";
    private InReachLocationListener m_listener;
    private Handler m_uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps source codes 1 and 2 to 1, 3 and 4 to 2, and anything else to 0. Example: 4 fails the
     * first test, passes the second and returns 2.
     */
    public final int toGpsFixType(int inReachLocationSource) {
        if (inReachLocationSource != 1 && inReachLocationSource != 2) {
            if (inReachLocationSource != 3 && inReachLocationSource != 4) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Bit 1 of flags must be set or null is returned. Bits 2, 4, 8 and 16 each gate one optional
     * field, so an unset field keeps the Location default. The time arrives in seconds and is
     * converted to milliseconds.
     */
    public final Location toAndroidLocation(InReachLocation location) {
        if ((location.flags() & 1) == 0) {
            return null;
        }
        Location androidLocation = new Location(INREACH_PROVIDER);
        LocationUtils.setTimeAndElapsedNanos(androidLocation, TimeUnit.SECONDS.toMillis(location.timeSeconds()));
        androidLocation.setLatitude(location.latitude());
        androidLocation.setLongitude(location.longitude());
        if ((location.flags() & 2) != 0) {
            androidLocation.setAltitude(location.elevation());
        }
        if ((location.flags() & 4) != 0) {
            androidLocation.setBearing(location.heading());
        }
        if ((location.flags() & 8) != 0) {
            androidLocation.setSpeed(location.speed());
        }
        if ((location.flags() & 16) != 0) {
            // Divides errorCm by 100.0f, so 250 becomes an accuracy of 2.5.
            androidLocation.setAccuracy(location.errorCm() / 100.0f);
        }
        return androidLocation;
    }

    public void notifyLocationLost() {
        this.m_uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the listener once into a local, so a setListener(null) cannot clear it
                // between the null check and the call.
                InReachLocationListener publisher = InReachLocationProvider.this.m_listener;
                if (publisher != null) {
                    publisher.onLocationLost();
                }
            }
        });
    }

    public void notifyLocationAvailable() {
        this.m_uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                InReachLocationListener publisher = InReachLocationProvider.this.m_listener;
                if (publisher != null) {
                    publisher.onLocationAvailable();
                }
            }
        });
    }

    public void setListener(InReachLocationListener listener) {
        this.m_listener = listener;
    }

    /**
     * Conversion happens before posting, but a null result is filtered only inside the Runnable,
     * so a post is queued even when nothing will be delivered.
     */
    public void publishLocation(InReachLocation location) {
        final Location androidLocation = toAndroidLocation(location);
        final int fix = toGpsFixType(location.fixType());
        this.m_uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                InReachLocationListener publisher = InReachLocationProvider.this.m_listener;
                if (androidLocation != null && publisher != null) {
                    publisher.onLocationUpdate(androidLocation, fix);
                }
            }
        });
    }

    /**
     * Truncates to whole seconds before the int cast: 1500 ms sends 1, and anything under 1000 ms
     * sends 0, the same value clearUpdateInterval sends.
     */
    public void setUpdateIntervalMillis(long updateIntervalMillis) {
        int updateIntervalSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(updateIntervalMillis);
        InReachManager.getInstance().setGpsUpdateInterval(updateIntervalSeconds);
    }

    public void clearUpdateInterval() {
        InReachManager.getInstance().setGpsUpdateInterval(0);
    }

    public interface InReachLocationListener {
        void onLocationAvailable();

        void onLocationLost();

        void onLocationUpdate(Location location, int fixType);
    }
}
