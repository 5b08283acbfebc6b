/*
 * Declares an empty abstract class; it defines no fields, methods or constructors.
 */
package com.zendevan.components.compass;

public abstract class CompassCacheEntry {
}
