package com.zendevan.components.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.EditableInfoFieldView;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapmoreWaypointsJobTest {

    @Test
    public void waypointIsCreatedEditedListedAndDeleted() {
        MapmoreScreens.locationOn();
        WaypointsActivity list = MapmoreScreens.open(WaypointsActivity.class, MapmoreScreens.intents().openTimeline());
        MapmoreScreens.gpsFix(45.5, -122.6, 0);

        shadowOf(list).clickMenuItem(R.id.action_new);
        WaypointDetailsActivity details = MapmoreScreens.next(list, WaypointDetailsActivity.class);
        EditText name = ((EditableInfoFieldView) details.findViewById(R.id.wpt_details_edit_name)).getValueView();
        name.setText("Base camp");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        List<Waypoint> stored = WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app());
        assertEquals(1, stored.size());
        assertEquals("Base camp", stored.get(0).getName());
        assertEquals(45.5, stored.get(0).getLatitude(), 1e-6);

        list = MapmoreScreens.open(WaypointsActivity.class, MapmoreScreens.intents().openTimeline());
        RecyclerView rows = list.findViewById(R.id.waypointsList);
        MapmoreScreens.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Base camp", ((TextView) rows.getChildAt(0).findViewById(R.id.txtv_wptlist_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.item_regular_layout).performClick();
        details = MapmoreScreens.next(list, WaypointDetailsActivity.class);
        details.findViewById(R.id.wpt_details_button_delete).performClick();

        assertTrue(details.isFinishing());
        assertTrue(WaypointsDatabase.loadVisibleWaypoints(MapmoreScreens.app()).isEmpty());
    }
}
