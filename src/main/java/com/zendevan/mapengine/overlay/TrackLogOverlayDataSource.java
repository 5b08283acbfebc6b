/*
 * Wraps a native track-log data source built from a track manager object and forwards
 * user-location updates to it by handle.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.GeoPoint;

public class TrackLogOverlayDataSource extends OverlayDataSource {

    @SuppressWarnings("unused")
    public TrackLogOverlayDataSource(Object trackManagerInstance) {
        // A null manager is rejected before any native object is created, so a failed construction
        // leaves m_handle at 0 and release does nothing.
        if(trackManagerInstance == null) {
            throw new NullPointerException("A null TrackManager was passed to the TrackLogOverlayDataSource constructor.");
        }
        m_handle = createNativeObject(trackManagerInstance);
    }

    @Override
    public void destroyNative() {
        destroyNativeObject(m_handle);
    }

    @SuppressWarnings("unused")
    public void resetUserLocation() {
        // Uses the same fixed pair 255, 255 as HistoryLineOverlayDataSource.resetUserLocation.
        setUserLocation(m_handle,255,255);
    }

    public void updateUserLocation(GeoPoint location){

        setUserLocation(m_handle, location.getLatitude(), location.getLongitude());

    }

    private static native long createNativeObject(Object trackManagerInstance);

    private static native void destroyNativeObject(long nativeHandle);

    private static native void setUserLocation(long nativeHandle,double latitude,double longitude);

}
