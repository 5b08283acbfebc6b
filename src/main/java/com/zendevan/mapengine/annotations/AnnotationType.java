/*
 * Annotation categories; Pin uses the pick overlay, and each overlay change carries the ordinal.
 */
package com.zendevan.mapengine.annotations;

public enum AnnotationType {

	UserLocation, BadFix, Message, TrackPoint, Waypoint, Pin

}
