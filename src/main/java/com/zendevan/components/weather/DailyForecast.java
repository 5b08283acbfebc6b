/*
 * Holds one day's forecast: day and night condition codes, temperatures in Celsius, precipitation
 * chances with a missing flag, the time range the day covers, and the calendar used to show it.
 * Every field is final and set once by the constructor. The range is exposed through
 * TimeRangeSearch.RangeHolder, so a list of forecasts can be searched by time. The calendar is
 * exposed through CalendarSource, so the forecast can be formatted. equals and hashCode use the
 * same nine fields, which keeps them consistent for lists and hashed collections.
 */
package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

import java.util.Calendar;

public final class DailyForecast implements TimeRangeSearch.RangeHolder, CalendarSource {
  /**
   * Weather condition constant
   */
  final int daytimeCondition;
  /**
   * Temperature in degrees Celsius
   */
  final Double daytimeTempC;
  /**
   * Weather condition constant
   */
  final int nighttimeCondition;
  /**
   * Temperature in degrees Celsius
   */
  final Double nighttimeTempC;
  /**
   * Percent chance of precipitation during day time. {@code null} if missing.
   */
  final Integer daytimePrecipPercentChance;
  /**
   * Percent chance of precipitation during night time. {@code null} if missing.
   */
  final Integer nighttimePrecipPercentChance;
  /**
   * Flag indicating if daytimePrecipPercentChance or nighttimePrecipPercentChance are missing.
   */
  final int precipPercentChanceMissing;
  /**
   * Time range covered by this forecast.
   */
  private final Range timeRange;
  /**
   * Calendar used to display this forecast.
   */
  private final Calendar localDisplayTime;

  /**
   * Values are stored exactly as passed, with no checks. equals and hashCode call methods on
   * timeRange and localDisplayTime directly, so both must be non-null for those calls to work.
   */
  public DailyForecast(final Range timeRange, final Calendar localDisplayTime,
      final Double daytimeTempC, final Double nighttimeTempC, final int precipPercentChanceMissing,
      final Integer daytimePrecipPercentChance, final Integer nighttimePrecipPercentChance,
      final int daytimeCondition, final int nighttimeCondition) {
    this.daytimeTempC = daytimeTempC;
    this.nighttimeTempC = nighttimeTempC;
    this.precipPercentChanceMissing = precipPercentChanceMissing;
    this.daytimePrecipPercentChance = daytimePrecipPercentChance;
    this.nighttimePrecipPercentChance = nighttimePrecipPercentChance;
    this.timeRange = timeRange;
    this.localDisplayTime = localDisplayTime;
    this.daytimeCondition = daytimeCondition;
    this.nighttimeCondition = nighttimeCondition;
  }

  @Override
  public Calendar getCalendar() {
    return localDisplayTime;
  }

  @Override
  public Range getRange() {
    return timeRange;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    DailyForecast that = (DailyForecast) other;

    if (precipPercentChanceMissing != that.precipPercentChanceMissing) {
      return false;
    }
    if (daytimeCondition != that.daytimeCondition) {
      return false;
    }
    if (nighttimeCondition != that.nighttimeCondition) {
      return false;
    }
    // The boxed fields are compared null-safely: two nulls are equal, and null never equals a
    // value. Double.equals compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 differ.
    if (daytimeTempC != null ? !daytimeTempC.equals(that.daytimeTempC) : that.daytimeTempC != null) {
      return false;
    }
    if (nighttimeTempC != null ? !nighttimeTempC.equals(that.nighttimeTempC)
        : that.nighttimeTempC != null) {
      return false;
    }
    if (daytimePrecipPercentChance != null ? !daytimePrecipPercentChance.equals(that.daytimePrecipPercentChance)
        : that.daytimePrecipPercentChance != null) {
      return false;
    }
    if (nighttimePrecipPercentChance != null ? !nighttimePrecipPercentChance.equals(that.nighttimePrecipPercentChance)
        : that.nighttimePrecipPercentChance != null) {
      return false;
    }
    if (!timeRange.equals(that.timeRange)) {
      return false;
    }
    // Calendar.equals checks both the time value and calendar settings such as the time zone. The
    // same instant in another zone therefore makes two forecasts unequal.
    return localDisplayTime.equals(that.localDisplayTime);
  }

  @Override
  public int hashCode() {
    // Each field is folded in as result = 31 * result + hash, with 0 for a null boxed value. For
    // example, if all hashes are 0 except daytimeCondition = 2, the chain gives 2 at that step,
    // then 62, 1922 and 59582 after the three fields that follow.
    int result = daytimeTempC != null ? daytimeTempC.hashCode() : 0;
    result = 31 * result + (nighttimeTempC != null ? nighttimeTempC.hashCode() : 0);
    result = 31 * result + precipPercentChanceMissing;
    result = 31 * result + (daytimePrecipPercentChance != null ? daytimePrecipPercentChance.hashCode() : 0);
    result = 31 * result + (nighttimePrecipPercentChance != null ? nighttimePrecipPercentChance.hashCode() : 0);
    result = 31 * result + daytimeCondition;
    result = 31 * result + nighttimeCondition;
    result = 31 * result + timeRange.hashCode();
    result = 31 * result + localDisplayTime.hashCode();
    return result;
  }
}
