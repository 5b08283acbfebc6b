/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.zendevan.mapengine;

public abstract class EmptyBaseC
{
}
