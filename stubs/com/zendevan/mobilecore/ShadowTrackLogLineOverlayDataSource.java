package com.zendevan.mobilecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native track line overlay source (device core library): it keeps the user
 * location it is given; the map stand-in draws nothing.
 */
@Implements(value = TrackLogLineOverlayDataSource.class, isInAndroidSdk = false)
public class ShadowTrackLogLineOverlayDataSource {

    private double[] m_userLocation;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setUserLocation(double latitude, double longitude) {
        m_userLocation = new double[] {latitude, longitude};
    }

    @Implementation
    protected void clearUserLocation() {
        m_userLocation = null;
    }

    @Implementation
    protected void dispose() {
    }

    public double[] getUserLocation() {
        return m_userLocation;
    }
}
