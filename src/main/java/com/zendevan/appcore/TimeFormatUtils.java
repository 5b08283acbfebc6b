/*
 * Turns dates, times and second counts into localized display strings using Android's locale-aware
 * formatters and the app's string and plural resources. formatRelativeDate reduces both the date
 * and today to local midnight with startOfDay and minusDays, then picks a format by how many days
 * apart they are. formatDuration walks the time units from longest to shortest and hands the first
 * one that fits to the plural or fractional formatter. The unit list is built once when the class
 * loads and is read-only afterwards.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Formats date, time, and durations in a user-friendly way that can be localized
 */
public abstract class TimeFormatUtils {

  /**
   * Dates strictly earlier than this many days before today get a month/day format instead of a
   * weekday.
   */
  private static final int NUM_DAYS_WEEKDAY_FORMAT = 5;

  /**
   * List of time units in descending (longest to shortest) order
   */
  private static final List<TimeUnit> TIME_UNITS_DESCENDING;
  /**
   * 160 is the no-break space and 32 the ordinary space, used by formatTimeOfDay.
   */
  private static final char NO_BREAK_SPACE = (char) 160;
  private static final char NORMAL_SPACE = (char) 32;

  static {
    // Sorting by the length of one unit in nanoseconds fixes the order regardless of enum
    // declaration order: DAYS, HOURS, MINUTES, SECONDS, MILLISECONDS, MICROSECONDS, NANOSECONDS.
    final TimeUnit[] units = TimeUnit.values();
    Arrays.sort(units, new Comparator<TimeUnit>() {
      @Override
      public int compare(TimeUnit lhs, TimeUnit rhs) {
        final long lhsNanos = lhs.toNanos(1);
        final long rhsNanos = rhs.toNanos(1);

        // descending
        return lhsNanos > rhsNanos ? -1 : lhsNanos == rhsNanos ? 0 : 1;
      }
    });
    // Wrapped as unmodifiable because every formatDuration call shares this one list.
    TIME_UNITS_DESCENDING = Collections.unmodifiableList(Arrays.asList(units));
  }

  // Returns the given date with its time of day set to midnight.
  public static Date startOfDay(Date date)  {
    // GregorianCalendar uses the default time zone, so the result is local midnight, which lets
    // formatRelativeDate compare dates with compareTo.
    GregorianCalendar cal = new GregorianCalendar();
    Date clone = (Date)date.clone();
    cal.setTime(clone);
    cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
    cal.set(GregorianCalendar.MINUTE, 0);
    cal.set(GregorianCalendar.SECOND, 0);
    cal.set(GregorianCalendar.MILLISECOND, 0);
    return cal.getTime();
  }

