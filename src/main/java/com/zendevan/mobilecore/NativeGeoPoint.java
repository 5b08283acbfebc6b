/*
 * Java wrapper for a native latitude/longitude point: each constructor stores a native pointer in
 * m_handle, the getters read through it, and finalize frees it through dispose on collection.
 */
package com.zendevan.mobilecore;

import androidx.annotation.Keep;

@Keep
public final class NativeGeoPoint {

    private long m_handle;

    public NativeGeoPoint(){
        m_handle = create();
    }

    public NativeGeoPoint(double latitude, double longitude){
        m_handle = create(latitude,longitude);
    }

    @Override
    public void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    public native double getLatitude();

    public native double getLongitude();

    private static native long create();

    private static native long create(double latitude, double longitude);

    private native void dispose();
}
