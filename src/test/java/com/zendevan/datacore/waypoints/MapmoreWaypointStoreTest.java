/*
 * Tests of WaypointsDatabase through Robolectric. Each test opens a new database, and a
 * local-broadcast receiver collects every feedback intent the database sends. The tests check
 * three things: that inserts, updates and deletes each produce feedback; that, with nav features
 * on, a hidden waypoint is deleted only when it is synced both to the device and to the web; and
 * that equality and hash survive the upper-cased name being computed.
 */
package com.zendevan.datacore.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapmoreWaypointStoreTest {

    /**
     * Intents arrive in the order the broadcasts are delivered, so an index here matches the order
     * of the database calls.
     */
    private final List<Intent> m_feedback = new ArrayList<>();
    private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            m_feedback.add(intent);
        }
    };
    private Application m_app;
    private WaypointsDatabase m_db;

    @Before
    public void setUp() {
        m_app = RuntimeEnvironment.getApplication();
        // Registered before the database is opened, so feedback from the first call in each test
        // is already caught.
        LocalBroadcastManager.getInstance(m_app).registerReceiver(m_receiver, WaypointsDatabaseFeedback.createAllActionsFilter());
        m_db = new WaypointsDatabase(m_app);
        m_db.open();
    }

    @After
    public void tearDown() {
        m_db.close();
    }

    /**
     * Fixed position and timestamps for every waypoint, so tests vary only the id, name, device
     * sync, web sync and hidden flags.
     */
    private static Waypoint waypoint(int id, String name, boolean syncedDevice, boolean syncedWeb, boolean hidden) {
        Date now = new Date(1_700_000_000_000L);
        return new Waypoint(id, name, 45.5, -122.6, 3, now, now, false, syncedDevice, syncedWeb, hidden);
    }

    @Test
    public void storesEditsAndDeletesAWaypointWithFeedback() {
        m_db.insertWaypoint(waypoint(7, "Camp", false, false, false));
        Waypoint stored = m_db.getVisibleWaypoints().get(0);
        assertEquals("Camp", stored.getName());
        assertEquals(45.5, stored.getLatitude(), 1e-9);

        stored.setName("Base camp");
        // The copy read back from the database, renamed, is written over the stored row, and the
        // list then shows the new name.
        assertTrue(m_db.updateWaypointRecord(stored));
        assertEquals("Base camp", m_db.getVisibleWaypoints().get(0).getName());

        m_db.deleteWaypoint(7);
        assertTrue(m_db.getVisibleWaypoints().isEmpty());

        // Local broadcasts are dispatched on the main looper, so m_feedback stays empty until the
        // looper is idled here.
        ShadowLooper.idleMainLooper();
        // Expects one intent each for the insert, the update and the delete; the third one carries
        // the deleted id, 7.
        assertEquals(3, m_feedback.size());
        assertEquals(Integer.valueOf(7), WaypointsDatabaseFeedback.getWaypointId(m_feedback.get(2)));
    }

    @Test
    public void hiddenWaypointIsDeletedOnlyOnceSyncedEverywhere() {
        // The flag turned on before the hide updates below, under which a hidden waypoint synced
        // both ways is expected to be deleted.
        m_db.setNavFeaturesFlag(true);
        m_db.insertWaypoint(waypoint(1, "Synced", true, true, false));
        m_db.insertWaypoint(waypoint(2, "Not on device", false, true, false));

        // Hides waypoint 1, which is synced to both the device and the web, so its row is expected
        // to go.
        assertTrue(m_db.updateWaypointRecord(waypoint(1, "Synced", true, true, true)));
        // Hides waypoint 2, which is not on the device, so its row stays.
        assertTrue(m_db.updateWaypointRecord(waypoint(2, "Not on device", false, true, true)));

        // Only waypoint 2 remains; it is hidden, which is why hasVisibleWaypointsInDb below is
        // false.
        assertEquals(1, m_db.queryWaypoints(null, null, null).size());
        assertEquals(2, m_db.queryWaypoints(null, null, null).get(0).getId());
        assertFalse(m_db.hasVisibleWaypointsInDb());
    }

    @Test
    public void aWaypointStaysEqualAndFoundInASetOnceItsNameIsUpperCased() {
        m_db.insertWaypoint(waypoint(7, "Camp", false, false, false));
        Waypoint sorted = m_db.getVisibleWaypoints().get(0);
        // The set is built before getUpperName runs, so contains only succeeds if computing the
        // upper-cased name leaves hashCode unchanged.
        Set<Waypoint> set = new HashSet<>(Collections.singleton(sorted));
        sorted.getUpperName(); // as the list's sort by name does
        assertEquals(m_db.getVisibleWaypoints().get(0), sorted);
        assertTrue(set.contains(sorted));
    }
}
