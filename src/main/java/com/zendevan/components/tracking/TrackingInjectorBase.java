/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.zendevan.components.tracking;

public abstract class TrackingInjectorBase {
}
