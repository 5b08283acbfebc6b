/*
 * An empty abstract class with no members, usable only as a supertype.
 */
package com.zendevan.components.map;

public abstract class MapItemBase {
}
