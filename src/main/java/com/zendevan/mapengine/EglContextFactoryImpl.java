/*
 * Creates and destroys EGL contexts for the map surface view, asking EGL for an OpenGL ES 2 client
 * context on each creation.
 */
package com.zendevan.mapengine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglContextFactoryImpl implements BaseMapSurfaceView.ContextFactory {

  /**
   * EGL attribute key for the requested client API version; in the attribute list below it is
   * followed by the value 2.
   */
  private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

  @Override
  public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    egl.eglDestroyContext(display, context);
  }

  @Override
  public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
    int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
    return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);

  }
}
