/*
 * Empty abstract type, taken and ignored by one DeviceItemViews constructor.
 */
package com.zendevan.components.pairing;

public abstract class NoOpMarker {
}
