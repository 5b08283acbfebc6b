/*
 * Drives an EGL window surface and a RendererCallbacks from one HandlerThread, so all GL work and
 * every renderer call happen on that thread while surface and lifecycle callbacks arrive on the UI
 * thread. Each callback posts a Runnable to the GL thread's handler, and the handler's first-in,
 * first-out order keeps surface setup, size changes and draws in the order they were posted.
 * setRenderer must come first, since posting without the GL thread throws. EGL objects are created
 * when the surface arrives or at the next drawn frame after a release, and released on pause,
 * surface loss or detach.
 */
package com.zendevan.mapengine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A SurfaceView that runs its renderer on its own GL thread, in the manner of
 * android.opengl.GLSurfaceView: queueEvent runs work on that thread, requestRender draws a frame
 * there, and the EGL config and context come from the ConfigChooser and ContextFactory set on it.
 */
public class BaseMapSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public interface ConfigChooser
    {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    public interface ContextFactory
    {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    private ConfigChooser m_configChooser;
    private ContextFactory m_contextFactory;
    private RendererCallbacks m_renderer;
    /**
     * Starts continuous: each drawn frame posts the next one until the view is paused or the mode
     * becomes RENDERMODE_WHEN_DIRTY.
     */
    private int m_renderMode = RENDERMODE_CONTINUOUSLY;
    private boolean m_preserveContextOnPause;

    private HandlerThread m_glThread;
    private Handler m_glHandler;

    // Read and written on the GL thread only.
    private final EglHelper m_egl = new EglHelper();
    private GL10 m_gl;
    private SurfaceHolder m_surfaceHolder;
    private int m_width;
    private int m_height;
    private boolean m_sizeChanged;

    /**
     * Written on the UI thread and read on the GL thread, hence volatile; m_renderPosted is true
     * while a draw is queued but not yet started, so extra requestRender calls in that window add
     * nothing.
     */
    private volatile boolean m_paused;
    private volatile boolean m_renderPosted;

    private final Runnable m_drawTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Cleared before drawing, so a request made while this frame draws queues one more
            // frame instead of being lost.
            m_renderPosted = false;
            drawFrame();
            if (m_renderMode == RENDERMODE_CONTINUOUSLY && !m_paused) {
                requestRender();
            }
        }
    };

    public BaseMapSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setEGLConfigChooser(ConfigChooser configChooser)
    {
        m_configChooser = configChooser;
    }

    public void setEGLContextFactory(ContextFactory contextFactory)
    {
        m_contextFactory = contextFactory;
    }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause)
    {
        m_preserveContextOnPause = preserveOnPause;
    }

    /**
     * Sets the renderer and starts the GL thread. Call once, before the view is attached.
     */
    public void setRenderer(RendererCallbacks renderer)
    {
        // Only one GL thread per view: a second call throws.
        if (m_glThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        m_renderer = renderer;
        m_glThread = new HandlerThread("GLThread");
        m_glThread.start();
        m_glHandler = new Handler(m_glThread.getLooper());
    }

    public void setRenderMode(int renderMode)
    {
        m_renderMode = renderMode;
        // Switching to continuous starts the frame loop; switching to when-dirty needs no step, as
        // m_drawTask stops reposting after its current frame.
        if (renderMode == RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    /** Runs r on the GL thread. */
    public void queueEvent(Runnable r)
    {
        runOnGlThread(r);
    }

    private void runOnGlThread(Runnable r)
    {
        if (m_glHandler == null) {
            throw new IllegalStateException("no GL thread: setRenderer was not called");
        }
        m_glHandler.post(r);
    }

    /** Draws one frame on the GL thread; requests made before it runs share that frame. */
    public void requestRender()
    {
        // Does nothing before setRenderer, or after detach, when the handler has been cleared.
        if (m_glHandler != null && !m_renderPosted) {
            m_renderPosted = true;
            m_glHandler.post(m_drawTask);
        }
    }

    public void onPause()
    {
        // Set at once on the caller's thread so frames already queued skip drawing; the renderer's
        // caches are trimmed on every pause, and the EGL surface and context are freed too unless
        // preservation is on.
        m_paused = true;
        runOnGlThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_renderer.onTrimCaches();
                if (!m_preserveContextOnPause) {
                    releaseSurface();
                }
            }
        });
    }

    public void onResume()
    {
        m_paused = false;
        requestRender();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder)
    {
        runOnGlThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_surfaceHolder = holder;
                createSurface();
            }
        });
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height)
    {
        runOnGlThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_surfaceHolder = holder;
                m_width = width;
                m_height = height;
                m_sizeChanged = true;
            }
        });
        // Posted after the size update, so the handler's order guarantees this frame sees the new
        // width and height.
        requestRender();
    }

    /** Waits until the GL thread has let go of the surface, as the holder requires. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Blocks the UI thread until the GL thread has released EGL and dropped the holder, for at
        // most two seconds; after a timeout or interrupt the method returns anyway, and an
        // interrupt is restored on the thread.
        final CountDownLatch released = new CountDownLatch(1);
        runOnGlThread(new Runnable()
        {
            @Override
            public void run()
            {
                releaseSurface();
                m_surfaceHolder = null;
                released.countDown();
            }
        });
        try {
            released.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (m_glThread != null) {
            runOnGlThread(new Runnable()
            {
                @Override
                public void run()
                {
                    releaseSurface();
                }
            });
            // quitSafely lets messages already queued, including the release just posted, run
            // before the looper stops; the handler is then cleared so later posts throw and
            // requestRender does nothing.
            m_glThread.quitSafely();
            m_glThread = null;
            m_glHandler = null;
        }
    }

    private void createSurface()
    {
        // Does nothing while a context exists or no holder is set. m_sizeChanged is set so a fresh
        // context always gets onSurfaceChanged before its first onDrawFrame.
        if (m_gl == null && m_surfaceHolder != null) {
            m_gl = m_egl.start(m_configChooser, m_contextFactory, m_surfaceHolder);
            m_renderer.onSurfaceCreated(m_gl, m_egl.getConfig());
            m_sizeChanged = true;
        }
    }

    private void drawFrame()
    {
        // Skips while paused, without a surface, or before a positive size arrives. createSurface
        // rebuilds EGL here when onPause released it with the holder still set.
        if (m_paused || m_surfaceHolder == null || m_width <= 0 || m_height <= 0) {
            return;
        }
        createSurface();
        if (m_sizeChanged) {
            m_sizeChanged = false;
            m_renderer.onSurfaceChanged(m_gl, m_width, m_height);
        }
        m_renderer.onDrawFrame(m_gl);
        m_egl.swap();
    }

    private void releaseSurface()
    {
        if (m_gl != null) {
            // The renderer is told before EGL is torn down, so it can still delete its GL objects
            // while the context is current.
            m_renderer.onSurfaceDestroyed();
            m_egl.finish();
            m_gl = null;
        }
    }

    /**
     * The EGL display, context and window surface of one GL thread.
     */
    public static class EglHelper
    {
        private EGL10 m_egl;
        private EGLDisplay m_display;
        private EGLConfig m_config;
        private EGLContext m_context;
        private EGLSurface m_surface;
        private ContextFactory m_contextFactory;

        public GL10 start(ConfigChooser configChooser, ContextFactory contextFactory, SurfaceHolder holder)
        {
            m_contextFactory = contextFactory;
            m_egl = (EGL10) EGLContext.getEGL();
            m_display = m_egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The int[2] receives the EGL major and minor version, which are not used.
            if (!m_egl.eglInitialize(m_display, new int[2])) {
                throw new RuntimeException("eglInitialize failed");
            }
            m_config = configChooser.chooseConfig(m_egl, m_display);
            m_context = contextFactory.createContext(m_egl, m_display, m_config);
            if (m_context == null || m_context == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("createContext failed: " + m_egl.eglGetError());
            }
            // The context is made first, then the window surface on the same config, and both are
            // bound to this thread; a failure at any step throws with the EGL error code.
            m_surface = m_egl.eglCreateWindowSurface(m_display, m_config, holder, null);
            if (m_surface == null || m_surface == EGL10.EGL_NO_SURFACE
                    || !m_egl.eglMakeCurrent(m_display, m_surface, m_surface, m_context)) {
                throw new RuntimeException("eglCreateWindowSurface failed: " + m_egl.eglGetError());
            }
            return (GL10) m_context.getGL();
        }

        public EGLConfig getConfig()
        {
            return m_config;
        }

        public void swap()
        {
            m_egl.eglSwapBuffers(m_display, m_surface);
        }

        public void finish()
        {
            // The context is unbound from this thread before the surface and context are
            // destroyed, then the display is terminated; start must run again before the next
            // draw.
            m_egl.eglMakeCurrent(m_display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            m_egl.eglDestroySurface(m_display, m_surface);
            m_contextFactory.destroyContext(m_egl, m_display, m_context);
            m_egl.eglTerminate(m_display);
            m_surface = null;
            m_context = null;
        }
    }
}
