package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

import java.util.Calendar;

/**
 * Represents one entry in the Forecast view.
 */
public final class ForecastEntry implements TimeRangeSearch.RangeHolder, CalendarSource {

    private final Range timeRange;
    private final Calendar localDisplayTime;
    final Integer windSpeedKph;
    final Integer waveHeightMm;

    /**
     * Full Constructor.
     *
     * @param startDateTime The start time in UTC milliseconds.
     * @param endDateTime   The end date time in UTC milliseconds.
     * @param displayTime   The displayTime in display time.
     * @param windSpeedKph The wind speed kph or null if wind speed cannot be given
     * @param waveHeightMm The wave height in mm or null if it cannot be given.
     */
    public ForecastEntry(long startDateTime, long endDateTime, Calendar displayTime,
                  Integer windSpeedKph, Integer waveHeightMm) {

        // Both times are UTC milliseconds. The end is taken as given and is not checked against
        // the start.
        timeRange = Range.closedOpen(startDateTime, endDateTime);
        localDisplayTime = displayTime;
        this.windSpeedKph = windSpeedKph;
        this.waveHeightMm = waveHeightMm;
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
            ForecastEntry hourEntry = (ForecastEntry) object;

            // displayTime must be non-null or equals and hashCode throw NullPointerException. The
            // wind and wave values may be null, and two nulls count as equal.
            if (!localDisplayTime.equals(hourEntry.localDisplayTime)) {
                equal = false;
            }
            else if (!timeRange.equals(hourEntry.timeRange)) {
                equal = false;
            }
            else if (windSpeedKph != null ? !windSpeedKph.equals(hourEntry.windSpeedKph)
                    : hourEntry.windSpeedKph != null) {
                equal = false;
            }
            else {
                if (waveHeightMm != null) {
                    equal = waveHeightMm.equals(hourEntry.waveHeightMm);
                }
                else {
                    equal = hourEntry.waveHeightMm == null;
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares; null values contribute 0.
        int result = localDisplayTime.hashCode();
        result = (31 * result) + timeRange.hashCode();
        result = (31 * result) + (windSpeedKph != null ? windSpeedKph.hashCode() : 0);
        result = (31 * result) + (waveHeightMm != null ? waveHeightMm.hashCode() : 0);
        return result;
    }

    @Override
    public Calendar getCalendar() {
        // Returns the stored Calendar itself, not a copy.
        return localDisplayTime;
    }

    @Override
    public Range getRange() {
        return timeRange;
    }
}
