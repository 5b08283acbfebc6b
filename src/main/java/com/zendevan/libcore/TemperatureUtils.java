/*
 * Celsius/Fahrenheit conversions; for example, 100 °C gives 212 °F, and −40 is the same on both
 * scales.
 */
package com.zendevan.libcore;

abstract public class TemperatureUtils {

    public static double celsiusToFahrenheit(double celsius) {
        return celsius * 9d / 5d + 32d;
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32) * 5d / 9d;
    }

}
