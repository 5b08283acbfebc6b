package com.zendevan.components.compass;

import com.zendevan.components.waypoints.WaypointManager;

import dagger.MembersInjector;

/**
 * Sets the fields of CompassActivity that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class CompassActivity_MembersInjector implements MembersInjector<CompassActivity> {
    public static void injectWaypointManager(CompassActivity instance, WaypointManager waypointManager) {
        instance.m_waypointManager = waypointManager;
    }
}
