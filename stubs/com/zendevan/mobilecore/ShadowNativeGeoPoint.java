/*
 * Keeps each point's latitude and longitude by handle in a static map, found through the point's
 * m_handle field by reflection; an unknown handle reads as 0, 0.
 */
package com.zendevan.mobilecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the natives of NativeGeoPoint (device core library, not in the tree): a Robolectric
 * shadow keeping each point's latitude and longitude by handle.
 */
@Implements(value = NativeGeoPoint.class, isInAndroidSdk = false)
public class ShadowNativeGeoPoint {

    private static final Map<Long, double[]> POINTS = new HashMap<>();
    private static long s_nextHandle = 1;

    @org.robolectric.annotation.RealObject
    private NativeGeoPoint m_realPoint;

    @Implementation
    protected static synchronized long create() {
        return create(0.0, 0.0);
    }

    @Implementation
    protected static synchronized long create(double latitude, double longitude) {
        long handle = s_nextHandle++;
        POINTS.put(handle, new double[] {latitude, longitude});
        return handle;
    }

    @Implementation
    protected double getLatitude() {
        return point(m_realPoint)[0];
    }

    @Implementation
    protected double getLongitude() {
        return point(m_realPoint)[1];
    }

    @Implementation
    protected void dispose() {
        synchronized (ShadowNativeGeoPoint.class) {
            POINTS.remove(handle(m_realPoint));
        }
    }

    static synchronized void set(NativeGeoPoint point, double latitude, double longitude) {
        POINTS.put(handle(point), new double[] {latitude, longitude});
    }

    private static synchronized double[] point(NativeGeoPoint point) {
        double[] value = POINTS.get(handle(point));
        return value != null ? value : new double[2];
    }

    private static long handle(NativeGeoPoint point) {
        try {
            Field field = NativeGeoPoint.class.getDeclaredField("m_handle");
            field.setAccessible(true);
            return field.getLong(point);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
