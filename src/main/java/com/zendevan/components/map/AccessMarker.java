/*
 * Declares an empty abstract type with no members of its own.
 */
package com.zendevan.components.map;

public abstract class AccessMarker
{
}
