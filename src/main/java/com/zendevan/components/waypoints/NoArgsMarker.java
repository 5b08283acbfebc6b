/*
 * Empty abstract class that declares no fields, constructors or methods.
 */
package com.zendevan.components.waypoints;

public abstract class NoArgsMarker {
}
