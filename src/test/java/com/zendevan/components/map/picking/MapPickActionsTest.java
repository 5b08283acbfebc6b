/*
 * Drives taps on the open map through the pick flow: the first tap drops a pin, and a second tap
 * on the same point opens a dialog of quick actions. Choosing create waypoint stores a waypoint at
 * the tapped position and opens a waypoint screen. After a pause and resume, the map draws the
 * waypoint, and the same two taps list the position actions followed by the waypoint's name. The
 * rows helper reads each dialog row's first text line, so lists are compared as plain strings.
 */
package com.zendevan.components.map.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GLMapViewTouch;
import com.zendevan.mapengine.GeoPoint;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapPickActionsTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    @Test
    public void aTapDropsAPinAndItsQuickActionCreatesAWaypointThere() throws Exception {
        ActivityController<MapActivity> controller = MapScreenTestSupport.openMap(m_server);
        MapActivity activity = controller.get();
        GLMapViewTouch map = MapScreenTestSupport.mapView(activity);
        GeoPoint tapped = new GeoPoint();
        // Screen point 120,100 is turned into a location first, so the stored waypoint can be
        // checked against the same projection.
        map.getProjection().deproject(120, 100, tapped);

        // The first tap drops the pin; the second, on the same point, opens the pick dialog for
        // it.
        MapScreenTestSupport.tap(map, 120, 100);
        MapScreenTestSupport.tap(map, 120, 100);

        // Takes the most recent dialog shown, which is the pick dialog opened by the second tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the pick dialog opens on a tap of the pin", dialog);
        ListView actions = dialog.getListView();
        String createWaypoint = activity.getString(R.string.quick_action_title_create_waypoint);
        List<String> positionActions = Arrays.asList(createWaypoint, activity.getString(R.string.quick_action_title_new_reference_point),
                activity.getString(R.string.quick_action_title_location_info));
        // No waypoint near yet, and the app's own pin is no pick.
        assertEquals(positionActions, rows(actions));
        // Clicked by its place in the list rather than a fixed index, so the order of actions can
        // change without breaking the click.
        int position = rows(actions).indexOf(createWaypoint);
        actions.performItemClick(null, position, position);
        // Idles the main looper so the work queued by the click runs before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Waypoint> stored = WaypointsDatabase.loadVisibleWaypoints(activity);
        assertEquals(1, stored.size());
        // Latitude and longitude must match the projected point within 1e-4 degrees.
        assertEquals(tapped.getLatitude(), stored.get(0).getLatitude(), 1e-4);
        assertEquals(tapped.getLongitude(), stored.get(0).getLongitude(), 1e-4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Skips other started activities until one whose class name contains Waypoint; null means
        // none was started.
        while (next != null && !next.getComponent().getClassName().contains("Waypoint")) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the new waypoint's screen opens", next);

        // back on the map, the waypoint is drawn there
        controller.pause().resume();
        // Lets the map finish its pending work so the waypoint's annotation is in place before it
        // is checked.
        MapScreenTestSupport.settle(map);
        assertTrue(MapScreenTestSupport.annotatedAt(activity, stored.get(0).getLatitude(), stored.get(0).getLongitude()));

        // a tap there again lists the position actions and the waypoint, each once
        MapScreenTestSupport.tap(map, 120, 100);
        MapScreenTestSupport.tap(map, 120, 100);
        ListView near = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The waypoint row can arrive after the dialog shows, so the test waits for more than the
        // three position actions.
        PairingTestSupport.waitFor(() -> near.getAdapter().getCount() > 3);
        List<String> expected = new ArrayList<>(positionActions);
        expected.add(stored.get(0).getName());
        // The three position actions and then the waypoint's name must each appear exactly once,
        // in that order.
        assertEquals(expected, rows(near));
    }

    /** The first line each row of the pick list shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row's view and keeps only the text before its first newline.
            rows.add(MapScreenTestSupport.texts(list.getAdapter().getView(i, null, list)).split("\n")[0]);
        }
        return rows;
    }
}
