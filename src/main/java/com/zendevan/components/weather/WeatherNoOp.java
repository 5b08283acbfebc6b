/*
 * Holds a static method that does nothing and returns at once.
 */
package com.zendevan.components.weather;

public abstract class WeatherNoOp {

    /**
     * Does nothing.
     */
    public static void noOp() {
    }

}
