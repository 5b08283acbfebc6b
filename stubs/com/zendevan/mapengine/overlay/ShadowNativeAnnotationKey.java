/*
 * Stand-in for the natives of Annotation.NativeAnnotationKey (libmapengine): a Robolectric shadow
 * that keeps the (type, id) key in StandInMapEngine until it is disposed.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.StandInMapEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Annotation.NativeAnnotationKey.class)
public class ShadowNativeAnnotationKey {

    @RealObject
    private Annotation.NativeAnnotationKey m_real;

    @Implementation
    protected static long create(int type, long id) {
        return StandInMapEngine.newKey(type, id);
    }

    @Implementation
    protected void dispose() {
        StandInMapEngine.release(m_real.m_handle);
    }
}
