/*
 * Static helpers that turn raw weather values into the small indices used elsewhere: wind speed
 * buckets, percent levels, and request, severity and icon-group codes. Condition values are bit
 * sets; CONDITION_PRIORITY_ORDER fixes which single bit wins and the order in which set bits are
 * listed. The class also computes a feels-like temperature and picks a TimeZone matching a
 * reported UTC offset.
 */
package com.zendevan.components.weather;

import com.zendevan.libcore.TemperatureUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class WeatherUtils
{
    public static int toBucketIndex(Integer kph)
    {
        // Null maps to 13, a bucket the icon mappers skip explicitly; otherwise inclusive upper
        // bounds pick 0 to 12. E.g. 30 kph is above 28 and at most 38, so 5, and anything over 117
        // is 12.
        if(kph == null)   return 13;
        else if(kph <= 1) return 0;
        else if(kph <= 5) return 1;
        else if(kph <= 11) return 2;
        else if(kph <= 19) return 3;
        else if(kph <= 28) return 4;
        else if(kph <= 38) return 5;
        else if(kph <= 49) return 6;
        else if(kph <= 61) return 7;
        else if(kph <= 74) return 8;
        else if(kph <= 88) return 9;
        else if(kph <= 102) return 10;
        else if(kph <= 117) return 11;
        else return 12;
    }
    private static final double WIND_CHILL_C0 = 13.12;
    private static final double WIND_CHILL_C1 = 0.6215;
    private static final double WIND_CHILL_C2 = 11.37;
    private static final double WIND_CHILL_C3 = 0.3965;
    private static final double WIND_CHILL_WIND_SPEED_POW = 0.16;
    private static final int WIND_CHILL_MIN_WIND_SPEED_KPH = 8;    // 4.97096 mph
    private static final int WIND_CHILL_MAX_TEMP_C = 10;           // 50.0 F
    private static final double HEAT_IDX_MIN_TEMP_C = 26.6;        // 80.0 F
    private static final int HEAT_IDX_MIN_HUMIDITY = 40;
    private static final double[] HEAT_IDX_C = new double[] {
            -42.379, 2.04901523, 10.14333127, -0.22475541,
            -0.00683783, -0.05481717, 0.00122874, 0.00085282, -0.00000199
    };

    /**
     * Wind chill needs 10 °C or below and wind strictly above 8 kph; e.g. 0 °C at 20 kph gives
     * 13.12 − 1.615 × 11.37 ≈ −5.2 °C, tagged 1. The heat branch needs at least 26.6 °C and
     * humidity of at least 40 and is tagged 2. The two ranges cannot overlap, and outside both the
     * input comes back unchanged with tag 0.
     */
    public static Temperature toFeelsLikeTemperature(double temperatureC, Double windSpeedKph, Integer humidity)
    {
        Temperature result = null;
        if(temperatureC <= WIND_CHILL_MAX_TEMP_C && windSpeedKph != null && windSpeedKph > WIND_CHILL_MIN_WIND_SPEED_KPH)
        {
            result = new Temperature(temperatureC,
                    temperatureC * WIND_CHILL_C1 + WIND_CHILL_C0 +
                            Math.pow(windSpeedKph, WIND_CHILL_WIND_SPEED_POW) * (temperatureC * WIND_CHILL_C3 - WIND_CHILL_C2), 1);
        }
        else if(temperatureC >= HEAT_IDX_MIN_TEMP_C && humidity != null && humidity >= HEAT_IDX_MIN_HUMIDITY)
        {
            // The heat polynomial is evaluated in Fahrenheit and converted back, since its
            // coefficients expect Fahrenheit input.
            double temperatureF = TemperatureUtils.celsiusToFahrenheit(temperatureC);
            double tempTimesHumidity = temperatureF * humidity;
            double temperatureF2 = temperatureF * temperatureF;
            double humidity2 = humidity * humidity;
            double feelsLikeInFahrenheit =
                    HEAT_IDX_C[0] + HEAT_IDX_C[1] * temperatureF + HEAT_IDX_C[2] * humidity +
                            HEAT_IDX_C[3] * tempTimesHumidity + HEAT_IDX_C[4] * temperatureF2 +
                            HEAT_IDX_C[5] * humidity2 + HEAT_IDX_C[6] * temperatureF2 * humidity +
                            HEAT_IDX_C[7] * tempTimesHumidity * humidity +
                            HEAT_IDX_C[8] * temperatureF2 * humidity2;
            double feelsLikeInCelsius = TemperatureUtils.fahrenheitToCelsius(feelsLikeInFahrenheit);
            result = new Temperature(temperatureC, feelsLikeInCelsius, 2);
        }
        if(result == null)
        {
            result = new Temperature(temperatureC, temperatureC, 0);
        }
        return result;
    }

    /**
     * Ascending single bits; a lower bit outranks a higher one in getHighestPriorityCondition, and
     * getConditionList emits set bits in this order.
     */
    private static final List<Integer> CONDITION_PRIORITY_ORDER = Arrays.asList(
            1,
            2,
            4,
            8,
            16,
            32,
            64,
            128,
            256,
            512,
            1024,
            2048,
            4096,
            8192,
            16384
    );
    /**
     * Bit 31 is not in the list and is returned only when no listed bit is set; bits 32768 through
     * 2^30 are not checked, so a value made only of them gives 0.
     */
    public static int getHighestPriorityCondition(int conditionValue)
    {
        for(int priorityValue : CONDITION_PRIORITY_ORDER)
        {
            if((priorityValue & conditionValue) != 0)
                return priorityValue;
        }
        if((conditionValue & 0x80000000) != 0)
            return 0x80000000;
        return 0;
    }

    /**
     * Codes 1 to 3 collapse to 1, 100 to 106 to 2, and everything else to 0, including 4, which is
     * also logged at debug level.
     */
    public static int toRequestStatus(int requestStatus)
    {
        switch(requestStatus)
        {
            case 1:
            case 2:
            case 3:
                return 1;

            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
                return 2;

            case 4:
                timber.log.Timber.d("Unexpected received status %d", requestStatus);
                //Falls through
            default:
                return 0;
        }
    }

    /**
     * Codes 1 to 4 shift down to 0 to 3; any other value, 0 included, gives 4.
     */
    public static int toSeverityIndex(int visibility)
    {
        switch(visibility)
        {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            default: return 4;
        }
    }

    /**
     * Remaps 1 to 6 in a fixed non-sequential order, e.g. 3 to 5 and 6 to 2, and anything else to
     * 6.
     */
    public static int toIconGroup(int precipIndex) {
        switch (precipIndex) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 5;
            case 4: return 3;
            case 5: return 4;
            case 6: return 2;
            default: return 6;
        }
    }

    /**
     * Null when bit 31 is set; otherwise a new list of the listed bits that are set, in priority
     * order and empty if none are. E.g. 40 yields [8, 32].
     */
    public static List getConditionList(int conditionValue) {
        List list = null;
        if((conditionValue & 0x80000000) == 0) {
            list = new ArrayList(2);
            for(int priorityValue : CONDITION_PRIORITY_ORDER) {
                if((priorityValue & conditionValue) != 0)
                    list.add(priorityValue);
            }
        }
        return list;
    }

    /**
     * Thresholds are exclusive: 75 gives 2, 50 gives 1, and 25 or less, negatives included, gives
     * 0.
     */
    public static int toPercentLevel(int percent) {
        if(percent > 75)
            return 3;
        if(percent > 50)
            return 2;
        if(percent > 25)
            return 1;
        return 0;
    }

    /**
     * Only a single listed bit converts, to its bit position; combined values such as 40, zero and
     * bit 31 all give 15.
     */
    public static int toConditionIndex(int conditionValue)
    {
        switch(conditionValue) {
            case 1: return 0;
            case 2: return 1;
            case 4: return 2;
            case 8: return 3;
            case 16: return 4;
            case 32: return 5;
            case 64: return 6;
            case 128: return 7;
            case 256: return 8;
            case 512: return 9;
            case 1024: return 10;
            case 2048: return 11;
            case 4096: return 12;
            case 8192: return 13;
            case 16384: return 14;
        }
        return 15;
    }

    /**
     * Keeps the default when no offset is given or when the default already has that offset at
     * timeMillis. Otherwise it returns the first available zone with an exact match. Failing that,
     * it builds a SimpleTimeZone with the requested offset, named after the closest zone found
     * (the earliest one on ties). E.g. 330 minutes becomes 19,800,000 ms.
     */
    public static TimeZone resolveTimeZone(long timeMillis, Integer offsetMinutes, TimeZone defaultTimeZone) {
        if(offsetMinutes != null) {
            int offsetMs = (int)TimeUnit.MINUTES.toMillis(offsetMinutes);
            // getOffset is taken at the given instant, so any daylight-saving shift in effect then
            // is part of the comparison.
            if(offsetMs != defaultTimeZone.getOffset(timeMillis)) {
                String[] availableTimeZoneIds = TimeZone.getAvailableIDs();
                int bestDifference = Integer.MAX_VALUE;
                for(String timeZoneId : availableTimeZoneIds) {
                    TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                    int offset = timeZone.getOffset(timeMillis);
                    if(offset == offsetMs)
                        return timeZone;

                    int difference = offset - offsetMs;
                    if(Math.abs(difference) < bestDifference) {
                        // The parameter doubles as the closest zone so far, whose ID names the
                        // fallback zone built after the loop.
                        defaultTimeZone = timeZone;
                        bestDifference = Math.abs(difference);
                    }
                }
                return new SimpleTimeZone(offsetMs, defaultTimeZone.getID());
            }
        }
        return defaultTimeZone;
    }
}
