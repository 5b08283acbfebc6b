/*
 * Stand-in for the natives of Annotation.NativeAnnotation (libmapengine): a Robolectric shadow that
 * keeps the annotation's data in StandInMapEngine until it is disposed.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.StandInMapEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Annotation.NativeAnnotation.class)
public class ShadowNativeAnnotation {

    @RealObject
    private Annotation.NativeAnnotation m_real;

    @Implementation
    protected static long create(double lat, double lng, double rot, boolean isAxisAligned, int depth,
                                 String symbolName) {
        return StandInMapEngine.newAnnotation(lat, lng, rot, depth, symbolName);
    }

    @Implementation
    protected void dispose() {
        StandInMapEngine.release(m_real.m_handle);
    }
}
