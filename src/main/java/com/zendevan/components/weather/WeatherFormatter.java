package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendevan.libcore.TemperatureUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * Class used for formatting various weather data points.
 */
public abstract class WeatherFormatter {

    // Values for the minimumRound parameter of formatPrecipitationRange
    static final int PRECIP_ACCUM_MIN_1MM = 0;
    /**
     * Any value other than PRECIP_ACCUM_MIN_1MM behaves like PRECIP_ACCUM_MIN_1CM in
     * formatPrecipitationRange.
     */
    static final int PRECIP_ACCUM_MIN_1CM = 1;

    /**
     * Inches of mercury per millibar. 1013 mb × 0.02953 ≈ 29.91 inHg.
     */
    private static final double MILLIBAR_TO_INHG_FACTOR = 0.02952998751;
    private static final double MILLIBAR_TO_PASCAL_FACTOR = 100;

    // Rounding flags for formatPrecipitationRange
    static final int PRECIP_ACCUM_UNROUNDED = 0;
    /**
     * These are bit flags and may be combined. A value of 3 applies both roundings, over-one
     * first.
     */
    static final int PRECIP_ACCUM_ROUND_OVER_ONE = 1;
    static final int PRECIP_ACCUM_ROUND_QUARTERS_UNDER_ONE = 2;


    
    // Resource name format for precipitation summaries by chance, rate and type
    static final String WEATHER_FORECAST_SUMMARY_STRING_RES_FORMAT_CHANCE_RATE_TYPE =
                    "weather_precipitation_summary_c%01dr%01dp%01d";

    /**
     * Ordered from past to future, with today at 0.
     */
    static final int RELATIVE_DAY_PAST = -2;
    static final int RELATIVE_DAY_YESTERDAY = -1;

    static final int RELATIVE_DAY_TODAY = 0;

    static final int RELATIVE_DAY_TOMORROW = 1;
    static final int RELATIVE_DAY_FUTURE = 2;

    

    /**
     * Flags passed to {@link #formatTemperature(Context, Double, int, int)}.
     */
    public static final int TEMP_FLAG_NONE = 0;
    public static final int TEMP_FLAG_SHOW_UNIT = 1;


    /**
     * Visibilities under 0.1 nautical mile (about 185 m) show this minimum rather than 0.0.
     */
    private static final double VISIBILITY_MIN_THRESHOLD_NM = 0.1;

//<editor-fold defaultstate="collapsed" desc="Format Caches">
    // Shared decimal formats.
    private static final DecimalFormat TWO_SIGNIFICANT_DIGITS = new DecimalFormat("###############.##");
    /**
     * Both patterns drop trailing zeros, so 2.50 formats as 2.5 and 3.0 as 3. DecimalFormat is not
     * synchronized, so these shared instances must not be used from several threads at once.
     */
    private static final DecimalFormat ONE_SIGNIFICANT_DIGIT = new DecimalFormat("###############.#");
    //</editor-fold>



    /**
     * Formats a {@link Double} temperature to an {@link Integer} value in Celsius or Fahrenheit.
     *
     * @param temp Temperature to convert.
     * @param unit Desired temperature unit: 0 for Fahrenheit or 1 for Celsius.
     * @return Converted temperature as an {@link Integer} value.
     */
    public static int convertTemperature(double temp, int unit) {
        // Input is Celsius. 21.5 °C becomes 70.7 °F, which rounds to 71.
        switch (unit) {
            case 0:
                return (int) Math.round(TemperatureUtils.celsiusToFahrenheit(temp));
            case 1:
                return (int) Math.round(temp);
            default:
                throw new IllegalArgumentException("Illegal Temperature Unit (" + unit + ")");
        }
    }



