/*
 * Declares an empty abstract class with no members or behaviour at all.
 */
package com.zendevan.components.tracking;

public abstract class TrackingTag {}
