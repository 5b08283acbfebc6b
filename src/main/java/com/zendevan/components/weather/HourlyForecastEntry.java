/*
 * Describes one forecast period: a time range, a calendar for display, a temperature in Celsius, a
 * precipitation chance with a separate flag, and condition and time-of-day codes. TimeRangeSearch
 * locates entries through getRange, and getCalendar supplies the displayed time. equals and
 * hashCode cover all seven fields, so entries with the same values compare equal.
 */
package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

import java.util.Calendar;

public final class HourlyForecastEntry implements TimeRangeSearch.RangeHolder, CalendarSource {
	private final Range timeRange;
	private final Calendar localDisplayTime;
	final Double temperatureC;
	final Integer precipPercentChance;
	final int precipPercentChanceMissing;
	final int condition;
	final int timeOfDay;

	public HourlyForecastEntry(long fromTime, long toTime, Calendar calendar, Double temperatureC, Integer precipPercentChance,
			int precipPercentChanceMissing, int condition, int timeOfDay) {
		// The range includes fromTime and excludes toTime, so neighbouring periods sharing a
		// boundary never overlap; for [0, 3600000) and [3600000, 7200000), time 3600000 falls only
		// in the second.
		this.timeRange = Range.closedOpen(fromTime, toTime);
		this.localDisplayTime = calendar;
		this.temperatureC = temperatureC;
		this.precipPercentChance = precipPercentChance;
		this.precipPercentChanceMissing = precipPercentChanceMissing;
		this.condition = condition;
		this.timeOfDay = timeOfDay;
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
	public boolean equals(Object o) {
		if (this == o) return true;

		if (o != null) {
			// Exact class match, so only another HourlyForecastEntry can be equal.
			if (HourlyForecastEntry.class == o.getClass()) {
				HourlyForecastEntry that = (HourlyForecastEntry) o;
				if (precipPercentChanceMissing != that.precipPercentChanceMissing) return false;
				if (condition != that.condition) return false;
				if (timeOfDay != that.timeOfDay) return false;
				if (!timeRange.equals(that.timeRange)) return false;
				if (!localDisplayTime.equals(that.localDisplayTime)) return false;
				// Null-safe comparison: two null temperatures count as equal, while null against a
				// value does not.
				if (temperatureC != null ? !temperatureC.equals(that.temperatureC) : that.temperatureC != null)
					return false;
				return precipPercentChance != null ? precipPercentChance.equals(that.precipPercentChance) : that.precipPercentChance == null;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Combines the same fields as equals with the usual multiplier of 31, counting nulls as 0,
		// so equal entries always get equal hashes.
		int result = timeRange.hashCode();
		result = 31 * result + localDisplayTime.hashCode();
		result = 31 * result + (temperatureC != null ? temperatureC.hashCode() : 0x0);
		result = 31 * result + precipPercentChanceMissing;
		result = 31 * result + (precipPercentChance != null ? precipPercentChance.hashCode() : 0x0);
		result = 31 * result + condition;
		result = 31 * result + timeOfDay;
		return result;
	}
}
