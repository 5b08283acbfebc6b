/*
 * Converts between epoch-millisecond Long values and Date objects, passing null through in both
 * directions instead of throwing.
 */
package app.date;

import java.util.Date;

public final class DateConverter
{
    public static final DateConverter INSTANCE = new DateConverter();

    public static final Date toDate(Long value)
    {
        return (value != null) ? new Date(value) : null;
    }

    public static final Long toLong(Date date)
    {
        return (date != null) ? date.getTime() : null;
    }
}
