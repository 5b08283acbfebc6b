package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

import java.util.Calendar;

/**
 * A forecast period.
 */
public final class ForecastPeriod implements TimeRangeSearch.RangeHolder, CalendarSource {

    /** Calendar object in the period must be in local display time. */
    private final Calendar localDisplayTime;
    /** The time of day of this period. */
    final int timeOfDay;
    /** The time range this period represents in UTC. */
    private final Range timeRange;
    /** The Wave height range. */
    final Range waveHeightMm;
    /** Wind speed at beginning of period. */
    final WindSample wind0;
    /** Wind speed at the end of the period. */
    final WindSample wind1;

    /**
     * Constructor.
     *
     * @param localDisplayTime The Calendar object in the period must be in local display time.
     * @param timeRange  The time range this period represents in UTC.
     * @param timeOfDay  The time of day of this period.
     * @param waveHeightMm Wave height range. null value if no data.
     * @param wind0 One {@link WindSample}.
     * @param wind1 Another {@link WindSample}.
     */
    public ForecastPeriod(Calendar localDisplayTime, Range timeRange, int timeOfDay,
                          Range waveHeightMm, WindSample wind0, WindSample wind1) {
        this.localDisplayTime = localDisplayTime;
        this.timeOfDay = timeOfDay;
        this.timeRange = timeRange;
        this.waveHeightMm = waveHeightMm;
        this.wind0 = wind0;
        this.wind1 = wind1;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal;
        if (object == this) {
            equal = true;
        }
        else if (object == null || getClass() != object.getClass()) {
            equal = false;
        }
        else {
            ForecastPeriod forecastPeriod = (ForecastPeriod) object;
            // localDisplayTime, timeRange, wind0 and wind1 must be non-null, or equals and
            // hashCode throw NullPointerException. Only waveHeightMm may be null. Calendar.equals
            // also compares time zone and calendar settings, not just the instant.
            equal = timeOfDay == forecastPeriod.timeOfDay
                    && localDisplayTime.equals(forecastPeriod.localDisplayTime)
                    && timeRange.equals(forecastPeriod.timeRange)
                    && (waveHeightMm != null ? waveHeightMm.equals(forecastPeriod.waveHeightMm)
                            : forecastPeriod.waveHeightMm == null)
                    && wind0.equals(forecastPeriod.wind0)
                    && wind1.equals(forecastPeriod.wind1);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int result;
        // Uses the same fields as equals, so equal periods always hash alike. A null wave height
        // contributes 0.
        result = localDisplayTime.hashCode();
        result = (31 * result) + timeOfDay;
        result = (31 * result) + timeRange.hashCode();
        result = (31 * result) + (waveHeightMm != null ? waveHeightMm.hashCode() : 0);
        result = (31 * result) + wind0.hashCode();
        result = (31 * result) + wind1.hashCode();
        return result;
    }

    @Override
    public Calendar getCalendar() {
        // Returns the stored Calendar itself, not a copy. Mutating it changes this period's equals
        // and hashCode.
        return localDisplayTime;
    }

    @Override
    public Range getRange() {
        return timeRange;
    }

    /** The wind direction and wind speed for a period. */
    public static final class WindSample {
        /** The wind direction at the end point of the period. */
        final int endpointWindDir;
        /** The max wind speed category. */
        final int maxWindSpeedCategory;
        /** Max wind speed in KPH. */
        final Integer maxWindKph;

        /**
         * Constructor.
         *
         * @param endpointWindDir See {@link #endpointWindDir}.
         * @param maxWindSpeedCategory See {@link #maxWindSpeedCategory}.
         * @param maxWindKph See {@link #maxWindKph}.
         */
        public WindSample(int endpointWindDir, int maxWindSpeedCategory, Integer maxWindKph) {
            this.endpointWindDir = endpointWindDir;
            this.maxWindSpeedCategory = maxWindSpeedCategory;
            this.maxWindKph = maxWindKph;
        }

        @Override
        public boolean equals(Object object) {
            boolean equal;
            if (object == this) {
                equal = true;
            }
            else if (object == null || getClass() != object.getClass()) {
                equal = false;
            }
            else {
                WindSample windSample = (WindSample) object;
                // Direction and category are compared first; maxWindKph is nullable and two nulls
                // count as equal.
                if (endpointWindDir != windSample.endpointWindDir) {
                    equal = false;
                }
                else if (maxWindSpeedCategory != windSample.maxWindSpeedCategory) {
                    equal = false;
                }
                else if (maxWindKph != null) {
                    equal = maxWindKph.equals(windSample.maxWindKph);
                }
                else {
                    equal = windSample.maxWindKph == null;
                }
            }
            return equal;
        }

        @Override
        public int hashCode() {
            int result;
            result = endpointWindDir;
            result = (31 * result) + maxWindSpeedCategory;
            // A null maxWindKph contributes 0, which keeps the hash consistent with equals.
            result = (31 * result) + (maxWindKph != null ? maxWindKph.hashCode() : 0);
            return result;
        }
    }

}