    /**
     * Produces a temperature value formatted for display in
     * various flavors based on the specified unit and flags.
     *
     * @param context Used to create a formatted string.
     * @param temp Temperature value to be formatted.
     * @param unit Desired temperature unit: 0 for Fahrenheit or 1 for Celsius.
     * @param flags Formatting flags - any combination of the {@code TEMP_FLAG} constants.
     */
    public static String formatTemperature(@NonNull Context context, @Nullable Double temp, int unit, int flags) {
        // A null temperature or an unknown unit returns the empty-string resource instead of
        // throwing, unlike convertTemperature.
        if (temp != null) {
            if (unit == 1 || unit == 0) {
                int integerTemp = convertTemperature(temp, unit);
                // If the bit is set display the final temperature unit symbol.
                if((flags & TEMP_FLAG_SHOW_UNIT) != 0) {
                    if(unit == 0) {
                        return context.getString(R.string.weather_temperature_format_f, integerTemp);
                    }
                    return context.getString(R.string.weather_temperature_format_c, integerTemp);
                }
                else {
                    return context.getString(R.string.weather_temperature_format_unitless, integerTemp);
                }
            }
        }
        return context.getString(R.string.empty_string);
    }

    /**
     * Produces a formatted atmospheric pressure value for display.
     *
     * @param context Used to create a formatted string.
     * @param pressure Pressure in millibar.
     * @param unit Desired pressure unit: 0 for inHg, 1 for hPa or 2 for Pa.
     * @return Formatted pressure value.
     */
    public static String formatPressure(@NonNull Context context, @Nullable Integer pressure, int unit) {
        String pressureString;
        // Even with a null pressure, an unknown unit still throws.
        if (pressure == null) {
            if (unit == 0) {
                pressureString = context.getString(R.string.current_weather_pressure_unknown_in);
            }
            else if (unit == 1) {
                pressureString =  context.getString(R.string.current_weather_pressure_unknown_hpa);
            }
            else if (unit == 2) {
                pressureString = context.getString(R.string.current_weather_pressure_unknown_kpa);
            }
            else {
                throw new IllegalArgumentException("Illegal Atmospheric Pressure Unit (" + unit + ")");
            }
        }
        else {
            double pressureConversion = convertPressure(pressure, unit);
            NumberFormat pressureFormat = getPressureFormat(unit);

            if (unit == 0) {
                pressureString =  context.getString(R.string.current_weather_pressure_in,
                        pressureFormat.format(pressureConversion));
            }
            else if (unit == 1) {
                pressureString =  context.getString(R.string.current_weather_pressure_hpa,
                        pressureFormat.format(pressureConversion));
            }
            else if (unit == 2) {
                pressureString =  context.getString(R.string.current_weather_pressure_pa,
                        pressureFormat.format(pressureConversion));
            }
            else {
                throw new IllegalArgumentException("Illegal Atmospheric Pressure Unit (" + unit + ")");
            }
        }
        return pressureString;
    }

    /**
     * Pascals are shown as whole numbers; other units keep up to two fraction digits. Both use the
     * default locale's separators.
     */
    public static NumberFormat getPressureFormat(int unit) {
        NumberFormat pressureFormat;
        if (unit == 2) {
            pressureFormat = NumberFormat.getIntegerInstance();
        }
        else {
            pressureFormat = NumberFormat.getInstance();
            pressureFormat.setMaximumFractionDigits(2);
        }
        return pressureFormat;
    }
    /**
     * Rounds and converts a pressure from millibar to a desired unit value.
     * @param pressure A pressure value in millibar.
     * @param unit Desired pressure unit: 0 for inHg, 1 for hPa or 2 for Pa.
     * @return The rounded millibar value converted into the specified unit.
     */
    public static double convertPressure(double pressure, int unit) {
        if(unit == 0) {
            // Scaling by 100 before rounding keeps two decimals: 1013 mb → 2991.4 → 29.91 inHg.
            double converted = pressure * MILLIBAR_TO_INHG_FACTOR * 100;
            return Math.round(converted) / 100.0;
        }
        else if (unit == 1) {
            // hPa equals millibar, so the value is only rounded to two decimals.
            return (int) Math.round(pressure * 100) / 100.0;
        }
        else if (unit == 2) {
            double converted = pressure * MILLIBAR_TO_PASCAL_FACTOR;
            // 1013 mb → 101300 Pa.
            return Math.round(converted);
        }
        else throw new IllegalArgumentException("Illegal Pressure Unit (" + unit + ")");
    }

