/*
 * Wraps a native history-line data source. A list of points is flattened into one coordinate array
 * and sent to native code, and the user location and line id pass through by handle.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.GeoPoint;

import java.util.List;

public class HistoryLineOverlayDataSource extends OverlayDataSource {
    public HistoryLineOverlayDataSource() {
        m_handle = createNativeObject();
    }

    @Override
    public void destroyNative() {
        destroyNativeObject(m_handle);
    }

    public void clearHistory() {
        clearPoints(m_handle);
    }

    public void resetUserLocation() {
        // Sends the fixed pair 255, 255 as latitude and longitude, the same values
        // TrackLogOverlayDataSource uses.
        setUserLocation(m_handle, 255, 255);
    }

    public int getCurrentLineId() {
        return getLineId(m_handle);
    }

    public void setPointList(List<GeoPoint> points) {
        if (points != null && !points.isEmpty()) {
            // Uses two doubles per point, latitude then longitude; three points give the six-slot
            // array [lat0, lon0, lat1, lon1, lat2, lon2].
            double[] latLongArray = new double[points.size() * 2];
            int i = 0;
            for (GeoPoint p : points) {
                latLongArray[i++] = p.getLatitude();
                latLongArray[i++] = p.getLongitude();
            }
            setPoints(m_handle, latLongArray);
        } else {
            // A null or empty list clears the native points instead of sending an empty array.
            clearHistory();
        }
    }

    public void updateUserLocation(GeoPoint position) {
        setUserLocation(m_handle, position.getLatitude(), position.getLongitude());
    }

    private static native long createNativeObject();

    private static native void destroyNativeObject(long nativeHandle);

    private static native void setUserLocation(long nativeHandle, double latitude, double longitude);

    private static native void setPoints(long nativeHandle, double[] points);

    private static native void clearPoints(long nativeHandle);

    private static native int getLineId(long nativeHandle);
}
