/*
 * Empty abstract base type, taken by SessionCursor's two-argument constructor.
 */
package com.zendevan.datacore.messaging.tracking;

public abstract class TrackingBase {
}
