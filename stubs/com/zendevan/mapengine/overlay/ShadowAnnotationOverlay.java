/*
 * Stand-in for the natives of AnnotationOverlay (libmapengine): a Robolectric shadow that keeps the
 * overlay's annotations in StandInMapEngine until the overlay is destroyed.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.GLTextureLoadingDataReader;
import com.zendevan.mapengine.StandInMapEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AnnotationOverlay.class)
public class ShadowAnnotationOverlay extends ShadowOverlay {

    @RealObject
    private AnnotationOverlay m_realOverlay;

    @Implementation
    protected static long create(int renderPriority, double isRenderingLabels,
                                 GLTextureLoadingDataReader spriteSupplier,
                                 GLTextureLoadingDataReader textureLoader) {
        return StandInMapEngine.register(new StandInMapEngine.OverlayState());
    }

    @Implementation
    protected static void destroyNativeObject(long nativeHandle) {
        StandInMapEngine.release(nativeHandle);
    }

    @Implementation
    protected void add(Annotation.NativeAnnotation a, Annotation.NativeAnnotationKey key) {
        StandInMapEngine.putAnnotation(m_realOverlay.getNativeHandle(), a.m_handle, key.m_handle);
    }

    @Implementation
    protected void update(Annotation.NativeAnnotation a, Annotation.NativeAnnotationKey key) {
        StandInMapEngine.putAnnotation(m_realOverlay.getNativeHandle(), a.m_handle, key.m_handle);
    }

    @Implementation
    protected void remove(Annotation.NativeAnnotationKey key) {
        StandInMapEngine.removeAnnotation(m_realOverlay.getNativeHandle(), key.m_handle);
    }
}