    /**
     * Rounds and converts a wind value for a given unit.
     * @param speed A wind speed in kilometers per hour.
     * @param unit Desired unit: 0 for km/h, 1 for mph or 2 for knots.
     * @return The wind value converted into the specified unit.
     */
    public static double convertWindSpeed(double speed, int unit) {
        // Results are whole numbers returned as double. 100 km/h gives 62 mph or 54 knots.
        switch (unit) {
            case 1:
                // Convert from kilometers per hour to miles per hour
                return (int) Math.round(speed * 0.621371);
            case 0:
                return (int) Math.round(speed);
            case 2:
                // Convert from kilometers per hour to knots
                return (int) Math.round(speed * 0.539957);
            default:
                throw new IllegalArgumentException("Illegal Wind Speed Unit (" + unit + ")");
        }
    }

    /**
     * Unit 0 divides by 10, so 25 → 2.5. Unit 1 multiplies by 0.0393701, so 25 → 0.98. Any other
     * unit throws.
     */
    public static double convertPrecipitation(int accumulation, int unit) {
        switch (unit) {
            case 0:
                return accumulation/10.0;
            case 1:
                return accumulation * 0.0393701;
            default:
                throw new IllegalArgumentException("Illegal Precipitation Accumulation Unit (" + unit + ")");
        }
    }

    /**
     * Returns a the precipitation in an accumulation range as a string. If the range is only one value,
     * only that one value will be returned.
     * @param rounding Rounding flags: {@link #PRECIP_ACCUM_ROUND_OVER_ONE} rounds values over one to whole
     *                 numbers, {@link #PRECIP_ACCUM_ROUND_QUARTERS_UNDER_ONE} rounds values between zero
     *                 and one to the nearest quarter.
     * @param minimumRound How to round a range of 0-0 (i.e. actually 0) - options are {@link #PRECIP_ACCUM_MIN_1MM}
     *                     and {@link #PRECIP_ACCUM_MIN_1CM}.
     * @param unit Desired unit: 0 for millimeters or 1 for inches.
     * @return An accumulation range, localized and in the desired units, as a string.
     */
    public static String formatPrecipitationRange(@NonNull Context context, int min, int max, int unit,
                                                  int rounding, int minimumRound) {
        // An inverted range collapses to its minimum. A negative maximum after that gives an empty
        // string.
        if (max < min) {
            max = min;
        }
        if (max < 0) {
            return "";
        }

        double minValue = convertPrecipitation(min, unit);
        double maxValue = convertPrecipitation(max, unit);

        if ((rounding & PRECIP_ACCUM_ROUND_OVER_ONE) !=0) {
            // Only values above 1 are rounded, so 2.6 → 3 while 0.7 is kept.
            minValue = minValue > 1 ? Math.round(minValue) : minValue;
            maxValue = maxValue > 1 ? Math.round(maxValue) : maxValue;
        }

        if ((rounding & PRECIP_ACCUM_ROUND_QUARTERS_UNDER_ONE) != 0) {
            // Only values strictly between 0 and 1 snap to quarters, so 0.3 → 0.25 and 0.9 → 1.0.
            minValue = (minValue > 0 && minValue < 1) ? Math.round(minValue * 4)/4.0 : minValue;
            maxValue = (maxValue > 0 && maxValue < 1) ? Math.round(maxValue * 4)/4.0 : maxValue;
        }

        if (maxValue > 0) {
            NumberFormat precipitationRangeFormat = TWO_SIGNIFICANT_DIGITS;
            String minimum = precipitationRangeFormat.format(minValue);
            String maximum = precipitationRangeFormat.format(maxValue);
            // Zero precipitation.
            if (minValue == 0) {
                // A zero minimum with a positive maximum reads as an "up to" value rather than a
                // range.
                if (unit == 0) {
                    return context.getString(R.string.weather_precipitation_accumulation_0mm_maximum,
                            maximum);
                }
                if (unit == 1) {
                    return context.getString(R.string.weather_precipitation_accumulation_0in_maximum,
                            maximum);
                }
            }
            // Bounds that are equal after rounding show one value instead of a range.
            if (maxValue <= minValue) {

                if (unit == 0) {
                    return context.getString(R.string.weather_precipitation_accumulation_mm, minimum);
                }
                if (unit == 1) {
                    return context.getString(R.string.weather_precipitation_accumulation_in, minimum);
                }
            }

            else {
                maximum = precipitationRangeFormat.format(maxValue);
                if (unit == 0) {
                    return context.getString(R.string.weather_precipitation_accumulation_range_mm,
                            minimum, maximum);
                }
                if (unit == 1) {
                    return context.getString(R.string.weather_precipitation_accumulation_range_in,
                            minimum, maximum);
                }
            }
            throw new IllegalArgumentException("Illegal Precipitation Accumulation (" + unit + ")");

        }

        // When everything rounds to zero, an "up to" bound is shown instead. MIN_1MM uses one
        // unit: 0.1 for unit 0. Quarter rounding floors forty units and divides by 4: 1.0 for unit
        // 0, 0.25 for unit 1. Otherwise it uses ten units: 1 for unit 0, 0.39 for unit 1.
        double minimumMax;
        if (minimumRound == PRECIP_ACCUM_MIN_1MM) {
            minimumMax = convertPrecipitation(1, unit);
        }
        else if ((rounding & PRECIP_ACCUM_ROUND_QUARTERS_UNDER_ONE) != 0){
            minimumMax = Math.floor(convertPrecipitation(40, unit))/4;
        }
        else {
            minimumMax = convertPrecipitation(10, unit);
        }

        String minimumZeroMax = TWO_SIGNIFICANT_DIGITS.format(minimumMax);
        if (unit == 0) {
            return context.getString(R.string.weather_precipitation_accumulation_0mm_maximum, minimumZeroMax);
        }
        return context.getString(R.string.weather_precipitation_accumulation_0in_maximum, minimumZeroMax);

    }


