/*
 * Holds one load result: the basic/premium daily overviews, per-record overviews and detail map,
 * the same three for marine data, and each set's provider. equals and hashCode cover all eight
 * final fields, so two loads with the same content compare equal.
 */
package com.zendevan.components.weather;

import java.util.List;
import java.util.Map;

public final class WeatherSnapshot {
    final List<DailyForecast> basicPremDayOverviews;
    final List<HourlyForecastEntry> basicPremOverviews;
    /**
     * Keyed by record time in UTC milliseconds. Each list holds that record's detail values in the
     * order the loader adds them.
     */
    final Map<Long, List<WeatherValue>> basicPremDetailsByUtcMs;
    /**
     * Provider of the first basic record, or 0 when there were none.
     */
    final int basicPremProvider;
    final List<ForecastPeriod> marineHalfDayOverviews;
    final List<ForecastEntry> marineOverviews;
    final Map<Long, List<WeatherValue>> marineDetailsByUtcMs;
    final int marineProvider;

    public WeatherSnapshot(List basicPremDayOverviews, List basicPremOverviews, Map basicPremDetailsByUtcMs, int basicPremProvider, List marineHalfDayOverviews, List marineOverviews, Map marineDetailsByUtcMs, int marineProvider) {
        this.basicPremDayOverviews = basicPremDayOverviews;
        this.basicPremOverviews = basicPremOverviews;
        this.basicPremDetailsByUtcMs = basicPremDetailsByUtcMs;
        this.basicPremProvider = basicPremProvider;
        this.marineHalfDayOverviews = marineHalfDayOverviews;
        this.marineOverviews = marineOverviews;
        this.marineDetailsByUtcMs = marineDetailsByUtcMs;
        this.marineProvider = marineProvider;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeatherSnapshot that = (WeatherSnapshot)o;
        // The collection fields are used without null checks, so a snapshot built with a null
        // collection throws NullPointerException here and in hashCode.
        if (this.basicPremProvider != that.basicPremProvider) return false;
        if (this.marineProvider != that.marineProvider) return false;
        if (!this.basicPremDayOverviews.equals(that.basicPremDayOverviews)) return false;
        if (!this.basicPremOverviews.equals(that.basicPremOverviews)) return false;
        if (!this.basicPremDetailsByUtcMs.equals(that.basicPremDetailsByUtcMs)) return false;
        if (!this.marineHalfDayOverviews.equals(that.marineHalfDayOverviews)) return false;
        if (!this.marineOverviews.equals(that.marineOverviews)) return false;
        return this.marineDetailsByUtcMs.equals(that.marineDetailsByUtcMs);
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with a multiplier of 31. It uses the same
        // fields as equals, so equal snapshots hash equally.
        int result = this.basicPremDayOverviews.hashCode();
        result = 31 * result + this.basicPremOverviews.hashCode();
        result = 31 * result + this.basicPremDetailsByUtcMs.hashCode();
        result = 31 * result + this.basicPremProvider;
        result = 31 * result + this.marineHalfDayOverviews.hashCode();
        result = 31 * result + this.marineOverviews.hashCode();
        result = 31 * result + this.marineDetailsByUtcMs.hashCode();
        result = 31 * result + this.marineProvider;
        return result;
    }
}
