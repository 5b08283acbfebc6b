/*
 * Stand-in for the GPU under BaseMapSurfaceView: a Robolectric shadow of its EglHelper that makes
 * no EGL display, context or surface (the host has none) and hands the renderer a GL10 whose calls
 * do nothing, since the stand-in map engine draws nothing.
 */
package com.zendevan.mapengine;

import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(BaseMapSurfaceView.EglHelper.class)
public class ShadowEglHelper {

    @Implementation
    protected GL10 start(BaseMapSurfaceView.ConfigChooser configChooser,
                         BaseMapSurfaceView.ContextFactory contextFactory, SurfaceHolder holder) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("toString")) {
                        return "stand-in GL10";
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    return null;
                });
    }

    @Implementation
    protected EGLConfig getConfig() {
        return null;
    }

    @Implementation
    protected void swap() {
    }

    @Implementation
    protected void finish() {
    }
}