    /**
     * Returns one of the {@code RELATIVE_DAY} constants for the day of the given time relative
     * to the calendar.
     */
    public static int getRelativeDay(Calendar calendar, long midnightOfDateToTestTicks) {
        // Works on a clone so the caller's calendar is not moved. The clone keeps the calendar's
        // time zone, so midnight is local to it. Adding DAY_OF_MONTH follows daylight-saving day
        // lengths.
        Calendar midnightTestingDay = (Calendar)calendar.clone();
        midnightTestingDay.setTimeInMillis(midnightOfDateToTestTicks);
        midnightTestingDay.set(Calendar.HOUR_OF_DAY, 0);
        midnightTestingDay.set(Calendar.MINUTE, 0);
        midnightTestingDay.set(Calendar.SECOND, 0);
        midnightTestingDay.set(Calendar.MILLISECOND, 0);

        // The result places the calendar relative to the tested day. With the calendar at 10:00 on
        // the 5th, ticks on the 5th give 0, ticks on the 6th give -1, and ticks on the 4th give 1.
        if (calendar.before(midnightTestingDay)) {
            midnightTestingDay.add(Calendar.DAY_OF_MONTH, -1);
            if (calendar.before(midnightTestingDay)) {
                return RELATIVE_DAY_PAST;
            }
            return RELATIVE_DAY_YESTERDAY;
        }
        midnightTestingDay.add(Calendar.DAY_OF_MONTH, 1);
        if (calendar.before(midnightTestingDay)) {
            return RELATIVE_DAY_TODAY;
        }
        midnightTestingDay.add(Calendar.DAY_OF_MONTH, 1);
        if (calendar.before(midnightTestingDay)) {
            return RELATIVE_DAY_TOMORROW;
        }
        return RELATIVE_DAY_FUTURE;
    }


