package com.zendevan.components.map;

/**
 * Empty abstract type; it declares no members for subclasses.
 */
public abstract class MapViewBase {
}
