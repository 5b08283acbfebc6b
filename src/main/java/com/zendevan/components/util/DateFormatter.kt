package com.zendevan.components.util

import android.content.Context
import android.content.res.Resources
import android.icu.text.MessageFormat
import android.text.format.DateUtils
import com.zendevan.earthmate.R
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Utility class that can format dates in various styles.
 *
 * @param context Context used to format the date.
 */
class DateFormatter(private val context: Context) {
    /** Used to determine length of the date format output.  SHORT is more condensed. */
    enum class FormatLength {
        SHORT,
        LONG,
    }

    /** Formatting styles depending on the age of the date. */
    enum class Style {
        TIME, // HH:MM
        RECENT, // Yesterday
        DAY, // Wed
        MONTH, // Jan 2
        YEAR, // Jun 5, 2015
    }

    enum class PreciseStyle {
        RECENT, // less than a minute
        MINUTE, // 1 minute ago
        MINUTES, // 2 minutes ago
        HOUR, // 1 hour ago
        HOURS, // 2 hours ago
        DAY, // 1 day ago
        DAYS, // 2 days ago
    }

    companion object {
        fun dayOfYear(calendar: Calendar): Int = calendar.get(Calendar.DAY_OF_YEAR)

        fun year(calendar: Calendar): Int = calendar.get(Calendar.YEAR)

        /**
         * Uses the default time zone, so day and year boundaries follow the device's settings.
         */
        fun toCalendar(timestamp: Date): Calendar = Calendar.getInstance().apply { timeInMillis = timestamp.time }

        /**
         * Format a date, relative to the current time.
         *
         * @param date The date to format.
         * @param resources Resources used to retrieve the string.
         * @return A formatted string.
         */
        fun formatLastChecked(
            date: Date,
            dateFormatter: DateFormatter,
            resources: Resources,
        ): String {
            val currentTime = System.currentTimeMillis()
            val then = date.time
            // Time is read here and again separately above; a second boundary can fall between the
            // two reads.
            val style = dateFormatter.preciseStyleBetween(then, System.currentTimeMillis())
            // Never below 1, so plural lookups never get a zero count.
            val relCount = dateFormatter.relativeCount(then, currentTime, style)
            return when (style) {
                PreciseStyle.RECENT ->
                    resources.getString(
                        R.string.label_messages_last_checked,
                        resources.getString(R.string.label_less_than_one_minute),
                    )
                PreciseStyle.MINUTE, PreciseStyle.MINUTES ->
                    resources.getString(
                        R.string.label_messages_last_checked,
                        resources.getString(R.string.label_minutes_ago, relCount.toString()),
                    )
                PreciseStyle.HOUR, PreciseStyle.HOURS ->
                    resources.getString(
                        R.string.label_messages_last_checked,
                        resources.getQuantityString(
                            R.plurals.label_hours_ago,
                            relCount.toInt(),
                            relCount.toString(),
                        ),
                    )
                PreciseStyle.DAY, PreciseStyle.DAYS ->
                    resources.getString(
                        R.string.label_messages_last_checked,
                        resources.getQuantityString(
                            R.plurals.label_days_ago,
                            relCount.toInt(),
                            relCount.toString(),
                        ),
                    )
            }
        }
    }

    /**
     * Appends the appropriate day suffix (1st, 2nd, 3rd...) to the product of formatDateTime, in
     * English locale only.
     *
     * @param date The timestamp whose day of month is used as the suffix.
     * @param formattedDateWithoutSuffix The output from android's formatDateTime for the datetime
     * format of your choice.
     * @return The formatted date with the day suffix appended.
     */
    fun insertDaySuffix(date: Date, formattedDateWithoutSuffix: String): String =
        if (isEnglishLocale()) {
            // Only the day-of-month digits are rewritten, e.g. 5 becomes the ordinal "5th".
            val calendar = Calendar.getInstance().apply { time = date }
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

            val dateCutToDayNumberWithSuffix =
                MessageFormat("{0,ordinal}", Locale.getDefault()).format(
                    arrayOf(dayOfMonth),
                )
            val dateCutToDayNumber = dayOfMonth.toString()

            // replace the day number with its ordinal form
            var dateStr = formattedDateWithoutSuffix.replaceFirst(dateCutToDayNumber, dateCutToDayNumberWithSuffix)

            // remove the first comma if there are two
            val firstCommaCount = dateStr.count { it == ',' }
            // Exactly two commas drops the first, e.g. "Wed, Sep 5th, 2014" becomes "Wed Sep 5th,
            // 2014".
            if (firstCommaCount == 2) {
                val beforeFirstComma = dateStr.substring(0, dateStr.indexOf(","))
                val afterFirstComma = dateStr.substring(dateStr.indexOf(",") + 1)
                dateStr = beforeFirstComma + afterFirstComma
            }
            dateStr
        } else {
            formattedDateWithoutSuffix
        }