    /**
     * Prepares a formatted {@link String} for a day: a relative day name when the day is within
     * one day of the calendar, otherwise the weekday of the calendar's date.
     *
     * @return The string produced by the date formatting operation.
     */
    public static String formatDate(@NonNull Context context, @NonNull Calendar calendar, long ticks) {
        String dateText;
        // Every case other than -1, 0 and 1 formats the weekday of the calendar's own time, not of
        // ticks, in the calendar's time zone.
        switch(getRelativeDay(calendar, ticks)) {
            case RELATIVE_DAY_PAST:
            case RELATIVE_DAY_FUTURE:
            default:
                dateText = DateUtils.formatDateRange(context,
                        new Formatter(new StringBuilder(50),
                                Locale.getDefault()),
                                calendar.getTimeInMillis(),
                                calendar.getTimeInMillis(),
                        DateUtils.FORMAT_SHOW_WEEKDAY,
                        calendar.getTimeZone().getID()).toString();
                break;
            case RELATIVE_DAY_YESTERDAY:
                dateText = context.getString(R.string.tomorrow_full);
                break;
            case RELATIVE_DAY_TODAY:
                dateText = context.getString(R.string.today_full);
                break;
            case RELATIVE_DAY_TOMORROW:
                dateText = context.getString(R.string.yesterday_full);
                break;
        }
        return dateText;
    }

    /**
     * Today gets its own label; every other day wraps the formatDate text.
     */
    public static String formatDayLabel(@NonNull Context context, @NonNull Calendar calendar, long ticks) {
        if (getRelativeDay(calendar, ticks) == RELATIVE_DAY_TODAY) {
            return context.getString(R.string.weather_location_view_day_label_today);
        }
        else {
            String dateText = formatDate(context, calendar, ticks);
            return context.getString(R.string.weather_location_view_day_label_date, dateText);
        }
    }

    /**
     * Rounds and formats a wind value for a given unit.
     * @param speed A wind speed in kilometers per hour.
     * @param unit Desired unit: 0 for km/h, 1 for mph or 2 for knots.
     * @return The formatted wind speed.
     */
    public static String formatWindSpeed(@NonNull Context context, @Nullable Integer speed, int unit) {
        if (speed == null) {
            if (unit == 0) {
                return context.getString(R.string.current_weather_wind_speed_unknown_in);
            }
            if (unit == 1) {
                return context.getString(R.string.current_weather_wind_speed_unknown_mph);
            }
            if (unit == 2) {
                return context.getString(R.string.current_weather_wind_speed_unknown_knots);
            }
            else {
                throw new IllegalArgumentException("Illegal Wind Speed Unit (" + unit + ")");
            }
        }
        else {
            // convertWindSpeed already returns a whole number, so this rounding only narrows it to
            // int.
            int conversion = (int) Math.round(convertWindSpeed(speed, unit));
            if (unit == 0) {
                return context.getString(R.string.current_weather_wind_speed_kmh, conversion);
            }
            if (unit == 1) {
                return context.getString(R.string.current_weather_wind_speed_mph, conversion);
            }
            if (unit == 2) {
                return context.getString(R.string.current_weather_wind_speed_knots, conversion);
            }
            else {
                throw new IllegalArgumentException("Illegal Wind Speed Unit (" + unit + ")");
            }
        }
    }

    /** Prepares a formatted {@link String} with the hour of the source's calendar. */
    public static CharSequence formatHour(@NonNull Context context, @NonNull CalendarSource calendarSource) {
        Calendar ourCal = calendarSource.getCalendar();
        // Follows the device's 24-hour setting, so 14:00 shows as "14" or "2 PM".
        return (DateFormat.is24HourFormat(context)) ?
                DateFormat.format("HH", ourCal) :
                DateFormat.format("h aa", ourCal);
    }

    public static String formatVisibility(Context context, @Nullable Integer visibilityMeters) {
        if (visibilityMeters == null) {
            return context.getString(R.string.current_weather_visibility_unknown);
        }
        // There are 1852 m in a nautical mile, so 5000 m → 2.7 nm.
        double visibility = visibilityMeters / 1852.0;
        if (visibility < VISIBILITY_MIN_THRESHOLD_NM) {
            return context.getString(R.string.current_weather_visibility_minimum_nm,
                    ONE_SIGNIFICANT_DIGIT.format(VISIBILITY_MIN_THRESHOLD_NM));
        }
        else {
            return context.getString(R.string.current_weather_visibility_nm,
                    ONE_SIGNIFICANT_DIGIT.format(visibility));
        }
    }

