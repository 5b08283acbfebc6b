// Stand-in for com.spotify.jni.annotations.UsedByNativeCode (Spotify's JNI helpers, not served by
// Maven Central): marks members that native code calls, so shrinkers keep them.
package com.spotify.jni.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface UsedByNativeCode {
}
