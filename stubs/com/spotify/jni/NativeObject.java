/*
 * Stand-in for NativeObject of Spotify's JniHelpers (not served on Maven Central): the base of a
 * Java object that owns a native peer. The native side keeps the peer's address in nPtr and frees
 * it in destroy().
 */
package com.spotify.jni;

public abstract class NativeObject {
    protected long nPtr;

    public abstract void destroy();
}
