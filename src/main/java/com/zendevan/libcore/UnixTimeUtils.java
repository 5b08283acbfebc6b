/*
 * Converts between int Unix seconds and Date, mapping 0 to null and null to 0.
 */
package com.zendevan.libcore;

import android.text.format.DateUtils;

import java.util.Date;

abstract public class UnixTimeUtils {
    public static Date fromUnixTime(int unixTime) {
        // Widening to long before the multiplication keeps the millisecond value from overflowing
        // an int.
        return unixTime == 0 ? null : new Date((long) unixTime * DateUtils.SECOND_IN_MILLIS);
    }

    public static int toUnixTime(Date timestamp) {
        return timestamp == null ? 0 : (int) (timestamp.getTime() / DateUtils.SECOND_IN_MILLIS);
    }
}
