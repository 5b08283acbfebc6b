/*
 * Robolectric job tests of the waypoint screens. One test drives creation, editing, listing,
 * undoable swipe deletion, the map and navigation buttons, and deletion while a paired device
 * mirrors each change. The others check every sort radio of the list in portrait and in landscape.
 * NAME_ASCENDING runs both "eachSort…" tests before "waypointIs…" because e sorts before w. The
 * shared sort routine inserts three rows directly into WaypointsDatabase, then for each label
 * builds the list screen twice: once to tap the radio and once to check that the choice was
 * restored.
 */
package com.zendevan.components.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.EditableInfoFieldView;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.sensorcore.iridium.IridiumManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The sort checks take the phone's GPS position, so they run first: after the paired-device test its inReach stays
 * connected in the process (InReachManager) and would be the position source.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapmoreWaypointsJobTest {

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void waypointIsCreatedEditedListedAndDeletedOnThePhoneAndThePairedDevice() throws Exception {
        // Location is on and the device is paired before the app and its services start; the list
        // opens only after the connection poll succeeds.
        MapmoreScreens.locationOn();
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(300234010055555L);
        Application app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class);
        PairingTestSupport.waitFor(() -> IridiumManager.getInstance(app).isConnected());
        WaypointsActivity list = MapmoreScreens.open(WaypointsActivity.class, MapmoreScreens.intents().openWaypoints());
        // With the inReach connected, the app takes its position from the device's GPS.
        device.reportLocation(45.5, -122.6);
        // Idling lets the reported fix reach the app before the new waypoint takes the current
        // position.
        ShadowLooper.idleMainLooper();

        // The new-waypoint action stores a waypoint at the current position and opens its details;
        // the name typed there is saved when the editor's done action fires.
        shadowOf(list).clickMenuItem(R.id.action_new);
        WaypointDetailsActivity details = MapmoreScreens.next(list, WaypointDetailsActivity.class);
        EditText name = ((EditableInfoFieldView) details.findViewById(R.id.wpt_details_edit_name)).getValueView();
        name.setText("Base camp");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A second waypoint at the device's next fix.
        device.reportLocation(45.6, -122.7);
        ShadowLooper.idleMainLooper();
        shadowOf(list).clickMenuItem(R.id.action_new);
        // The second details screen is kept so that its coordinates can be edited below.
        WaypointDetailsActivity second = MapmoreScreens.next(list, WaypointDetailsActivity.class);

        List<Waypoint> stored = WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app());
        assertEquals(2, stored.size());
        assertEquals("Base camp", stored.get(0).getName());
        assertEquals(45.5, stored.get(0).getLatitude(), 1e-6);
        assertEquals(45.6, stored.get(1).getLatitude(), 1e-6);
        int id = stored.get(0).getId();
        // The device receives the new waypoint asynchronously, so the test polls until the
        // device's map holds the same id as the stored row.
        PairingTestSupport.waitFor(() -> device.getWaypoints().containsKey(id));
        assertEquals(45.5, device.getWaypoints().get(id).getLatitude(), 1e-6);

        // Its coordinates edited on its details screen: the editor refuses an invalid latitude.
        second.findViewById(R.id.wpt_details_wpt_coords).performClick();
        second.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        // The coordinate editor is the newest dialog once pending fragment transactions and the
        // main looper have run.
        android.app.AlertDialog editor = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText latitude = editor.findViewById(R.id.coordinateLatEdit);
        // Latitude 95 is beyond 90 N, so the positive button leaves the dialog open; N45 42.000 is
        // 45 + 42/60 = 45.7 degrees, which is then saved to the second waypoint.
        latitude.setText("N95 00.000");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(editor.isShowing());
        latitude.setText("N45 42.000");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(45.7, WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).get(1).getLatitude(), 1e-6);

        // A fresh list screen shows both stored rows; their order is not assumed, so the index of
        // the Base camp row is found from its name text.
        list = MapmoreScreens.open(WaypointsActivity.class, MapmoreScreens.intents().openWaypoints());
        RecyclerView rows = list.findViewById(R.id.waypointsList);
        MapmoreScreens.waitFor(() -> rows.getChildCount() == 2);
        int row = "Base camp".equals(((TextView) rows.getChildAt(0).findViewById(R.id.txtv_wptlist_name)).getText().toString()) ? 0 : 1;
        assertEquals("Base camp", ((TextView) rows.getChildAt(row).findViewById(R.id.txtv_wptlist_name)).getText().toString());

        // The other row swiped away shows Undo, and a tap on Undo brings the row back.
        MapmoreScreens.swipeAndUndo(list, rows, 1 - row, R.id.txtv_wptlist_name, R.id.item_undo_delete_label);

        // Touching the Base camp row opens its details; renaming it to Summit updates the database
        // at once and, after polling, the device's copy under the same id.
        MapmoreScreens.touch(list, rows.getLayoutManager().findViewByPosition(row).findViewById(R.id.txtv_wptlist_name), 0);
        details = MapmoreScreens.next(list, WaypointDetailsActivity.class);
        name = ((EditableInfoFieldView) details.findViewById(R.id.wpt_details_edit_name)).getValueView();
        name.setText("Summit");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Summit", WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).get(0).getName());
        PairingTestSupport.waitFor(() -> "Summit".equals(device.getWaypoints().get(id).getName()));
        assertEquals("Summit", device.getWaypoints().get(id).getName());

        // In landscape each button is scrolled into the window and tapped by a finger.
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.wpt_details_button_show_map));
        // Show on map only starts MapActivity, so the details screen stays open for the next
        // buttons.
        assertEquals(MapActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.wpt_details_button_navigate));
        // Navigate activates a route through the screen's route manager.
        assertTrue(details.m_routeManager.getStatus().isActive());
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.wpt_details_button_delete));

        // Delete finishes the screen; one waypoint stays stored, and the device loses the deleted
        // id once its sync has run.
        assertTrue(details.isFinishing());
        assertEquals(1, WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).size());
        PairingTestSupport.waitFor(() -> !device.getWaypoints().containsKey(id));
        assertFalse(device.getWaypoints().containsKey(id));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void eachSortRadioSortsByItsLabelAndIsRestoredPortrait() {
        // Both orientations share one routine; only the Config qualifiers differ.
        eachSortRadioSortsByItsLabelAndIsRestored();
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void eachSortRadioSortsByItsLabelAndIsRestoredLandscape() {
        eachSortRadioSortsByItsLabelAndIsRestored();
    }

    /**
     * Three waypoints whose names, distances from the phone, creation dates (the newest first) and symbols give four
     * different orders; each radio tapped by a finger lists them by its label's key, and a new start of the screen
     * has the same radio checked and the same order. The position is the phone's own GPS.
     */
    private void eachSortRadioSortsByItsLabelAndIsRestored() {
        MapmoreScreens.locationOn();
        MessagingAppStart.startApp();
        // The three rows are written straight into the database, so no device or screen takes part
        // in creating them; ids 1 to 3 and the fifth values 3, 2, 1 are fixed.
        WaypointsDatabase.runWithDatabase(MapmoreScreens.app(), db -> {
            db.insertWaypoint(new Waypoint(1, "Alpha", 45.3, -122.0, 3, new Date(2_000_000_000_000L), new Date(), false, false, false, false));
            db.insertWaypoint(new Waypoint(2, "Bravo", 45.1, -122.0, 2, new Date(1_000_000_000_000L), new Date(), false, false, false, false));
            db.insertWaypoint(new Waypoint(3, "Charlie", 45.2, -122.0, 1, new Date(3_000_000_000_000L), new Date(), false, false, false, false));
            return null;
        });
        // Expected orders with the phone at 45.0 N: distance lists Bravo (45.1), Charlie (45.2),
        // Alpha (45.3); name is alphabetical; date is newest first, Charlie (3×10^12 ms) before
        // Alpha (2×10^12) before Bravo (10^12); symbol follows the fifth values 1, 2, 3 of
        // Charlie, Bravo and Alpha.
        String[][] orders = {{"Distance", "Bravo", "Charlie", "Alpha"}, {"Name", "Alpha", "Bravo", "Charlie"},
                {"Date", "Charlie", "Alpha", "Bravo"}, {"Symbol", "Charlie", "Bravo", "Alpha"}};
        for (String[] order : orders) {
            // Each label builds a fresh screen; the fix is given after setup, so distances are
            // measured from 45.0, −122.0.
            ActivityController<WaypointsActivity> screen = Robolectric.buildActivity(WaypointsActivity.class, MapmoreScreens.intents().openWaypoints()).setup();
            MapmoreScreens.gpsFix(45.0, -122.0, 1);
            ViewGroup radios = screen.get().findViewById(R.id.wpt_prim_sort_radio_group);
            RadioButton radio = null;
            // Finds the radio whose text equals the label, so the label text itself is the lookup
            // key.
            for (int i = 0; i < radios.getChildCount(); i++) {
                if (order[0].equals(((RadioButton) radios.getChildAt(i)).getText().toString())) radio = (RadioButton) radios.getChildAt(i);
            }
            // The radio must lie inside the visible window before it is touched, as a finger could
            // not reach it otherwise; the label is the failure message.
            assertTrue(order[0], MapmoreScreens.inWindow(screen.get(), radio));
            MapmoreScreens.touch(screen.get(), radio, 0);
            assertTrue(radio.isChecked());
            assertListed(screen.get(), order);
            // The first screen is destroyed before the second is built, so the second must restore
            // the checked radio and the order from outside the destroyed screen.
            screen.pause().stop().destroy();

            screen = Robolectric.buildActivity(WaypointsActivity.class, MapmoreScreens.intents().openWaypoints()).setup();
            MapmoreScreens.gpsFix(45.0, -122.0, 1);
            // The restored choice is read from the checked id of wpt_sort_radio_row and turned
            // back into its label for the comparison.
            int checked = ((RadioGroup) screen.get().findViewById(R.id.wpt_sort_radio_row)).getCheckedRadioButtonId();
            assertEquals(order[0], ((RadioButton) screen.get().findViewById(checked)).getText().toString());
            assertListed(screen.get(), order);
            screen.pause().stop().destroy();
        }
    }

    /**
     * Polls until the visible row names equal the three names after the label; names is cleared on
     * each poll so a partial layout leaves no stale entries, and the final assertion repeats the
     * comparison with the label as its message.
     */
    private static void assertListed(WaypointsActivity screen, String[] order) {
        RecyclerView rows = screen.findViewById(R.id.waypointsList);
        List<String> names = new ArrayList<>();
        MapmoreScreens.waitFor(() -> {
            names.clear();
            for (int i = 0; i < rows.getChildCount(); i++) {
                names.add(((TextView) rows.getLayoutManager().findViewByPosition(i).findViewById(R.id.txtv_wptlist_name)).getText().toString());
            }
            return names.equals(Arrays.asList(order).subList(1, 4));
        });
        assertEquals(order[0], Arrays.asList(order).subList(1, 4), names);
    }
}
