/*
 * Empty abstract class with no members; it can't be instantiated and adds no behavior.
 */
package com.zendevan.components.tracking;

public abstract class TrackingArgMarkerH {

}
