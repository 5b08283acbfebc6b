package com.zendevan.mapengine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a BaseMapSurfaceView. Every call comes on the view's GL thread.
 */
public interface RendererCallbacks
{
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);

    /** The surface and its GL context are going away; free what was made on them. */
    void onSurfaceDestroyed();

    /** The view is paused: drop what can be loaded again. */
    void onTrimCaches();
}
