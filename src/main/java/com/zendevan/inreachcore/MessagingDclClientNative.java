/*
 * Implements MessagingDclClient through JNI methods of the inreachcorelib native library, which
 * the static initializer loads before any instance can exist. Each constructor passes four data
 * sources to initialize, and finalize calls destroy when the object is collected.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.spotify.jni.NativeObject;

@Keep
public class MessagingDclClientNative extends NativeObject implements MessagingDclClient
{
    static
    {
        System.loadLibrary("inreachcorelib");
    }

    public MessagingDclClientNative()
    {
        // All four data sources are passed as null.
        this(null, null, null, null);
    }

    public MessagingDclClientNative(SyncDataSource syncSource, WeatherSyncDataSource weatherSyncSource, TrackLogDataSource trackLogSource, PlannedRouteDataSource plannedRouteSource)
    {
        initialize(syncSource, weatherSyncSource, trackLogSource, plannedRouteSource);
    }

    @Override
    public void finalize() throws Throwable
    {
        // destroy runs before super.finalize, and only when the garbage collector finalizes this
        // object, so the timing cannot be predicted.
        destroy();
        super.finalize();
    }

    public native void destroy();
    @Override public native long getImei();
    public native void initialize(SyncDataSource syncSource, WeatherSyncDataSource weatherSyncSource, TrackLogDataSource trackLogSource, PlannedRouteDataSource plannedRouteSource);
    @Override public native void receivedData(byte[] data);
    @Override public native long sendData(byte[] data);
    @Override public native void serviceEventLoop();
    @Override public native void setChecksumDelegate(ChecksumDelegate delegate);
    @Override public native void setConnected(boolean connected);
    @Override public native void setDataSender(SendsData sender);
    @Override public native void setFlowControlEnabled(boolean enabled);
    @Override public native void setObserver(MessagingObserver observer);
}
