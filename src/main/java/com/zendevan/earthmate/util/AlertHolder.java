/*
 * Empty abstract class with no fields or methods, so it adds no behavior.
 */
package com.zendevan.earthmate.util;

public abstract class AlertHolder
{

}
