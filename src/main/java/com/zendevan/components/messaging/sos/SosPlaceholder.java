/*
 * Declares an empty abstract type with no members; it can only be subclassed.
 */
package com.zendevan.components.messaging.sos;

public abstract class SosPlaceholder {
}
