package app.account.sync;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import timber.log.Timber;

/**
 Utility class for formatting dates in UTC and parsing ISO 8601 date strings.
 */
public abstract class DateParser
{
    /** Returns a date formatter that formats strings according to the "UTC" time zone. */
    public static DateFormat createUtcFormat(String formatString)
    {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // Locale.US keeps the output independent of the device locale. SimpleDateFormat is not
        // thread-safe, so keep each returned instance to one thread.
        DateFormat format = new SimpleDateFormat(formatString, Locale.US);
        format.setTimeZone(utc);
        return format;
    }

    /** Returns the time format with millisecond resolution and Zulu. */
    public static DateFormat createMillisecondFormat()
    {
        return createUtcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    /** Returns the time format with second resolution and Zulu. */
    public static DateFormat createSecondFormat()
    {
        return createUtcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    private static final int PARSE_DATE_INCLUDE_MILLISECONDS = 0x1;
    private static final int PARSE_DATE_DEFAULT = PARSE_DATE_INCLUDE_MILLISECONDS;

    /**
     Parses the specified ISO 8601 date string, including fractional seconds.
     @param dateTimeString to be parsed.
     @return the Date representation of the string or null.
     */
    public static Date parseDate(String dateTimeString)
    {
        return parseDateWithFlags(dateTimeString, PARSE_DATE_DEFAULT);
    }

    // Parses an ISO 8601 date string, ignoring any fractional seconds.
    public static Date parseDateWithoutMillis(String dateTimeString)
    {
        // Flags of 0 drop fractional seconds, so ".750" yields millisecond 0.
        return parseDateWithFlags(dateTimeString, 0);
    }

    /** Date Pattern to extract data from a DateTime value as defined by ISO8601. */
    private static final Pattern s_datePattern = Pattern.compile(
        "([0-9]{4})-?([0-9]{2})-?([0-9]{2})[T\\s]([0-9]{2}):?([0-9]{2}):?([0-9]{2})?(\\.[0-9]+)?(Z|([+-]([0-9]{2}):?([0-9]{2})))");

    public static Date parseDateWithFlags(String dateTimeString, int flags)
    {
        // Null input returns null without logging.
        if(dateTimeString == null)
        {
            return null;
        }

        try
        {
            Matcher m = s_datePattern.matcher(dateTimeString);

            // find, not matches, so the date may sit inside a longer string and the surrounding
            // text is ignored.
            if(!m.find())
            {
                Timber.w("Invalid or unexpected date format: %s", dateTimeString);
                return null;
            }

            int year = Integer.parseInt(m.group(1));
            int month = Integer.parseInt(m.group(2));
            int day = Integer.parseInt(m.group(3));
            int hour = Integer.parseInt(m.group(4));
            int minute = Integer.parseInt(m.group(5));

            int second;
            int millisecond;

            String secondsStr = m.group(6);
            if(secondsStr != null)
            {
                second = Integer.parseInt(secondsStr);
            }
            else
            {
                second = 0;
            }

            // the seconds are optional; msec are only used if seconds are present
            if(secondsStr == null || (flags & PARSE_DATE_INCLUDE_MILLISECONDS) == 0)
            {
                millisecond = 0;
            }
            else
            {
                // grab the optional millisecond value
                String millisecondStr = m.group(7);
                if(millisecondStr != null)
                {
                    // Prefixing "0" turns ".5" into 0.5, i.e. 500 ms; digits past three are
                    // truncated, so ".1234" gives 123.
                    millisecond = (int)(Double.parseDouble("0" + millisecondStr) * 1000);
                }
                else
                {
                    millisecond = 0;
                }
            }

            int timezoneOffset = 0;
            String timezoneStr = m.group(8);
            // Group 8 is either "Z" or a signed offset, so a length above one means an offset.
            if(timezoneStr.length() > 1)
            {
                int offset_hours = Integer.parseInt(m.group(10));
                int offset_minutes = Integer.parseInt(m.group(11));

                if(offset_hours > 23 || offset_minutes > 59)
                {
                    Timber.w("Invalid or unexpected date format (bad time zone offset): %s", dateTimeString);
                    return null;
                }

                timezoneOffset = offset_hours * 60 + offset_minutes;

                if(timezoneStr.startsWith("-"))
                {
                    // The sign applies to hours and minutes together, e.g. -05:30 gives -330.
                    timezoneOffset = timezoneOffset * -1;
                }
            }
            else if(timezoneStr.compareTo("Z") != 0)
            {
                Timber.w("Invalid or unexpected date format (bad time zone): %s", dateTimeString);
                return null;
            }

            if(month < 1 || month > 12 || day < 1 || day > 31 || hour < 0 || hour > 24
               || minute < 0 || minute > 59 || second < 0 || second > 59)
            {
                Timber.w("Invalid or unexpected date format (out of range value): %s", dateTimeString);
                return null;
            }

            TimeZone utc = TimeZone.getTimeZone("UTC");
            GregorianCalendar calendar = new GregorianCalendar(utc, Locale.US);
            // Relies on the calendar's default leniency to roll minutes over, e.g. 10:00+05:30
            // gives minute 0 - 330 = -330, which becomes 04:30 UTC.
            calendar.set(year, month - 1, day, hour, minute - timezoneOffset, second);
            calendar.set(Calendar.MILLISECOND, millisecond);

            return calendar.getTime();
        }
        catch(Exception ex)
        {
            // Any parse failure, e.g. an integer out of range, returns null instead of throwing.
            Timber.w("Failed to Parse DateTime String: %s", dateTimeString);
            return null;
        }
    }
}
