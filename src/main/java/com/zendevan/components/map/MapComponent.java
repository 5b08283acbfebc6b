package com.zendevan.components.map;

/**
 * Declares no members, and being abstract it cannot be instantiated directly.
 */
public abstract class MapComponent {
}
