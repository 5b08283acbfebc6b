/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.zendevan.components.tracking;

abstract public class TrackingHelperBase {
}
