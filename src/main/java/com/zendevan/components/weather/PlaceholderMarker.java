package com.zendevan.components.weather;

/**
 * Marker type with no members.
 */
public abstract class PlaceholderMarker {
}
