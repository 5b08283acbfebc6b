package com.zendevan.inreachcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native track store behind NativeTrackManager (device core library
 * {@code inreachcorelib}, not rebuilt): the library loads and its native layer starts; the store
 * holds no device tracks, so its natives answer as an empty store (the instrumented defaults).
 */
@Implements(value = NativeTrackManager.class, isInAndroidSdk = false)
public class ShadowNativeTrackManager {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
