/*
 * Empty abstract class; it declares no members and cannot be instantiated.
 */
package com.zendevan.components.weather;

public abstract class WeatherViewHolderBase
{
}
