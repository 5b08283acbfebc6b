/*
 * Tests DateFormatter.formatLastChecked by building a Date that lies a given age before now and
 * comparing the English text it returns. The Config annotation runs the tests with a plain
 * Application, so only the resources and the formatter are involved. The cases pin where each age
 * rounds into minutes, hours and days.
 */
package com.zendevan.components.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The device status screen's "last checked" text rounds the age of the last check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDateFormatterLastCheckedTest {

    private static String lastChecked(long ageMillis) {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        Date checked = new Date(System.currentTimeMillis() - ageMillis);
        return DateFormatter.Companion.formatLastChecked(checked, new DateFormatter(context), resources);
    }

    /**
     * Sums the parts in milliseconds, so ago(0, 1, 40, 0) is 3 600 000 + 2 400 000 = 6 000 000.
     */
    private static long ago(long days, long hours, long minutes, long seconds) {
        return TimeUnit.DAYS.toMillis(days) + TimeUnit.HOURS.toMillis(hours)
                + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds);
    }

    @Test
    public void underHalfAMinuteReadsAsLessThanAMinute() {
        assertEquals("Last checked less than a minute ago", lastChecked(ago(0, 0, 0, 20)));
    }

    @Test
    public void agesRoundUpIntoTheNextUnit() {
        // 59 min 40 s rounds to a whole hour and 1 h 40 min to 2 hours; likewise 23 h 40 min reads
        // as one day.
        assertEquals("Last checked 1 hour ago", lastChecked(ago(0, 0, 59, 40)));
        assertEquals("Last checked 2 hours ago", lastChecked(ago(0, 1, 40, 0)));
        assertEquals("Last checked 1 day ago", lastChecked(ago(0, 23, 40, 0)));
        assertEquals("Last checked 2 days ago", lastChecked(ago(1, 13, 0, 0)));
    }

    @Test
    public void aDayAndAHalfStillReadsAsOneDay() {
        // Days round differently from hours: 1 d 12 h, a day and a half, still reads as 1 day,
        // while 1 d 13 h above reads as 2.
        assertEquals("Last checked 1 day ago", lastChecked(ago(1, 11, 0, 0)));
        assertEquals("Last checked 1 day ago", lastChecked(ago(1, 12, 0, 0)));
    }

    @Test
    public void minutesNeverReadBelowTwoOnceRoundedUp() {
        // 1 min 40 s rounds up to 2 min, while 17 min 5 s stays at 17.
        assertEquals("Last checked 2 min ago", lastChecked(ago(0, 0, 1, 40)));
        assertEquals("Last checked 17 min ago", lastChecked(ago(0, 0, 17, 5)));
    }
}
