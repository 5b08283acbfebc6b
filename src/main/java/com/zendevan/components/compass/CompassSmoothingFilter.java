/*
 * Declares an empty abstract class; it defines no fields or methods.
 */
package com.zendevan.components.compass;

public abstract class CompassSmoothingFilter {

}
