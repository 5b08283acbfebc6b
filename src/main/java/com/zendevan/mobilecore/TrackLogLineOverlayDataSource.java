/*
 * Wraps a native overlay data source pointer, such as the one TrackLog.getOverlayDataSource
 * returns, so a user position can be set or cleared on it; finalize frees the pointer through
 * dispose.
 */
package com.zendevan.mobilecore;

import androidx.annotation.Keep;

@Keep
public final class TrackLogLineOverlayDataSource {

    protected long m_handle;

    public TrackLogLineOverlayDataSource(long handle) {
        m_handle = handle;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public long getNativeHandle() {
        return m_handle;
    }

    public native void setUserLocation(double latitude, double longitude);

    public native void clearUserLocation();

    private native void dispose();

    static {
        System.loadLibrary("inreachcorelib");
    }
}
