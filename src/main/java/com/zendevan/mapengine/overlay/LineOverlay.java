/*
 * Manages a native line overlay. Styles keyed by line id are added or removed, and a data source
 * is attached by its native handle. dispose and finalize free the native object once, guarded by
 * the zero handle.
 */
package com.zendevan.mapengine.overlay;

public class LineOverlay extends MapOverlay {

    /**
     * A plain mutable holder. addLineStyle copies its five primitive fields into the native call,
     * so later changes to the object do not reach a line already added.
     */
    public static class LineStyle {
        public int m_lineId;
        public float m_width;
        public float m_borderWidth;
        public int m_color;
        public int m_borderColor;
    }

    public LineOverlay(int elevatedZIndex) {
        m_handle = createNativeObject(elevatedZIndex);
    }

    public void addLineStyle(LineStyle lineStyle) {
        addLine(m_handle, lineStyle.m_lineId, lineStyle.m_width, lineStyle.m_borderWidth, lineStyle.m_color, lineStyle.m_borderColor);
    }

    public void clearLines() {
        clear(m_handle);
    }

    public void removeLineById(int lineId) {
        // Takes the same id that was given in LineStyle.m_lineId.
        removeLine(m_handle, lineId);
    }

    public void dispose() {
        if (m_handle != 0) {
            destroyNativeObject(m_handle);
            m_handle = 0;
        }
    }

    public void setDataSourceHandle(long handle) {
        setDataSource(m_handle, handle);
    }

    public void setDataSourceObject(OverlayDataSource dataSourceObj) {
        // Passes the source's current handle, which is 0 after that source's release.
        setDataSource(m_handle, dataSourceObj.getHandle());
    }


    @Override
    public void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    private static native long createNativeObject(int elevatedZIndex);

    private static native void destroyNativeObject(long nativeHandle);

    private static native void addLine(long nativeHandle, int lineId, float width, float borderWidth, int color, int borderColor);

    private static native void removeLine(long nativeHandle, int lineId);

    private static native void clear(long nativeHandle);

    private static native void setDataSource(long nativeHandle, long dataSourceHandle);

}
