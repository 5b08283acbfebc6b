/*
 * Stand-in for the UsedByNativeCode annotation of Spotify's JniHelpers (not served on Maven
 * Central): marks classes and members that native code looks up by name, so they are kept.
 */
package com.spotify.jni.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface UsedByNativeCode {
}
