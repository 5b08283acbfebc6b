/*
 * Empty abstract class with no members, state or behavior of its own.
 */
package com.zendevan.components.weather;

public abstract class ToggleViewsMarker {
}
