/*
 * Owns one native handle. release frees it through the subclass's destroyNative and then zeroes
 * it, and finalize calls release.
 */
package com.zendevan.mapengine.overlay;

/**
 * Base class for native data sources that feed overlays.
 */
public abstract class OverlayDataSource {
    protected long m_handle = 0;

    public void release() {
        if (m_handle != 0) {
            destroyNative();
            m_handle = 0;
        }
    }

    public long getHandle() {
        return m_handle;
    }

    /**
     * Implementations do not clear m_handle, so call release rather than this.
     */
    public abstract void destroyNative();

    @Override
    public void finalize() throws Throwable {
        try {
            release();
        }
        finally {
            super.finalize();
        }
    }
}