  /**
   * Format a date to include the abbreviated month and the month day, without the year;
   * e.g. Feb 18
   */
  public static String formatFullDate(Context context, Date date) {

    return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL);
  }

  /**
   * Format a date to include only the month day and year;
   */
  public static String formatMediumDate(Context context, Date date) {
    java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
    return dateFormat.format(date);
  }

  /**
   * Format a date to include the month day and year
   */
  public static String formatTimeOnly(Context context, Date date) {
    // Shows the date with its year and no time of day. The two methods below put it after
    // formatTimeOfDay.
    return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
  }

  public static String formatDateTimeMultiline(Context context, Date date) {
    return formatTimeOfDay(context, date) + "\n" + formatTimeOnly(context, date);
  }

  public static String formatDateTimeInline(Context context, Date date) {
    return formatTimeOfDay(context, date) + " " + formatTimeOnly(context, date);
  }

  /**
   * For example, 5400 is too short for DAYS, and HOURS fits with a remainder, so it gives 1.5
   * fractional hours. 7200 divides evenly and gives 2 plural hours. The first unit that fits wins
   * because the list runs from longest to shortest.
   */
  public static String formatDuration(Context context, long durationInSeconds) {
    for (TimeUnit timeUnit : TIME_UNITS_DESCENDING) {
      final long timeUnitInSeconds = timeUnit.toSeconds(1);
      // units shorter than a second are 0 seconds long and cannot divide the duration
      if (timeUnitInSeconds > 0 && durationInSeconds >= timeUnitInSeconds) {
        final String result;
        if (0 == durationInSeconds % timeUnitInSeconds) {
          result = formatPluralDuration(context, timeUnit, durationInSeconds / timeUnitInSeconds);
        } else {
          final double fractionalDuration = (double) durationInSeconds / timeUnitInSeconds;
          result = formatFractionalDuration(context, timeUnit, fractionalDuration);
        }

        return result;
      }
    }
    // Reached when the duration is under one second, including 0 and negative values.
    return "";
  }

  public static String formatFractionalDuration(Context context, TimeUnit timeUnit, double fractionalDuration) {
    final NumberFormat numberFormat = NumberFormat.getInstance();
    // This limits the output to one decimal place, so 100 seconds, which is 1.666 minutes, prints
    // as 1.7. The NumberFormat follows the default locale's decimal separator.
    numberFormat.setMaximumFractionDigits(1); // show no more than 1 decimal place
    final String formattedFractionalDuration = numberFormat.format(fractionalDuration);

    // Each of TimeUnit's seven constants has its own resource.
    switch (timeUnit) {
      case DAYS:
        return context.getString(R.string.fractional_day_duration, formattedFractionalDuration);
      case HOURS:
        return context.getString(R.string.fractional_hour_duration, formattedFractionalDuration);
      case MINUTES:
        return context.getString(R.string.fractional_minute_duration, formattedFractionalDuration);
      case SECONDS:
        return context.getString(R.string.fractional_second_duration, formattedFractionalDuration);
      case MICROSECONDS:
        return context.getString(R.string.fractional_microsecond_duration, formattedFractionalDuration);
      case MILLISECONDS:
        return context.getString(R.string.fractional_millisecond_duration, formattedFractionalDuration);
      case NANOSECONDS:
        return context.getString(R.string.fractional_nanosecond_duration, formattedFractionalDuration);
      default:
        return "";
    }
  }

  public static String formatPluralDuration(Context context, TimeUnit timeUnit, long duration) {
    final String result;
    switch (timeUnit) {
      case DAYS:
        // The int cast only selects the plural category. The full long value is what gets inserted
        // into the text.
        result = context.getResources().getQuantityString(R.plurals.duration_days, (int) duration, duration);
        break;
      case HOURS:
        result = context.getResources().getQuantityString(R.plurals.duration_hours, (int) duration, duration);
        break;
      case MINUTES:
        result = context.getResources().getQuantityString(R.plurals.duration_minutes, (int) duration, duration);
        break;
      case SECONDS:
        result = context.getResources().getQuantityString(R.plurals.duration_seconds, (int) duration, duration);
        break;
      case MICROSECONDS:
        result = context.getResources().getQuantityString(R.plurals.duration_microseconds, (int) duration, duration);
        break;
      case MILLISECONDS:
        result = context.getResources().getQuantityString(R.plurals.duration_milliseconds, (int) duration, duration);
        break;
      case NANOSECONDS:
        result = context.getResources().getQuantityString(R.plurals.duration_nanoseconds, (int) duration, duration);
        break;
      default:
        result = "";
    }
    return result;
  }

  /**
   * For example, with today as day 0: day 0 shows the time of day, day -1 shows "yesterday", days
   * -2 to -5 show the weekday, and earlier days show the month and day, plus the year if it
   * differs from the current one. Dates after today fall to the medium date format.
   */
  public static String formatRelativeDate(Context context, Date date) {
    Date dateOnly = startOfDay(date);
    Date now = startOfDay(new Date());
    Date yesterday = minusDays(now, 1);

    Date numDaysAgo = minusDays(now, NUM_DAYS_WEEKDAY_FORMAT);

    String result;
    // The comparisons with == 0 work only because both sides went through startOfDay.
    if (dateOnly.compareTo(now) == 0) {
      result = formatTimeOfDay(context, date);
    } else if (dateOnly.compareTo(yesterday) == 0) {
      result = context.getString(R.string.yesterday);
    } else if (dateOnly.compareTo(numDaysAgo) < 0) {

      Calendar calendar = Calendar.getInstance();

      calendar.setTime(dateOnly);
      int dateYear = calendar.get(Calendar.YEAR);

      calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      int currentYear = calendar.get(Calendar.YEAR);

      // Older dates from another year use the medium format, which includes the year. Dates from
      // this year use the month/day format without it.
      if (dateYear != currentYear) {
        result = formatMediumDate(context, dateOnly);
      } else {
        result = formatFullDate(context, date);
      }
    } else if (dateOnly.compareTo(yesterday) < 0) {
      // Reached only for dates 2 to 5 days ago. A date exactly 5 days back is not less than
      // numDaysAgo.
      result = formatWeekdayDate(context, dateOnly);

    } else {
      // Reached only for dates after today.
      result = formatMediumDate(context, dateOnly);
    }

    return result;
  }

  public static String formatTimeOfDay(Context context, Date date) {
    java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);


    // Every normal space becomes a no-break space, so a time such as 9:30 PM cannot wrap between
    // the number and the AM/PM marker. getTimeFormat follows the device's 12/24-hour setting.
    return timeFormat.format(date).replace(NORMAL_SPACE, NO_BREAK_SPACE);
  }

  public static String formatWeekdayDate(Context context, Date date) {
    return DateUtils.formatDateTime(context, date.getTime(),
        DateUtils.FORMAT_SHOW_WEEKDAY);
  }

  public static Date minusDays(Date date, int numDays) {
    // Counts calendar days in the default time zone, so a day with a daylight-saving change
    // still moves local midnight to local midnight.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // A negative numDays moves the date forward.
    calendar.add(Calendar.DAY_OF_MONTH, -numDays);
    return calendar.getTime();
  }
}
