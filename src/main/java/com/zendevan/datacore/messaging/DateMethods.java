/*
 * Maps a day-bucketing method code to a one-parameter SQLite SELECT and to the result column name
 * used for it. Both methods throw IllegalArgumentException for any code outside 0..3.
 */
package com.zendevan.datacore.messaging;

/**
 * Abstract Utility Class to provide constants for specifying dates
 *
 */
public abstract class DateMethods {
    public static final int UTC_DAY_START_UTC_SEC = 0;
    public static final int LOCAL_DAY_START_UTC_SEC = 1;
    public static final int LOCAL_DAY_START_LOCAL_SEC = 2;
    public static final int JULIAN_DAY = 3;

    /**
     * Each query binds one millisecond timestamp to ?. Integer division by 1000 turns it into
     * epoch seconds for the 'unixepoch' modifier, and the result is CAST to INTEGER.
     */
    public static String dateMethodSql(int dateMethod) {
        switch (dateMethod) {
            case UTC_DAY_START_UTC_SEC:
                return "SELECT CAST (strftime('%s', datetime(?/1000, 'unixepoch'), 'start of day') AS INTEGER)";

            case LOCAL_DAY_START_UTC_SEC:
                return "SELECT CAST (strftime('%s', datetime(?/1000, 'unixepoch', 'localtime'), 'start of day') AS INTEGER)";
            case LOCAL_DAY_START_LOCAL_SEC:
                return "SELECT CAST (strftime('%s', datetime(?/1000, 'unixepoch', 'localtime', 'start of day')) AS INTEGER)";
            case JULIAN_DAY:
                // %J yields a fractional Julian day number, and the CAST drops the fraction, so
                // 2460000.75 becomes 2460000.
                return "SELECT CAST (strftime('%J', datetime(?/1000, 'unixepoch')) AS INTEGER)";
            default:
                throw new IllegalArgumentException("Unknown date method " + dateMethod);
        }
    }

    public static String dateMethodName(int dateMethod) {
        switch (dateMethod) {
            case UTC_DAY_START_UTC_SEC:
                return "start_of_day_utc";

            // Both local-day methods share one name, so a result column cannot tell them apart.
            case LOCAL_DAY_START_UTC_SEC:
            case LOCAL_DAY_START_LOCAL_SEC:
                return "start_of_day_local";
            case JULIAN_DAY:
                return "day_number";
            default:
                throw new IllegalArgumentException("Unknown date method " + dateMethod);
        }
    }
}
