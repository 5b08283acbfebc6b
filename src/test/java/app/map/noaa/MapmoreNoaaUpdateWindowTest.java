/*
 * Tests NoaaUpdateWindow built over MapPreferences, which is backed by a private "map"
 * SharedPreferences file of the Robolectric application. One test covers whether a weekly notice
 * falls outside the current week of the window, measured from the window's start. The other covers
 * when map connections decorated as NOAA charts need a refresh, given the time of the last
 * refresh.
 */
package app.map.noaa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.mapengine.MapDataConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapmoreNoaaUpdateWindowTest {

    /**
     * One day in milliseconds, used to place test times a whole number of days after the window
     * start.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private NoaaUpdateWindow m_window;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        m_window = new NoaaUpdateWindow(new MapPreferences(app, app.getSharedPreferences("map", Context.MODE_PRIVATE)));
    }

    private static MapDataConnection connection(String decoration) {
        // The same decoration goes into both matching constructor arguments, and null gives a
        // connection with no decoration.
        return new MapDataConnection("key", "name", "driver", "package", decoration, decoration, "/maps", true);
    }

    @Test
    public void noticeIsDueOncePerWeekOfTheWindow() {
        long start = m_window.getWindowStart().getTime();
        // Ten days after the start falls in the window's second week, which runs from day 7 to day
        // 14.
        Date tenDaysIn = new Date(start + 10 * DAY);

        // A last notice on day 8 is in the same week as day 10, so nothing is due. Day 6 is in the
        // week before and day 15 is in the week after, so both lie outside the boundary.
        assertFalse(m_window.isOutsideWeekBoundary(tenDaysIn, start + 8 * DAY));
        assertTrue(m_window.isOutsideWeekBoundary(tenDaysIn, start + 6 * DAY));
        assertTrue(m_window.isOutsideWeekBoundary(tenDaysIn, start + 15 * DAY));
    }

    @Test
    public void onlyNoaaChartsNeedADailyRefresh() {
        MapDataConnection[] noaa = {connection("Topo"), connection("noaa charts")};
        MapDataConnection[] others = {connection("Topo"), connection(null)};
        long now = System.currentTimeMillis();

        // A last refresh of 0, or one from 40 days ago, needs a refresh. A refresh made just now
        // does not.
        assertTrue(m_window.needsNoaaRefresh(noaa, 0L));
        assertFalse(m_window.needsNoaaRefresh(noaa, now));
        assertTrue(m_window.needsNoaaRefresh(noaa, now - 40 * DAY));
        // The same weekday of another week in this month is another day.
        Calendar sameWeekday = Calendar.getInstance();
        // Moves back a week when the day of the month is above 7, otherwise forward a week, so the
        // date stays in this month. For example, the 20th becomes the 13th and the 3rd becomes the
        // 10th.
        sameWeekday.add(Calendar.DAY_OF_MONTH, sameWeekday.get(Calendar.DAY_OF_MONTH) > 7 ? -7 : 7);
        assertTrue(m_window.needsNoaaRefresh(noaa, sameWeekday.getTimeInMillis()));
        // With no connection decorated like "noaa charts", even a last refresh of 0 needs no
        // refresh.
        assertFalse(m_window.needsNoaaRefresh(others, 0L));
    }
}
