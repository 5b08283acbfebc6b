/*
 * Tests WaypointManager.createWaypointNow against the waypoint database and an analytics object
 * that records event names. setUp builds settings backed by a "waypoints" SharedPreferences file
 * with the default name "Camp", gives them to both the manager and its name manager, and replaces
 * the manager's eventAnalytics so that each logged event's name lands in m_events. Each test then
 * counts the stored waypoints and the recorded events after its creations.
 */
package com.zendevan.components.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import analytics.EventAnalytics;

import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.mapengine.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapmoreWaypointManagerTest {

    /**
     * Names of the analytics events logged during a test, in order; both logging methods add to
     * it.
     */
    private final List<String> m_events = new ArrayList<>();
    private Application m_app;
    private WaypointManager m_manager;

    @Before
    public void setUp() {
        m_app = RuntimeEnvironment.getApplication();
        WaypointDefaultSettings settings = new SharedPreferencesWaypointDefaultSettings(
                m_app.getSharedPreferences("waypoints", Context.MODE_PRIVATE), m_app.getResources());
        settings.setName("Camp");
        m_manager = new WaypointManager(settings, new WaypointNameManager(settings), m_app, null);
        // Both overloads record only the event name, so the tests count events without inspecting
        // their parameters.
        m_manager.eventAnalytics = new EventAnalytics() {
            @Override
            public void logEvent(Event event) {
                m_events.add(event.getName());
            }

            @Override
            public void logEventWithParameters(Event event, Parameter... parameters) {
                m_events.add(event.getName());
            }
        };
    }

    @Test
    public void createdWaypointsGetNumberedDefaultNamesAndAreStored() {
        // A null name takes the default from settings; the second waypoint gets a number appended,
        // "Camp 2", and each creation logs one event.
        Waypoint first = m_manager.createWaypointNow(null, new GeoPoint(45.5, -122.6), 2);
        Waypoint second = m_manager.createWaypointNow(null, new GeoPoint(45.6, -122.7), 2);

        assertEquals("Camp", first.getName());
        assertEquals("Camp 2", second.getName());
        assertTrue(WaypointsDatabase.hasVisibleWaypoints(m_app));
        assertEquals(2, WaypointsDatabase.loadVisibleWaypoints(m_app).size());
        assertEquals(2, m_events.size());
    }

    @Test
    public void waypointAtAnInvalidPositionIsNotStored() {
        // Latitude 95 and longitude 200 lie outside ±90 and ±180; the waypoint is still returned
        // with its given name, but nothing is stored and no event is logged.
        Waypoint waypoint = m_manager.createWaypointNow("Nowhere", new GeoPoint(95.0, 200.0), 0);

        assertEquals("Nowhere", waypoint.getName());
        assertFalse(WaypointsDatabase.hasVisibleWaypoints(m_app));
        assertTrue(m_events.isEmpty());
    }
}
