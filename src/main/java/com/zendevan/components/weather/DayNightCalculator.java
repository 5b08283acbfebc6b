/*
 * Splits local hours into a day from 05:00 up to 17:00 and a night from 17:00 up to the next
 * 05:00. It turns UTC millisecond times into local day ranges, period codes, period start times
 * and day or night flags. Every instance method reuses the single m_calendar, so each call
 * overwrites the time left by the previous one. Every result depends on the time zone last passed
 * to setTimeZone, or on the default zone if it was never called.
 */
package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

import java.util.Calendar;
import java.util.TimeZone;

public class DayNightCalculator
{
    /**
     * Period codes from getDayNightPeriod: 1 for 05:00 to 16:59, 2 for 17:00 to 23:59 (night that
     * starts on this calendar day), 0 for 00:00 to 04:59 (night that started on the previous
     * calendar day).
     */
    static final int DAYNIGHT_HOUR_TO_HOUR_DAY = 1;
    static final int DAYNIGHT_HOUR_TO_HOUR_DAY_CALENDARDAYS_NIGHT = 2;
    static final int DAYNIGHT_HOUR_TO_HOUR_PREVIOUS_CALENDARDAYS_NIGHT = 0;
    /**
     * Exclusive end hour of the day and first hour of the evening night; STARTING_HOUR_OF_DAY is
     * the inclusive first hour of the day.
     */
    private static final int ENDING_HOUR_OF_DAY = 17;
    private static final int STARTING_HOUR_OF_DAY = 5;

    /**
     * Shared by all instance methods; each one sets its time first, so no value carries over
     * between calls.
     */
    private final Calendar m_calendar = Calendar.getInstance();

    /**
     * Reads the hour in the given calendar's own zone, for example 04:59 gives 0, 05:00 gives 1
     * and 17:00 gives 2.
     */
    public static int getDayNightPeriod(Calendar calendar)
    {
        final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay < STARTING_HOUR_OF_DAY)
        {
            return DAYNIGHT_HOUR_TO_HOUR_PREVIOUS_CALENDARDAYS_NIGHT;
        }
        else if (hourOfDay >= ENDING_HOUR_OF_DAY)
        {
            return DAYNIGHT_HOUR_TO_HOUR_DAY_CALENDARDAYS_NIGHT;
        }
        else
        {
            return DAYNIGHT_HOUR_TO_HOUR_DAY;
        }
    }

    public Range getDayRange(long dayUtcMs)
    {
        // get a range starting at 00:00 and ending at 23:59:59.999
        final Calendar calendar = m_calendar;
        // Only the time-of-day fields are reset, so the date stays the local date of dayUtcMs in
        // the calendar's zone.
        calendar.setTimeInMillis(dayUtcMs);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        final long startMs = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        final long endMs = calendar.getTimeInMillis();

        // The end is 23:59:59.999 and is passed as the open end of the range.
        return Range.closedOpen(startMs, endMs);
    }

    /**
     * dayNum 0 gives 00:00 to 18:59:59.999 local, and any other value gives 17:00 to 23:59:59.999
     * on the local date of dayUtcMs.
     */
    public Range getDayNightRange(long dayUtcMs, int dayNum)
    {
        final Calendar calendar = m_calendar;
        calendar.setTimeInMillis(dayUtcMs);

        if (dayNum == DAYNIGHT_HOUR_TO_HOUR_PREVIOUS_CALENDARDAYS_NIGHT)
        {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        else
        {
            calendar.set(Calendar.HOUR_OF_DAY, ENDING_HOUR_OF_DAY);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        final long startMs = calendar.getTimeInMillis();

        if (dayNum == DAYNIGHT_HOUR_TO_HOUR_PREVIOUS_CALENDARDAYS_NIGHT)
        {
            calendar.set(Calendar.HOUR_OF_DAY, 18);
        }
        else
        {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
        }
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        final long endMs = calendar.getTimeInMillis();

        return Range.closedOpen(startMs, endMs);
    }

    /**
     * Four codes by local hour: 0 for 05 to 10, 1 for 11 to 16, 2 for 17 to 22 and 3 for 23 to 04,
     * so 23:30 gives 3 and 04:00 also gives 3.
     */
    public int getDayNightPeriodAt(long atUtcMs)
    {
        final Calendar calendar = m_calendar;
        calendar.setTimeInMillis(atUtcMs);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (hour >= ENDING_HOUR_OF_DAY && hour < 23)
        {
            return 2;
        }
        else if (hour >= 23 || hour < STARTING_HOUR_OF_DAY)
        {
            return 3;
        }
        else
        {
            if (hour < 11)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }

    /**
     * Returns the utc milliseconds of 05:00 local on the day the given time belongs to;
     * times before 05:00 belong to the previous calendar day.
     *
     * @param timeUtcMs a utc time
     * @return a utc milliseconds based on the calendar's timezone
     */
    public long getPreviousDayStart(long timeUtcMs)
    {
        // Example: 03:00 on the 10th is period 0, so the result is 05:00 on the 9th, while 12:00
        // or 20:00 on the 10th both give 05:00 on the 10th.
        Calendar calendar = m_calendar;
        calendar.setTimeInMillis(timeUtcMs);
        int dayNightPeriod = getDayNightPeriod(calendar);
        if (dayNightPeriod == DAYNIGHT_HOUR_TO_HOUR_PREVIOUS_CALENDARDAYS_NIGHT)
        {
            // Calendar.add rolls across month and year boundaries, so the day is stepped back
            // before the hour is set.
            calendar.add(Calendar.DATE, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, STARTING_HOUR_OF_DAY);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Example: 12:00 gives 05:00 the same day, 20:00 gives 17:00 the same day, and 03:00 gives
     * 17:00 on the previous day, when that night began.
     */
    public long getPeriodStart(long atUtcMs)
    {
        Calendar calendar = m_calendar;
        calendar.setTimeInMillis(atUtcMs);
        int dayNightPeriod = getDayNightPeriod(calendar);
        switch (dayNightPeriod)
        {
            case DAYNIGHT_HOUR_TO_HOUR_DAY:
            {
                calendar.set(Calendar.HOUR_OF_DAY, STARTING_HOUR_OF_DAY);
            }
            break;
            case DAYNIGHT_HOUR_TO_HOUR_DAY_CALENDARDAYS_NIGHT:
            {
                calendar.set(Calendar.HOUR_OF_DAY, ENDING_HOUR_OF_DAY);
            }
            break;
            case DAYNIGHT_HOUR_TO_HOUR_PREVIOUS_CALENDARDAYS_NIGHT:
            {
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, ENDING_HOUR_OF_DAY);
            }
            break;
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 0 during the day window and 1 at night.
     */
    public int getNightFlag(long timeUtcMs)
    {
        return isDaytime(timeUtcMs) ? 0 : 1;
    }

    /**
     * True for local hours 5 through 16; 17:00 is already night.
     */
    public boolean isDaytime(long timeUtcMs)
    {
        final Calendar calendar = m_calendar;
        calendar.setTimeInMillis(timeUtcMs);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        return STARTING_HOUR_OF_DAY <= hourOfDay
                && hourOfDay < ENDING_HOUR_OF_DAY;
    }

    /**
     * Changes the zone for every later call on this instance, including ones that take a time
     * already converted elsewhere.
     */
    public void setTimeZone(TimeZone timeZone)
    {
        m_calendar.setTimeZone(timeZone);
    }
}
