/*
 * Declares an abstract class with an empty body, adding no behavior.
 */
package com.zendevan.components.compass;

public abstract class CompassHeadingFilter {
}