    /**
     * Format a date for display.
     *
     * @param date The date to format.
     * @return A string representation of the date.
     */
    fun formatDate(date: Date): String = formatByStyle(date, styleBetween(date, Date()), FormatLength.LONG)

    /**
     * Format a date by Style.
     *
     * @param date The date to format.
     * @param style The Style to use when formatting.
     * @param length Whether to use the short or long form of the format.
     * @return A string representation of the date.
     */
    fun formatByStyle(
        date: Date,
        style: Style,
        length: FormatLength,
    ): String =
        when (style) {
            DateFormatter.Style.TIME -> {
                // just show the time nbsp 4:38pm
                val str = DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_TIME).nbsEnd()
                when (length) {
                    DateFormatter.FormatLength.SHORT -> str
                    DateFormatter.FormatLength.LONG -> context.getString(R.string.date_time_format_today) + ", " + str
                }
            }
            DateFormatter.Style.RECENT -> {
                // just show yesterday, or for long format, "yesterday at 4:55pm"
                when (length) {
                    DateFormatter.FormatLength.SHORT -> context.getString(R.string.date_time_format_yesterday)
                    DateFormatter.FormatLength.LONG ->
                        DateUtils
                            .getRelativeDateTimeString(
                                context,
                                date.time,
                                DateUtils.HOUR_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                0,
                            ).toString()
                            .nbsEnd()
                }
            }
            DateFormatter.Style.DAY -> {
                // just show the day Wed nbsp 4:38am
                when (length) {
                    DateFormatter.FormatLength.SHORT -> DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_WEEKDAY)
                    DateFormatter.FormatLength.LONG -> DateUtils.formatDateTime(
                        context,
                        date.time,
                        DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME,
                    ).nbsEnd()
                }
            }
            DateFormatter.Style.MONTH -> {
                // just show the month and day e.g. Jan 2
                insertDaySuffix(
                    date,
                    DateUtils.formatDateTime(
                        context,
                        date.time,
                        DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR,
                    ),
                )
            }
            DateFormatter.Style.YEAR -> {
                // show the month, day and year like Sep 5, 2014
                insertDaySuffix(
                    date,
                    DateUtils.formatDateTime(
                        context,
                        date.time,
                        DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR,
                    ),
                )
            }
        }

    /**
     * Returns a number intended to be spoken in a relative sense between [then] and [now].
     * e.g. 2 => "2 hours ago", 1 => "an hour ago"
     */
    fun relativeCount(then: Long, now: Long, style: PreciseStyle): Long {
        val count = elapsedUnits(then, now, style)
        // Clamps the zero counts from rounded-up styles, e.g. 45 s as MINUTE, or 23 h 40 m as DAY,
        // to 1.
        return if (count < 1) 1 else count
    }

    /**
     * High-level format function that chooses the output style automatically.  Recent dates are
     * formatted "smartly", e.g. "4:30pm", or "Yesterday", or "Wednesday".  Dates further in the
     * past are formatted "brief", e.g. "Mar 16", or "Mar 16, 2014".
     *
     * @param date The date to format, e.g. 25-04-2015 15:12
     * @return A string representation of the date.
     */
    fun formatSmart(date: Date): String {
        val style = styleBetween(date, Date())
        // if time is today, then show "short" w/o "today", otherwise show "long", e.g. "yesterday 5:00pm"
        val formatLength = if (style == Style.TIME) FormatLength.SHORT else FormatLength.LONG
        return formatByStyle(date, style, formatLength)
    }

    /**
     * Returns one of [PreciseStyle] based on the difference between now and a date.
     * Use [elapsedUnits] to retrieve the number of units associated with a [PreciseStyle].
     */
    fun preciseStyleBetween(then: Long, now: Long): PreciseStyle {
        // A future timestamp gives a negative diff; all units are then zero or below, so the
        // result is RECENT.
        val diff: Long = now - then

        val days = TimeUnit.MILLISECONDS.toDays(diff)
        val hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(days)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))

        return when {
            // From here on the order matters: each case rounds up into the next larger unit before
            // the plain checks below it run.
            days > 1 -> PreciseStyle.DAYS
            // Exactly one day counts as DAY up to one day and twelve hours; 1 d 13 h rounds to
            // DAYS.
            days == 1L -> if (hours > 12 || (hours == 12L && (minutes > 0 || seconds > 0))) PreciseStyle.DAYS else PreciseStyle.DAY
            // Must precede the hours > 1 check so that 23 h 31 m reads as one day, not 23 hours.
            hours == 23L && (minutes > 30 || (minutes == 30L && seconds > 0)) -> PreciseStyle.DAY
            hours > 1 -> PreciseStyle.HOURS
            // 1 h 31 m rounds up to HOURS; 1 h 30 m stays HOUR.
            hours == 1L -> if (minutes > 30 || (minutes == 30L && seconds > 0)) PreciseStyle.HOURS else PreciseStyle.HOUR
            // 59 m 31 s rounds up to one hour; this check must come before minutes > 1.
            minutes == 59L -> if (seconds > 30) PreciseStyle.HOUR else PreciseStyle.MINUTES
            minutes > 1 -> PreciseStyle.MINUTES
            minutes == 1L -> if (seconds > 30) PreciseStyle.MINUTES else PreciseStyle.MINUTE
            // With no whole minute, 31 s or more already counts as one minute.
            seconds > 30 -> PreciseStyle.MINUTE
            else -> PreciseStyle.RECENT
        }
    }

    /**
     * Returns the number of units in a date difference.
     * Use [preciseStyleBetween] to ascertain the appropriate [PreciseStyle].
     */
    fun elapsedUnits(then: Long, now: Long, style: PreciseStyle): Long {
        val diff = now - then
        return when (style) {
            PreciseStyle.RECENT -> 0
            PreciseStyle.MINUTE -> TimeUnit.MILLISECONDS.toMinutes(diff)
            // Plural styles can be chosen by rounding up, e.g. 1 h 45 m truncates to 1 hour but is
            // HOURS, so the count is raised to 2.
            PreciseStyle.MINUTES -> TimeUnit.MILLISECONDS.toMinutes(diff).coerceAtLeast(2)
            PreciseStyle.HOUR -> TimeUnit.MILLISECONDS.toHours(diff)
            PreciseStyle.HOURS -> TimeUnit.MILLISECONDS.toHours(diff).coerceAtLeast(2)
            PreciseStyle.DAY -> TimeUnit.MILLISECONDS.toDays(diff)
            PreciseStyle.DAYS -> TimeUnit.MILLISECONDS.toDays(diff).coerceAtLeast(2)
        }
    }

    /**
     * Return a Style that represents the type of formatting that should be used to format a date
     * /time range.
     *
     * @param then When the timestamp occurred.
     * @param now The current time.
     * @return Style that should be used to format the date.
     */
    fun styleForCalendars(then: Calendar, now: Calendar): Style =
        when {
            // The year check comes first because day-of-year differences are meaningless across a
            // year boundary; future dates also fall here.
            year(then) != year(now) || then > now -> Style.YEAR
            // Day difference 0 is today, 1 is yesterday, 2 to 6 shows the weekday, and 7 or more
            // shows the month.
            dayOfYear(now) - dayOfYear(then) < 1 -> Style.TIME
            dayOfYear(now) - dayOfYear(then) < 2 -> Style.RECENT
            dayOfYear(now) - dayOfYear(then) < 7 -> Style.DAY
            else -> Style.MONTH
        }

    fun styleBetween(then: Date, now: Date): Style = styleForCalendars(toCalendar(then), toCalendar(now))

    fun isEnglishLocale(): Boolean = Locale.getDefault().language == Locale.ENGLISH.language

    /** Returns a new String with spaces in the last [n] characters replaced with non-breaking spaces */
    fun String.nbsEnd(n: Int = 3) =
        substring(0, (length - n).coerceIn(0..length)) +
            substring((length - n).coerceIn(0..length)).replace(' ', '\u00A0')
}
