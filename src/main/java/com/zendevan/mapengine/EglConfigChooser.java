package com.zendevan.mapengine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * This class implements the config chooser interface of BaseMapSurfaceView.
 */
public class EglConfigChooser implements BaseMapSurfaceView.ConfigChooser {
    private static final int MIN_DEPTH_SIZE = 16;
    private static final int MIN_STENCIL_SIZE = 8;
    /**
     * Key/value pairs ending with EGL_NONE. eglChooseConfig treats the sizes as minimums, so
     * configs with wider channels also match. Stencil size is not requested here; selectBestConfig
     * checks it.
     */
    private static final int[] CONFIG_ATTRIBUTES = new int[]{
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            0x3040, 4, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT
            EGL10.EGL_DEPTH_SIZE, MIN_DEPTH_SIZE,
            EGL10.EGL_NONE
    };

    private static final int EGL_OPENGL_ES2_BIT = 0x0004;

    /**
     * Selects the best configuration for an EGL Display
     *
     * @param egl     EGL handle
     * @param display EGL Display Context
     * @param configs EGL configuration list to iterate for a valid config
     * @return Valid EGL configuration, or null if none matches
     */
    private EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig lowRes = null;

        // Prefer an RGB565 config with sample buffers and a stencil buffer;
        // otherwise fall back to the last RGB565 config found.
        for (final EGLConfig config : configs) {
            // A failed query yields 0, which makes that config fail the checks below.
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int aliased = getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

            // Only exact RGB565 with no alpha and depth of at least 16 qualifies. A config that
            // also has sample buffers and a stencil of at least 8 is returned at once. Otherwise
            // the last qualifying config wins, or null if none qualified.
            if (r == 5 && g == 6 && b == 5 && a == 0 && d >= MIN_DEPTH_SIZE) {
                if (aliased > 0 && s >= MIN_STENCIL_SIZE) {
                    return config;
                }
                lowRes = config;
            }
        }
        return lowRes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];

        // With a null array this call only counts the matches into numConfig[0]. The second call
        // fills an array of exactly that size.
        egl.eglChooseConfig(display, CONFIG_ATTRIBUTES, null, 0, numConfig);

        int numConfigs = numConfig[0];

        // Throws only when nothing matches at all. A null return can still come from
        // selectBestConfig.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No matching egl configurations");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];

        egl.eglChooseConfig(display, CONFIG_ATTRIBUTES, configs, numConfigs, numConfig);

        return selectBestConfig(egl, display, configs);
    }

    /**
     * @param egl          EGL10 handle for the surface being supported
     * @param display      Display class reference
     * @param config       Map surface view render configuration
     * @param attribute    Property to access for rendering
     * @param defaultValue Value returned if the attribute cannot be queried
     * @return Attribute value, or defaultValue if the query fails
     */
    public final int getConfigAttrib(EGL10 egl, EGLDisplay display,
                                     EGLConfig config, int attribute,
                                     int defaultValue) {
        int[] value = new int[1];
        // When the query returns false, value[0] is not used; defaultValue is returned instead.
        if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
            return value[0];
        }
        return defaultValue;
    }
}
