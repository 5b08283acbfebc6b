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
        map.getProjection().deproject(120, 100, tapped);

        MapScreenTestSupport.tap(map, 120, 100);
        MapScreenTestSupport.tap(map, 120, 100);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the pick dialog opens on a tap of the pin", dialog);
        ListView actions = dialog.getListView();
        String createWaypoint = activity.getString(R.string.quick_action_title_create_waypoint);
        int position = 0;
        while (!MapScreenTestSupport.texts(actions.getAdapter().getView(position, null, actions)).contains(createWaypoint)) {
            position++;
        }
        actions.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();

        List<Waypoint> stored = WaypointsDatabase.loadVisibleWaypoints(activity);
        assertEquals(1, stored.size());
        assertEquals(tapped.getLatitude(), stored.get(0).getLatitude(), 1e-4);
        assertEquals(tapped.getLongitude(), stored.get(0).getLongitude(), 1e-4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().contains("Waypoint")) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the new waypoint's screen opens", next);

        // back on the map, the waypoint is drawn there
        controller.pause().resume();
        MapScreenTestSupport.settle(map);
        assertTrue(MapScreenTestSupport.annotatedAt(activity, stored.get(0).getLatitude(), stored.get(0).getLongitude()));
    }
}
