/*
 * Chooses the ITrackManager singleton for a route's track source: inReach uses the Iridium
 * manager, Standalone the mobile one, and any other value returns null, which callers must handle.
 */
package com.zendevan.components.tracks;

import android.content.Context;

import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;

public abstract class TrackManagerFactory
{

    public static ITrackManager createTrackManager(Context context, PlannedRoute.TrackSource source)
    {
        switch (source)
        {
            case inReach:
                return IridiumTrackManager.getInstance(context);
            case Standalone:
                return MobileTrackManager.getInstance(context);
            default:
                return null;
        }
    }

}
