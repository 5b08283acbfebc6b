/*
 * Empty abstract base type; it declares no fields or methods.
 */
package com.zendevan.components.weather;

public abstract class WeatherModel {
}
