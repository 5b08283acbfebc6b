/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.zendevan.components.tracking.map;

public abstract class TrackingMapBase {
}
