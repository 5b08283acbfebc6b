package com.zendevan.mobilecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native side of TrackLogChangeDelegate (device core library): nothing to load or free. */
@Implements(value = TrackLogChangeDelegate.class, isInAndroidSdk = false)
public class ShadowTrackLogChangeDelegate {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void dispose() {
    }
}
