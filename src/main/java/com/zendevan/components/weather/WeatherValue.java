package com.zendevan.components.weather;

/**
 * A marker interface for weather values.
 */
public interface WeatherValue {
}
