/*
 * Wraps a native route-line data source. The constructor creates the handle and the base class's
 * release frees it. Route points, the target index and the user location are each forwarded to it
 * as raw values.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.IntArrayProvider;

public class ActiveRouteLineOverlayDataSource extends OverlayDataSource {

    public ActiveRouteLineOverlayDataSource() {
        m_handle = createNativeObject();
    }

    @Override
    public void destroyNative() {
        destroyNativeObject(m_handle);
    }

    public void clearRoute() {
        // Passes null to the same native setter that setRoute uses, so clearing and setting a
        // route share one path.
        setPoints(m_handle, null);
    }

    public void setRoute(IntArrayProvider routePoints) {
        setPoints(m_handle, routePoints.getValues());
    }

    public void setActiveIndex(int index) {
        setTargetIndex(m_handle, index);
    }

    public void updateUserLocation(GeoPoint location) {
        setUserLocation(m_handle, location.getLatitude(), location.getLongitude());
    }

    private static native long createNativeObject();

    private static native void destroyNativeObject(long nativeHandle);

    private static native void setUserLocation(long nativeHandle, double latitude, double longitude);

    private static native void setPoints(long nativeHandle, int[] routePoints);

    private static native void setTargetIndex(long nativeHandle, int index);

    /**
     * These two getters are static and take no handle, so the ids are the same for every instance.
     */
    public static native int getTraveledLineId();

    public static native int getUntraveledLineId();

}
