// Stand-in for com.spotify.jni.NativeObject (Spotify's JNI helpers, not served by Maven Central):
// the base class of Java objects that own a native peer, kept as a plain holder of that peer's
// pointer. Under Robolectric the native peers are played by the device stand-in (stubs/ and the
// test shadows), so nothing here calls native code.
package com.spotify.jni;

public abstract class NativeObject {
    /** Address of the native peer; 0 while none is attached. */
    protected long nPtr;

    public abstract void destroy();
}
