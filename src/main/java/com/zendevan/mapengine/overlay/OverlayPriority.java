package com.zendevan.mapengine.overlay;

/**
 * Priority values used to order items drawn on the map.
 */
public enum OverlayPriority {
    /**
    * The default priority.
    */
    Default(0),

    /**
     * The priority of planned routes added to the map.
     */
    PlannedRoute(50),

    /**
     * The priority of route lines added to the map.
     */
    RouteLine(60),

    /**
    * The priority of the inReach tracklog line added to the map.
    */
    InReachTrackLog(70),
    /**
     * The priority of the mobile tracklog line added to the map.
     */
    MobileTrackLog(80),

    /**
     * The priority of the Iridium track line added to the map.
     */
    IridiumTrackLine(90),

    /**
     * The priority of annotations.
     */
    Annotations(200),

    /**
     * The priority of team tracking.
     */
    TeamTracking(400),

    /**
     * The priority of the map pick pin on the map.
     */
    MapPick(500);

    /**
     * Entries are declared in increasing priorityVal order.
     */
    public final int priorityVal;

    OverlayPriority(int priority) {
        priorityVal = priority;
    }

    /**
     * Returns a new array on every call, in increasing priority order, so callers may modify it.
     */
    public static OverlayPriority[] allPriorities() {
        return new OverlayPriority[]{
                Default,
                PlannedRoute,
                RouteLine,
                InReachTrackLog,
                MobileTrackLog,
                IridiumTrackLine,
                Annotations,
                TeamTracking,
                MapPick};
    }
}
