/*
 * Robolectric test that stores two tracking-session rows through the session content provider,
 * opens the tracking screen, and checks its session list and its total view. The rows are written
 * before the screen opens, so the screen starts with them already stored. Each menu click is
 * followed by a waitFor poll because the views are filled after the click returns.
 */
package com.zendevan.components.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoContentProvider;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapmoreTrackingScreensJobTest {

    /**
     * Inserts one row through the app's content resolver; only the total flag, the current flag
     * and the distance vary between rows, while time_total is the same for every row.
     */
    private static void storeSession(boolean isTotal, boolean isCurrent, double meters) {
        ContentValues values = new ContentValues();
        values.put("is_total", isTotal);
        values.put("is_current", isCurrent);
        values.put("distance_total", meters);
        values.put("time_total", 600_000_000_000L);
        MapmoreScreens.app().getContentResolver().insert(TrackingSessionInfoContentProvider.getContentUri(MapmoreScreens.app()), values);
    }

    @Test
    public void trackingScreenListsSessionsAndShowsTripInfo() {
        MapmoreScreens.locationOn();
        storeSession(true, false, 5000.0);
        storeSession(false, true, 1500.0);
        TrackingActivity screen = MapmoreScreens.open(TrackingActivity.class, MapmoreScreens.intents().openTracking());

        shadowOf(screen).clickMenuItem(R.id.menu_tracking_list);
        // Polls until the list view exists and holds both inserted rows, the total one and the
        // current one.
        MapmoreScreens.waitFor(() -> screen.findViewById(android.R.id.list) != null
                && ((ListView) screen.findViewById(android.R.id.list)).getCount() == 2);
        ListView sessions = screen.findViewById(android.R.id.list);
        assertEquals(2, sessions.getCount());

        shadowOf(screen).clickMenuItem(R.id.menu_tracking_total);
        MapmoreScreens.waitFor(() -> screen.findViewById(R.id.text_distance) != null
                && ((TextView) screen.findViewById(R.id.text_distance)).getText().length() > 0);
        // The total view shows the total row's distance in miles: 5000 m / 1609.344 m per mile =
        // 3.107, shown to two places as 3.11; the 1500 m of the current row is not part of this
        // figure.
        TextView distance = screen.findViewById(R.id.text_distance);
        assertEquals("3.11 mi", distance.getText().toString()); // the 5 km of the total row
    }
}
