/*
 * Tests the map layers screen together with the map screen it is opened from. Map folders holding
 * empty image files are made in the app's external maps directory before the map opens. One test
 * then toggles a layer's checkbox and checks the enabled flags in the connection registry. The
 * other adds a connection to that registry by hand and checks the rows that are listed.
 */
package com.zendevan.components.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.MapDataConnection;
import com.zendevan.mapengine.MapStorageUtils;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {

    /**
     * The rule starts the local server before each test and stops it after.
     */
    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    /** The manage-maps menu item: the engine lists its connections and the layers screen opens on them. */
    private static MapDataConnection connection(String name) {
        // Scans the registry's connections in order and returns the first with that name; if none
        // matches, the test fails with the name as the message.
        for (Object each : MapConnectionRegistry.getInstance().getConnections()) {
            MapDataConnection connection = (MapDataConnection) each;
            if (connection.getName().equals(name)) {
                return connection;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void aLayerTurnedOffOnTheLayersScreenIsOffInTheMap() throws Exception {
        File maps = new File(PairingTestSupport.app().getExternalFilesDir(null), MapStorageUtils.getMapsSubdir());
        // Both mkdirs and createNewFile return false when the entry already exists, so these
        // asserts need a fresh directory.
        assertTrue(new File(maps, "topo_us").mkdirs() && new File(maps, "lakes_us").mkdirs());
        assertTrue(new File(maps, "topo_us/topo_us.img").createNewFile() && new File(maps, "lakes_us/lakes_us.img").createNewFile());
        ActivityController<MapActivity> map = MapScreenTestSupport.openMap(m_server);

        ActivityController<ManageMapsActivity> layers = Robolectric.buildActivity(ManageMapsActivity.class, MapScreenTestSupport.openLayers(map.get())).setup();
        assertTrue(connection("lakes_us").getEnabled());
        ListView list = layers.get().findViewById(android.R.id.list);
        // Each row is built fresh with a null convertView and matched by its text, and the
        // checkbox is clicked on the built row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (MapScreenTestSupport.texts(row).contains("lakes_us")) {
                row.findViewById(R.id.map_item_checkbox).performClick();
            }
        }
        // Stopping the layers screen and pausing and resuming the map act as a return to the map;
        // settle then lets both threads finish their queued work.
        layers.pause().stop();
        map.pause().resume();
        MapScreenTestSupport.settle(MapScreenTestSupport.mapView(map.get()));

        Intent again = MapScreenTestSupport.openLayers(map.get());
        assertEquals(false, connection("lakes_us").getEnabled());
        assertEquals(true, connection("topo_us").getEnabled());

        // A finger on a map type's name opens the list of its map files, the type named under the screen's title.
        ManageMapsActivity types = Robolectric.buildActivity(ManageMapsActivity.class, again).setup().get();
        // This is the first row's name view; once it is touched, its text must reappear as the
        // action bar's subtitle.
        TextView name = ((ListView) types.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.map_item_name);
        MapmoreScreens.touch(types, name, 0);
        assertEquals(name.getText().toString(), String.valueOf(types.getSupportActionBar().getSubtitle()));
    }

    /** A map the engine lists with no decoration is listed, under its driver name, beside the others. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void aMapWithNoDecorationIsListedUnderItsDriverName() throws Exception {
        File maps = new File(PairingTestSupport.app().getExternalFilesDir(null), MapStorageUtils.getMapsSubdir());
        assertTrue(new File(maps, "topo_us").mkdirs() && new File(maps, "topo_us/topo_us.img").createNewFile());
        Intent layers = MapScreenTestSupport.openLayers(MapScreenTestSupport.openMap(m_server).get());
        // The connection is added after the layers intent is taken but before that screen is
        // built, so the list it shows includes it; "marine" is the value in its third position.
        MapConnectionRegistry.getInstance().getConnections().add(
                new MapDataConnection("charts", "charts", "marine", "charts", null, "", "charts", true));

        ListView list = Robolectric.buildActivity(ManageMapsActivity.class, layers).setup().get().findViewById(android.R.id.list);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += MapScreenTestSupport.texts(list.getAdapter().getView(i, null, list));
        }
        assertTrue(rows, rows.contains("marine") && rows.contains("topo_us"));
    }
}