    /**
     * Rounds and formats a pair of wave height values from and to a given unit value.
     *
     * @param from The lower bound wave height value in millimeters.
     * @param to The higher bound wave height value in millimeters.
     * @param unit Desired length unit: 0 for meters or 1 for feet.
     * @return The wave height range in the specified unit.
     */
    public static String formatWaveHeightRange(@NonNull Context context, int from, int to, int unit) {
        int roundedFrom;
        int roundedTo;

        // Equal bounds round to the nearest value. A true range widens outward with floor and
        // ceil: 1200–1700 mm → 1–2 m.
        if (to == from) {
            roundedFrom = roundedTo = (int) Math.round(convertWaveHeight(from, unit));
        }
        else {
            roundedFrom = (int) Math.floor(convertWaveHeight(from, unit));
            roundedTo = (int) Math.ceil(convertWaveHeight(to, unit));
        }

        // When everything rounds below 1, the text shows a bound of 1. If only the lower end is
        // under 1, the upper end becomes the bound.
        if (roundedTo < 1) {
            if (unit == 0) {
                return context.getString(R.string.weather_range_unit_bounded_mm, 1);
            }
            if (unit == 1) {
                return context.getString(R.string.weather_range_unit_bounded_ft, 1);
            }
        }
        else if (roundedFrom < 1) {
            if (unit == 0) {
                return context.getString(R.string.weather_range_unit_bounded_mm, roundedTo);
            }
            if (unit == 1) {
                return context.getString(R.string.weather_range_unit_bounded_ft, roundedTo);
            }
        }
        else if (roundedFrom == roundedTo) {
            if (unit == 0) {
                return context.getString(R.string.weather_rounded_unit_mm, roundedTo);
            }
            if (unit == 1) {
                return context.getString(R.string.weather_rounded_unit_ft, roundedTo);
            }
        }
        else {
            if (unit == 0) {
                return context.getString(R.string.weather_range_unit_mm, roundedFrom, roundedTo);
            }
            if (unit == 1) {
                return context.getString(R.string.weather_range_unit_ft, roundedFrom, roundedTo);
            }
        }
        throw new IllegalArgumentException("Illegal Wave Height Unit (" + unit + ")");
    }

    /**
     * A convenience method to get a wave height unit localized for display.
     */
    public static String formatWaveHeightUnit(@NonNull Context context, int unit) {
        if (unit == 0) {
            return context.getString(R.string.wave_height_mm);
        }
        if (unit == 1) {
            return context.getString(R.string.wave_height_ft);
        }
        else {
            throw new IllegalArgumentException("Illegal Wave Height Unit (" + unit + ")");
        }
    }


    /**
     * Chance 2, rate 1 and type 3 give "weather_precipitation_summary_c2r1p3". Locale.US keeps
     * ASCII digits. getIdentifier returns 0 when no such string exists.
     */
    public static int getPrecipitationSummaryId(Context context, int chance, int rate, int type) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        String resourceName = String.format(Locale.US,
                WEATHER_FORECAST_SUMMARY_STRING_RES_FORMAT_CHANCE_RATE_TYPE, chance, rate, type);
        int id = resources.getIdentifier(resourceName, "string", packageName);
        return id;

    }

    /**
     * Converts a wave height from millimeters to a given unit.
     *
     * @param waveHeight The wave height value in millimeters.
     * @param unit Desired length unit: 0 for meters or 1 for feet.
     * @return The wave height in the specified unit.
     */
    public static double convertWaveHeight(int waveHeight, int unit) {
        switch (unit) {
            case 0:
                return waveHeight/1000.0;
            case 1:
                // 0.0032808 ft per mm, so 1500 mm → 4.92 ft.
                return waveHeight * 0.0032808;
            default:
                throw new IllegalArgumentException("Illegal Wave Height Unit (" + unit + ")");
        }
    }
}
