/*
 * Declares an empty abstract class; it holds no state or methods.
 */
package com.zendevan.components.tracking.map;

public abstract class MapTag {}
