/*
 * Stand-in for the phone's external storage state: a Robolectric shadow of Environment that keeps
 * ShadowEnvironment's behaviour but reports the storage mounted from the app's start, as a phone's
 * app-specific external storage is. ShadowEnvironment starts (and resets after each test) with
 * MEDIA_REMOVED, before the Application is created, so a test's own setExternalStorageState comes
 * too late for the start; its start value MEDIA_REMOVED reads here as MEDIA_MOUNTED, any other state
 * a test sets is reported as set. Registered in src/test/resources/robolectric.properties.
 */
package com.zendevan.earthmate;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        String state = ReflectionHelpers.getStaticField(ShadowEnvironment.class, "externalStorageState");
        return Environment.MEDIA_REMOVED.equals(state) ? Environment.MEDIA_MOUNTED : state;
    }
}
