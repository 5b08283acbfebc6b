package com.zendevan.components.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.EditableInfoFieldView;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.iridium.IridiumService;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapmoreWaypointsJobTest {

    @Test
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

        List<Waypoint> stored = WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app());
        assertEquals(1, stored.size());
        assertEquals("Base camp", stored.get(0).getName());
        assertEquals(45.5, stored.get(0).getLatitude(), 1e-6);
        int id = stored.get(0).getId();
        PairingTestSupport.waitFor(() -> device.getWaypoints().containsKey(id));
        assertEquals(45.5, device.getWaypoints().get(id).getLatitude(), 1e-6);

        list = MapmoreScreens.open(WaypointsActivity.class, MapmoreScreens.intents().openTimeline());
        RecyclerView rows = list.findViewById(R.id.waypointsList);
        MapmoreScreens.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Base camp", ((TextView) rows.getChildAt(0).findViewById(R.id.txtv_wptlist_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.item_regular_layout).performClick();
        details = MapmoreScreens.next(list, WaypointDetailsActivity.class);
        name = ((EditableInfoFieldView) details.findViewById(R.id.wpt_details_edit_name)).getValueView();
        name.setText("Summit");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Summit", WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).get(0).getName());
        PairingTestSupport.waitFor(() -> "Summit".equals(device.getWaypoints().get(id).getName()));
        assertEquals("Summit", device.getWaypoints().get(id).getName());

        details.findViewById(R.id.wpt_details_button_delete).performClick();

        assertTrue(details.isFinishing());
        assertTrue(WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).isEmpty());
        PairingTestSupport.waitFor(() -> device.getWaypoints().isEmpty());
        assertTrue(device.getWaypoints().isEmpty());
    }
}
