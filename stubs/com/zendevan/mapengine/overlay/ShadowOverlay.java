/*
 * Stand-in for the natives of Overlay (libmapengine): a Robolectric shadow keeping the hidden flag
 * in StandInMapEngine.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.StandInMapEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Overlay.class)
public class ShadowOverlay {

    @RealObject
    private Overlay m_realOverlay;

    @Implementation
    protected boolean getHidden() {
        StandInMapEngine.OverlayState state = StandInMapEngine.overlay(m_realOverlay.getNativeHandle());
        return state != null && state.hidden;
    }

    @Implementation
    protected void setHidden(boolean hidden) {
        StandInMapEngine.OverlayState state = StandInMapEngine.overlay(m_realOverlay.getNativeHandle());
        if (state != null) {
            state.hidden = hidden;
        }
    }
}
