/*
 * An empty abstract class, with no fields or methods for subclasses to inherit.
 */
package com.zendevan.components.map.picking;

public abstract class PickStateBase {

}
