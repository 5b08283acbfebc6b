package com.zendevan.datacore.waypoints;

/**
 * Empty class to use for Parcelable constructor when overloading, if needed.
 */
public abstract class WaypointConstructorTag
{
}
