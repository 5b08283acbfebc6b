package com.zendevan.components.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapmoreWaypointsJobTest {

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void waypointIsCreatedEditedListedAndDeletedOnThePhoneAndThePairedDevice() throws Exception {
        MapmoreScreens.locationOn();
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(300234010055555L);
        Application app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class);
        PairingTestSupport.waitFor(() -> IridiumManager.getInstance(app).isConnected());
        WaypointsActivity list = MapmoreScreens.open(WaypointsActivity.class, MapmoreScreens.intents().openTimeline());
        // With the inReach connected, the app takes its position from the device's GPS.
        device.reportLocation(45.5, -122.6);
        ShadowLooper.idleMainLooper();

        shadowOf(list).clickMenuItem(R.id.action_new);
        WaypointDetailsActivity details = MapmoreScreens.next(list, WaypointDetailsActivity.class);
        EditText name = ((EditableInfoFieldView) details.findViewById(R.id.wpt_details_edit_name)).getValueView();
        name.setText("Base camp");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A second waypoint at the device's next fix.
        device.reportLocation(45.6, -122.7);
        ShadowLooper.idleMainLooper();
        shadowOf(list).clickMenuItem(R.id.action_new);
        WaypointDetailsActivity second = MapmoreScreens.next(list, WaypointDetailsActivity.class);

        List<Waypoint> stored = WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app());
        assertEquals(2, stored.size());
        assertEquals("Base camp", stored.get(0).getName());
        assertEquals(45.5, stored.get(0).getLatitude(), 1e-6);
        assertEquals(45.6, stored.get(1).getLatitude(), 1e-6);
        int id = stored.get(0).getId();
        PairingTestSupport.waitFor(() -> device.getWaypoints().containsKey(id));
        assertEquals(45.5, device.getWaypoints().get(id).getLatitude(), 1e-6);

        // Its coordinates edited on its details screen: the editor refuses an invalid latitude.
        second.findViewById(R.id.wpt_details_wpt_coords).performClick();
        second.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog editor = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText latitude = editor.findViewById(R.id.coordinateLatEdit);
        latitude.setText("N95 00.000");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(editor.isShowing());
        latitude.setText("N45 42.000");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(45.7, WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).get(1).getLatitude(), 1e-6);

        list = MapmoreScreens.open(WaypointsActivity.class, MapmoreScreens.intents().openTimeline());
        RecyclerView rows = list.findViewById(R.id.waypointsList);
        MapmoreScreens.waitFor(() -> rows.getChildCount() == 2);
        int row = "Base camp".equals(((TextView) rows.getChildAt(0).findViewById(R.id.txtv_wptlist_name)).getText().toString()) ? 0 : 1;
        assertEquals("Base camp", ((TextView) rows.getChildAt(row).findViewById(R.id.txtv_wptlist_name)).getText().toString());

        // The other row swiped away shows Undo, and a tap on Undo brings the row back.
        MapmoreScreens.swipeAndUndo(list, rows, 1 - row, R.id.txtv_wptlist_name, R.id.item_undo_delete_label);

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
        assertEquals(MapActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.wpt_details_button_navigate));
        assertTrue(details.m_routeManager.getStatus().isActive());
        MapmoreScreens.scrollAndTap(details, details.findViewById(R.id.wpt_details_button_delete));

        assertTrue(details.isFinishing());
        assertEquals(1, WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).size());
        PairingTestSupport.waitFor(() -> !device.getWaypoints().containsKey(id));
        assertFalse(device.getWaypoints().containsKey(id));
    }
}
