/*
 * Overridable no-op callbacks for track change and deletion, backed by a native handle that
 * finalize frees through dispose.
 */
package com.zendevan.mobilecore;

import androidx.annotation.Keep;

@Keep
public class TrackLogChangeDelegate {

    private long m_handle;

    public void onTrackChanged(int trackId){

    }

    public void onTrackDeleted(int trackId){

    }

    @Override
    public void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    public native void dispose();

    static {
        System.loadLibrary("inreachcorelib");
    }
}
