/*
 * Drives the route screens end to end on a landscape phone, with a location fix source and a bound
 * RouteForegroundService. Three track points and two routes on that track are written to the
 * databases, then the routes list, the details screen and navigation are used in turn. The
 * service's foreground notification and the alert screen are checked along the way, and the
 * route's deletion is checked last. A second test starts navigation on one route after another and
 * checks that the foreground notification stays up.
 */
package com.zendevan.components.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.InfoFieldView;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MapmoreRoutesJobTest {

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void storedRouteIsListedShownAndNavigatedToItsEnd() throws Exception {
        MapmoreScreens.locationOn();
        RouteForegroundService service = MapmoreScreens.boundService(RouteForegroundService.class);
        // Each CSV line is one point of track 7, with a time in epoch seconds, then latitude and
        // longitude; the points run north from 45.0 to 45.02 at 600-second steps.
        MobileTrackManager.getInstance(MapmoreScreens.app()).insertTracksFromCSV(
                "7,1700000000,45.0,-122.0,100,0\n7,1700000600,45.01,-122.0,100,0\n7,1700001200,45.02,-122.0,100,0");
        Date created = new Date(1_700_000_000_000L);
        // Both routes use track 7, so navigating either one heads for its last point at 45.02.
        RoutesDatabase.getInstance(MapmoreScreens.app()).insertRoute(new PlannedRoute(0, "Summit", 7,
                PlannedRoute.TrackSource.Standalone, 45.0, -122.0, created, created, 0xff0000ff, 0xff000000, true, false, false, false));
        RoutesDatabase.getInstance(MapmoreScreens.app()).insertRoute(new PlannedRoute(1, "Ridge", 7,
                PlannedRoute.TrackSource.Standalone, 45.0, -122.0, created, created, 0xff00ff00, 0xff000000, true, false, false, false));

        RoutesActivity list = MapmoreScreens.open(RoutesActivity.class, MapmoreScreens.intents().openRoutes());
        RecyclerView rows = list.findViewById(R.id.routesList);
        // The list fills after the adapter loads from the database, so the test waits for both
        // rows before reading them.
        MapmoreScreens.waitFor(() -> rows.getChildCount() == 2);
        // No position yet: a row shows no bearing.
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.route_bearing)).getText().toString());
        MapmoreScreens.gpsFix(45.0, -122.0, 0);
        // The order of the rows is not fixed, so Summit's index is found from its name, and 1 -
        // row is Ridge's.
        int row = "Summit".equals(((TextView) rows.getChildAt(0).findViewById(R.id.route_name)).getText().toString()) ? 0 : 1;
        assertEquals("Ridge", ((TextView) rows.getChildAt(1 - row).findViewById(R.id.route_name)).getText().toString());

        // Ridge swiped away shows Undo, and a tap on Undo brings its row back.
        MapmoreScreens.swipeAndUndo(list, rows, 1 - row, R.id.route_name, R.id.undo_delete_label);

        // Opening a route's details needs the row to be touched on screen, not an adapter call.
        MapmoreScreens.touch(list, rows.getLayoutManager().findViewByPosition(row).findViewById(R.id.route_name), 0);
        RouteDetailsActivity details = MapmoreScreens.next(list, RouteDetailsActivity.class);
        assertEquals("Summit", ((InfoFieldView) details.findViewById(R.id.field_route_name)).getValueView().getText().toString());
        // A rename stored while the details show (as a sync stores it) is shown at once.
        RoutesDatabase.getInstance(MapmoreScreens.app()).updateRoute(new PlannedRoute(details.getCurrentRoute().getRouteId(), "Summit trail", 7,
                PlannedRoute.TrackSource.Standalone, 45.0, -122.0, created, created, 0xff0000ff, 0xff000000, true, false, false, false));
        // Runs the queued main-thread work so the details screen picks up the stored rename before
        // its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Summit trail", ((InfoFieldView) details.findViewById(R.id.field_route_name)).getValueView().getText().toString());
        assertEquals("Visible on map", ((android.widget.CheckBox) details.findViewById(R.id.route_visible_check)).getText().toString());
        // In landscape the button is scrolled into the window and tapped by a finger.
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.bt_navigate));
        // A first fix near the start, after navigation begins, which is when the service shows its
        // navigation notification.
        MapmoreScreens.gpsFix(45.001, -122.0, 10);

        Notification navigation = shadowOf(service).getLastForegroundNotification();
        assertEquals(MapmoreScreens.app().getString(R.string.notification_mobile_navigation_text),
                shadowOf(navigation).getContentText().toString());

        Thread.sleep(2100); // route alerts wait two seconds (wall clock) after the start
        // This fix is the track's last point at 45.02, so the follower reaches the route's end and
        // starts the alerts screen.
        MapmoreScreens.gpsFix(45.02, -122.0, 20);
        Intent alert = shadowOf(MapmoreScreens.app()).getNextStartedActivity();
        assertEquals(RouteAlertsActivity.class.getName(), alert.getComponent().getClassName());
        MapmoreScreens.open(RouteAlertsActivity.class, alert);
        // Stop on the alert ends the navigation, and its notification with it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Stopping the foreground runs through the service, so the test waits for it before the
        // assertion.
        MapmoreScreens.waitFor(() -> shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isForegroundStopped());

        // Show on map opens the map on the route, and Delete removes it (each scrolled to and tapped).
        shadowOf(details).clearNextStartedActivities();
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.bt_view));
        assertEquals(MapActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.bt_delete));
        assertTrue(details.isFinishing());
        // Summit is gone after Delete, so only Ridge is left among the visible routes.
        assertEquals(1, RoutesDatabase.getInstance(MapmoreScreens.app()).getVisibleRoutes().size());
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void routeNavigatedWhileAnotherRunsKeepsTheNavigationNotification() {
        MapmoreScreens.locationOn();
        RouteForegroundService service = MapmoreScreens.boundService(RouteForegroundService.class);
        MobileTrackManager.getInstance(MapmoreScreens.app()).insertTracksFromCSV(
                "7,1700000000,45.0,-122.0,100,0\n7,1700000600,45.01,-122.0,100,0");
        Date created = new Date(1_700_000_000_000L);
        // Each pass stores a route with its own id (Summit 0, Ridge 1), opens its details and
        // starts navigation from a fix at the track's start.
        for (String name : new String[] {"Summit", "Ridge"}) {
            PlannedRoute route = new PlannedRoute("Summit".equals(name) ? 0 : 1, name, 7,
                    PlannedRoute.TrackSource.Standalone, 45.0, -122.0, created, created, 0xff0000ff, 0xff000000, true, false, false, false);
            RoutesDatabase.getInstance(MapmoreScreens.app()).insertRoute(route);
            RouteDetailsActivity details = MapmoreScreens.open(RouteDetailsActivity.class, MapmoreScreens.intents().getRouteIntent(route));
            MapmoreScreens.gpsFix(45.0, -122.0, 0);
            MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.bt_navigate));
            // The follower in use carries the label of the route most recently started, so Ridge
            // replaces Summit on the second pass.
            assertEquals(name, details.m_routeManager.getStatus().getFollower().getLabel());
        }
        // Switching the navigation to a second route must not stop the service's foreground state.
        assertFalse(shadowOf(service).isForegroundStopped());
    }
}
