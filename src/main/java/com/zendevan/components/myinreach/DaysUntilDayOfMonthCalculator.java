/*
 * Counts whole days from now until the next occurrence of a given day of the month, using
 * Joda-Time. A day past the end of a month is clamped to that month's last day. Invalid days give
 * null.
 */
package com.zendevan.components.myinreach;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.Days;

public final class DaysUntilDayOfMonthCalculator {
    public static final int $stable = 0;

    @NonNull
    public static final DaysUntilDayOfMonthCalculator INSTANCE = new DaysUntilDayOfMonthCalculator();

    /**
     * Accepts 1 through 31 inclusive; month length is handled by clamping in daysUntilDayOfMonth,
     * not here.
     */
    public final boolean isValidDayOfMonth(int day) {
        return day >= 1
                && day < 32;
    }

    @Nullable
    public final Integer daysUntilDayOfMonth(int dayOfMonth) {
        DateTime baseline = DateTime.now();
        if (!this.isValidDayOfMonth(dayOfMonth)) {
            return null;
        }
        DateTime nextMonth = baseline.plusMonths(1);
        // A day past the end of a shorter month falls on that month's last day
        int dayThisMonth = Math.min(dayOfMonth, baseline.dayOfMonth().getMaximumValue());
        int dayNextMonth = Math.min(dayOfMonth, nextMonth.dayOfMonth().getMaximumValue());
        // Being on or past the clamped day moves the target into next month, so today never yields
        // 0. Example: on Jan 31 with dayOfMonth 31, the target is Feb 28 (clamped from 31), giving
        // 28 days.
        DateTime target = baseline.getDayOfMonth() >= dayThisMonth
                ? nextMonth.withDayOfMonth(dayNextMonth)
                : baseline.withDayOfMonth(dayThisMonth);
        // The target keeps the current time of day, so the count is the calendar-day gap.
        return Days.daysBetween(baseline, target).getDays();
    }
}
