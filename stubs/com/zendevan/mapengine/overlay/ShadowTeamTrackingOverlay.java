/*
 * Stand-in for the natives of TeamTrackingOverlay (libmapengine): a Robolectric shadow that keeps
 * the team members it is given in StandInMapEngine.
 */
package com.zendevan.mapengine.overlay;

import com.zendevan.mapengine.GLTextureLoadingDataReader;
import com.zendevan.mapengine.StandInMapEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TeamTrackingOverlay.class)
public class ShadowTeamTrackingOverlay extends ShadowOverlay {

    /**
     * Robolectric runs this empty method in place of TeamTrackingOverlay's static initializer, so
     * none of that initializer's work happens under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean initNativeLayer() {
        return true;
    }

    @Implementation
    protected static long createNativeObject(int teamTrackingPriority, float isRenderingLabels,
                                             GLTextureLoadingDataReader spriteSupplier,
                                             GLTextureLoadingDataReader textureLoader) {
        return StandInMapEngine.register(new StandInMapEngine.OverlayState());
    }

    @Implementation
    protected static void destroyNativeObject(long nativeHandle) {
        StandInMapEngine.release(nativeHandle);
    }

    @Implementation
    protected static void setTeamMembers(long nativeHandle, TeamTrackingOverlay.TeamMember[] teamMembers) {
        StandInMapEngine.OverlayState state = StandInMapEngine.overlay(nativeHandle);
        if (state != null) {
            state.teamMembers = teamMembers.clone();
        }
    }
}
