/*
 * Immutable set of weather conditions: precipitation, wind, sky cover, temperature, an icon code,
 * a list of text condition codes, humidity, time of day and a detail priority. equals and hashCode
 * cover all eleven fields, so two instances are equal only when every value matches.
 */
package com.zendevan.components.weather;

import java.util.List;

/**
 * Value object holding weather conditions.
 */
public final class WeatherConditions implements WeatherValue{
    final int precipRate;
    final int precipChanceCategory;
    final int precipType;
    final int windSpeed;
    final int skycoverCategory;
    final Temperature temperature;  // may be null
    final int iconicCondition;
    /**
     * Must not be null, since equals and hashCode use it without a check. List equality depends on
     * order, so the same codes in a different order make two conditions unequal.
     */
    final List<Integer> textConditions;
    final Integer relativeHumidity;  // may be null
    final int timeOfDay;
    final int conditionDetailPriority;

    /**
     * The raw List is stored by reference without checking its elements. Callers must pass Integer
     * elements, and any later change to that list changes this object's equality and hash.
     */
    public WeatherConditions(int precipRate, int precipChanceCategory, int precipType, int windSpeed, int skycoverCategory,
                             Temperature temperature, int iconicCondition, List textConditions, Integer relativeHumidity,
                             int timeOfDay, int conditionDetailPriority) {

        this.precipRate = precipRate;
        this.precipChanceCategory = precipChanceCategory;
        this.precipType = precipType;
        this.windSpeed = windSpeed;
        this.skycoverCategory = skycoverCategory;
        this.temperature = temperature;
        this.iconicCondition = iconicCondition;
        this.textConditions = textConditions;
        this.relativeHumidity = relativeHumidity;
        this.timeOfDay = timeOfDay;
        this.conditionDetailPriority = conditionDetailPriority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WeatherConditions that = (WeatherConditions)o;

        if (precipRate != that.precipRate) {
            return false;
        }
        if (precipChanceCategory != that.precipChanceCategory) {
            return false;
        }
        if (precipType != that.precipType) {
            return false;
        }
        if (windSpeed != that.windSpeed) {
            return false;
        }
        if (skycoverCategory != that.skycoverCategory) {
            return false;
        }
        if (iconicCondition != that.iconicCondition) {
            return false;
        }
        if (timeOfDay != that.timeOfDay) {
            return false;
        }
        if (conditionDetailPriority != that.conditionDetailPriority) {
            return false;
        }
        // Temperature is optional: null matches only null; otherwise Temperature.equals compares
        // its three values.
        if (temperature != null ? !temperature.equals(that.temperature) : that.temperature != null) {
            return false;
        }
        if (!textConditions.equals(that.textConditions)) {
            return false;
        }

        return relativeHumidity != null ? relativeHumidity.equals(that.relativeHumidity) : that.relativeHumidity == null;
    }

    @Override
    public int hashCode() {
        // The hash folds fields in declaration order rather than the order equals checks them.
        // Only the set of fields must match equals, and here it does.
        int result = precipRate;
        result = 31 * result + precipChanceCategory;
        result = 31 * result + precipType;
        result = 31 * result + windSpeed;
        result = 31 * result + skycoverCategory;
        result = 31 * result + (temperature != null ? temperature.hashCode() : 0);
        result = 31 * result + iconicCondition;
        result = 31 * result + textConditions.hashCode();
        result = 31 * result + (relativeHumidity != null ? relativeHumidity.hashCode() : 0);
        result = 31 * result + timeOfDay;
        result = 31 * result + conditionDetailPriority;
        return result;
    }
}
