package com.zendevan.mapengine;

/**
 * fromIndex maps an index to declaration order. Inserting or reordering constants changes which
 * action each index means.
 */
public enum MapViewAction$ActionType
{
    StaticCenter, StaticMBR,
    UserLocationUpdate,
    PanGesture, PinchGesture, RotateGesture, DoubleTapGesture,
    NavigationStart, NextStopUpdate, NavigationStop,
    ResizeScreen,
    ZoomInButton, ZoomOutButton, SpecificMag,
    CourseUpButton, NorthUpButton,
    TrackUserButton, TrackUserDisableButton,
    AutoZoomMbrDisable, AutoZoomWhenNavigatingButtonEnable, AutoZoomWhenNavigatingButtonDisable,
    AutoZoomMBR;

    public static MapViewAction$ActionType[] allTypes()
    {
        return values();
    }

    public static MapViewAction$ActionType fromIndex(int index)
    {
        // An out-of-range index returns null rather than throwing.
        return (index >= 0) && (index < values().length) ? values()[index] : null;
    }
}
