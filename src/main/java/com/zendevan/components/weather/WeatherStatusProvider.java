/*
 * Contract for anything that reports a single integer status value.
 */
package com.zendevan.components.weather;

public interface WeatherStatusProvider {

    int getStatus();
}
