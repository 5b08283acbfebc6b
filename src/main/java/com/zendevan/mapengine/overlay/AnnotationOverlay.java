/*
 * Keeps a native annotation overlay and turns each AnnotationChange into one native add, update or
 * remove call. Every call builds short-lived native key and annotation objects and disposes them
 * before returning. The overlay itself is freed by dispose, or failing that by finalize.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.GLTextureLoadingDataReader;

public final class AnnotationOverlay extends MapOverlay {
    public AnnotationOverlay(int renderPriority, double isRenderingLabels,
                             GLTextureLoadingDataReader spriteSupplier,
                             GLTextureLoadingDataReader textureLoader) {
        super();
        // The handle goes into the field inherited from Overlay, which getNativeHandle exposes.
        m_handle = create(renderPriority, isRenderingLabels, spriteSupplier, textureLoader);
    }

    /**
     * Releases the native overlay object. The zero check and reset keep finalize from destroying
     * it a second time.
     */
    public void dispose() {
        if (m_handle != 0) {
            destroyNativeObject(m_handle);
            m_handle = 0;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            // super.finalize sits in finally so it still runs if dispose throws.
            super.finalize();
        }
    }

    private static native long create(int renderPriority, double isRenderingLabels,
                                      GLTextureLoadingDataReader spriteSupplier,
                                      GLTextureLoadingDataReader textureLoader);

    private static native void destroyNativeObject(long nativeHandle);

    public void applyChange(Annotation.AnnotationChange change) {
        // Changes are dropped while no map view is attached, either because willMoveToMapView was
        // never called or because the weakly held view was collected.
        if (getMapView() != null) {
            // The key is built for every operation. Remove needs only the key, so no
            // NativeAnnotation is made for it.
            Annotation.NativeAnnotationKey key = new Annotation.NativeAnnotationKey(change);
            switch (change.getOperation()) {
                case Add:
                    Annotation.NativeAnnotation a = new Annotation.NativeAnnotation(change);
                    add(a, key);
                    a.dispose();
                    break;
                case Remove:
                    remove(key);
                    break;
                case Update:
                    Annotation.NativeAnnotation update = new Annotation.NativeAnnotation(change);
                    update(update, key);
                    update.dispose();
                    break;
                default:
                    break;
            }
            key.dispose();
        }
    }

    public native void add(Annotation.NativeAnnotation a, Annotation.NativeAnnotationKey key);
    public native void remove(Annotation.NativeAnnotationKey key);
    public native void update(Annotation.NativeAnnotation a, Annotation.NativeAnnotationKey key);
}
