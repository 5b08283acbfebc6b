/*
 * Empty abstract base class that declares no fields or methods.
 */
package com.zendevan.components.weather;

public abstract class WeatherDisplayBase {
}
