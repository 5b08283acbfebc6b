/*
 * Declares an abstract class with no members, carrying no state or behavior.
 */
package com.zendevan.components.compass;

public abstract class CompassTickFactory {
}
