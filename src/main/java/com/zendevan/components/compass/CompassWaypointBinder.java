/*
 * Static helper that stores a WaypointManager into a CompassActivity's m_waypointManager field,
 * declared on an abstract Dagger MembersInjector type.
 */
package com.zendevan.components.compass;

import com.zendevan.components.waypoints.WaypointManager;

public abstract class CompassWaypointBinder implements dagger.MembersInjector
{

    public static void setWaypointManager(CompassActivity paramCompassActivity, WaypointManager paramWaypointManager)
    {
        paramCompassActivity.m_waypointManager = paramWaypointManager;
    }
}
