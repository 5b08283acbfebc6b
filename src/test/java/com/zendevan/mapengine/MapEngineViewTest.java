/*
 * Drives a GLMapViewTouch inside a Robolectric activity end to end. Setup lays out two map
 * packages as directories holding empty .img files, attaches the view at 400 x 300, runs its
 * resume and surface callbacks by hand and settles. Each later action is followed by settle, so
 * work passed between the GL thread and the main looper has finished before any check. The tests
 * cover layer states read from shared preferences, a GPS fix reaching the location annotation,
 * gestures and action calls moving the projection, tap selection, the bad-fix marker and the
 * rotation threshold, with engine state read from StandInMapEngine by native handle.
 */
package com.zendevan.mapengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.mapengine.annotations.LocationAnnotationController;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.gps.PreferenceFlagSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapEngineViewTest {

    private GLMapViewTouch m_mapView;

    @Before
    public void createMapOnItsSurface() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // two installed map packages
        File maps = new File(activity.getExternalFilesDir(null), MapStorageUtils.getMapsSubdir());
        // Each mkdirs must succeed, so setup fails if the directories already exist; topo_us and
        // lakes_us are also the connection names the layer-state test expects.
        assertTrue(new File(maps, "topo_us").mkdirs() && new File(maps, "lakes_us").mkdirs());
        // The .img files are created empty; only their presence in each package directory is set
        // up.
        assertTrue(new File(maps, "topo_us/topo_us.img").createNewFile() && new File(maps, "lakes_us/lakes_us.img").createNewFile());
        m_mapView = new GLMapViewTouch(activity, null);
        activity.setContentView(m_mapView, new ViewGroup.LayoutParams(400, 300));
        // Resume first, then surface creation, then a size change matching the 400 x 300 layout
        // params, in the order a SurfaceHolder reports a new surface.
        m_mapView.onResume();
        m_mapView.surfaceCreated(m_mapView.getHolder());
        m_mapView.surfaceChanged(m_mapView.getHolder(), 0, 400, 300);
        settle();
    }

    /** Lets the GL thread and the main thread each finish what they have queued, twice. */
    private void settle() throws InterruptedException {
        // Each round queues a countdown on the GL thread's event queue, which runs after the
        // events queued before it, then idles the main looper to run what the GL thread posted
        // there; repeating lets work that crosses threads several times finish.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            m_mapView.queueEvent(done::countDown);
            // Bounds each wait at 5 s, so the test fails instead of hanging if the GL thread never
            // reaches the countdown.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theMapReadsTheLayerStatesStored() throws Exception {
        // A one-slot array lets the anonymous listener store the connections it receives, since a
        // captured local must be effectively final.
        final MapDataConnection[][] shown = {null};
        m_mapView.setMapViewListener(new GLMapView.MapViewListener() {
            @Override public void onMapCreated() { }
            @Override public void onRenderResult(int result) { }
            @Override public void onPickResult(List<MapPick> items, GeoPoint point, Set<MapPickOption> options, int tolerance) { }
            @Override public void onConnectionsUpdated(MapDataConnection[] connections) { shown[0] = connections; }
            @Override public void onConnectionsReceived(MapDataConnection[] connections, int requestCode) { }
            @Override public void onZoomCompleted() { }
        });
        java.util.Map<String, Boolean> states = new HashMap<>();
        states.put("lakes_us", false);
        states.put("topo_us", true);
        // Written before requestFullUpdate, so the update reads topo_us on and lakes_us off.
        new PreferenceConnectionStateStore(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
                .setConnectionStates(states);

        m_mapView.requestFullUpdate();
        settle();

        assertEquals(2, shown[0].length);
        for (MapDataConnection connection : shown[0]) {
            // The name serves as the failure message; each connection must be enabled exactly when
            // it is topo_us, so lakes_us must come back false.
            assertEquals(connection.getName(), connection.getName().equals("topo_us"), connection.getEnabled());
        }
    }

    @Test
    public void userLocationMovesTheAnnotationAndGesturesMoveTheMap() throws Exception {
        LocationAnnotationController controller = m_mapView.getAnnotationController();
        assertNotNull(controller.getOverlay().getMapView());

        // the phone's GPS, as the map screen listens to it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsLocationManager gps = new GpsLocationManager(app, new PreferenceFlagSource(
                PreferenceManager.getDefaultSharedPreferences(app), app.getResources()));
        gps.startDataSources();
        // The listener plays the map screen's part, sending each fix with its fix quality to the
        // map's action interface.
        gps.addListener(new GpsLocationListener() {
            @Override
            public int getDataSourceMask() {
                return GpsLocationManager.DATA_SOURCE_SYSTEM_LOCATION_MANAGER;
            }

            @Override
            public void onLocationChanged(Location location, int gpsFix) {
                m_mapView.getActionInterface().sendLocation(location, gpsFix);
            }

            @Override
            public void onGpsStateChanged(int state) {
            }
        }, GpsLocationManager.DATA_SOURCE_SYSTEM_LOCATION_MANAGER);
        // Idles the main looper so anything queued while starting and registering has run before
        // the first fix.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-122.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        settle();
        // The overlay's state is looked up in StandInMapEngine by the native handle the
        // controller's overlay holds.
        StandInMapEngine.OverlayState overlay = StandInMapEngine.overlay(controller.getOverlay().getNativeHandle());
        boolean shown = false;
        for (StandInMapEngine.PlacedAnnotation a : overlay.annotations.values()) {
            // Any annotation at the fix's coordinates counts; they are compared with ==, so they
            // must reach the overlay unchanged.
            shown |= a.latitude == 45.5 && a.longitude == -122.6;
        }
        assertTrue("user location annotation at the fix", shown);

        // Sets center and magnification directly so the gesture checks start from known values:
        // mag 10 at longitude -122.6.
        m_mapView.getActionInterface().staticCenter(45.5, -122.6);
        m_mapView.getActionInterface().specificMag(10);
        settle();
        MapProjection projection = m_mapView.getProjection();
        assertEquals(10, projection.getMag());
        assertEquals(-122.6, projection.getCenter().getLongitude(), 1e-9);

        // A 100 px horizontal pan must raise the center's longitude above -122.6, and the zoom-in
        // button raises mag by one, from 10 to 11.
        m_mapView.getActionInterface().pan(100, 0);
        m_mapView.getActionInterface().zoomButton(true);
        settle();
        assertTrue(m_mapView.getProjection().getCenter().getLongitude() > -122.6);
        assertEquals(11, m_mapView.getProjection().getMag());

        // a fix no better than the last is taken once 10 s pass without a better one
        Location worse = new Location(LocationManager.GPS_PROVIDER);
        worse.setLatitude(45.6);
        worse.setLongitude(-122.6);
        // Accuracy 500 m and a time 2 s after the first fix, in both wall-clock and
        // elapsed-realtime terms, so the new fix is worse and arrives well inside 10 s.
        worse.setAccuracy(500f);
        worse.setTime(fix.getTime() + 2000);
        worse.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2_000_000_000L);
        shadowOf(locationManager).simulateLocation(worse);
        settle();
        // The worse fix is held back, so the last known location is still the first one.
        assertEquals(45.5, gps.getLastKnownLocation().getLatitude(), 1e-9);
        // Advancing the main looper clock by 10 s with no better fix arriving lets the held-back
        // fix replace it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(45.6, gps.getLastKnownLocation().getLatitude(), 1e-9);
    }

    @Test
    public void aTapDropsThePinAndATapAwayFromItClearsIt() throws Exception {
        LocationAnnotationController controller = m_mapView.getAnnotationController();
        // Taps at screen point (100, 100); deprojecting the same pixel gives the point the pin
        // should land on, compared by longitude to within 1e-6.
        MapScreenTestSupport.tap(m_mapView, 100, 100);
        GeoPoint expected = new GeoPoint();
        m_mapView.getProjection().deproject(100, 100, expected);
        assertEquals(expected.getLongitude(), controller.getSelectedPoint().getLongitude(), 1e-6);

        // The second tap is 200 px right and 150 px below the pin, and must leave the selected
        // point invalid.
        MapScreenTestSupport.tap(m_mapView, 300, 250);
        assertFalse(GeoPoint.isValid(controller.getSelectedPoint()));
    }

    @Test
    public void theBadFixMarkerGoesWhenTheFixRecovers() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-122.6);
        // FIX_QUALITY_BAD must put a map_position_bad_fix annotation on one of the map's overlays,
        // and FIX_QUALITY_GOOD at the same point must remove it.
        m_mapView.getActionInterface().sendLocation(fix, LocationAnnotationController.FIX_QUALITY_BAD);
        settle();
        assertTrue(badFixShown());

        m_mapView.getActionInterface().sendLocation(fix, LocationAnnotationController.FIX_QUALITY_GOOD);
        settle();
        assertFalse(badFixShown());
    }

    /**
     * Reads the view's private m_map and that object's _handle, then scans every annotation on
     * every overlay of the map in StandInMapEngine; false when none uses the bad-fix symbol.
     */
    private boolean badFixShown() {
        Object map = ReflectionHelpers.getField(m_mapView, "m_map");
        for (long overlay : StandInMapEngine.map(ReflectionHelpers.<Long>getField(map, "_handle")).overlays) {
            for (StandInMapEngine.PlacedAnnotation a : StandInMapEngine.overlay(overlay).annotations.values()) {
                if ("map_position_bad_fix".equals(a.symbolName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTwistUnderTheThresholdLeavesTheMapAndATwistPastItTurnsIt() throws Exception {
        // second finger left of the first, so the angle between them starts at pi
        twist(0, 0);
        // Turns of 2 and 4 degrees stay under the rotation threshold, so the projection keeps zero
        // rotation.
        twist(1, 2);
        twist(2, 4);
        assertEquals(0, m_mapView.getProjection().getRotationRadians(), 1e-9);

        twist(3, 30);
        twist(4, 60);
        twist(5, 90);
        // Expects a rotation of -60 degrees, the span from the 30-degree step to the 90-degree
        // step; IEEEremainder reduces the sum into [-pi, pi], so a result off by a whole turn
        // still passes.
        assertEquals(0, Math.IEEEremainder(m_mapView.getProjection().getRotationRadians() + Math.toRadians(60), 2 * Math.PI), 1e-3);
    }

    /** The first finger held at (300, 150), the second 200 px from it, turned by the given degrees from its left. */
    private void twist(int step, double degrees) throws InterruptedException {
        // The second pointer gets id 1 so the two pointers keep distinct ids; the first keeps the
        // default 0.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 300;
        coords[0].y = 150;
        // At 0 degrees the second finger sits at (100, 150), left of the first; at 90 degrees it
        // is at (300, -50), straight above it.
        coords[1].x = (float) (300 - 200 * Math.cos(Math.toRadians(degrees)));
        coords[1].y = (float) (150 - 200 * Math.sin(Math.toRadians(degrees)));
        long down = SystemClock.uptimeMillis();
        // Only step 0 starts the gesture: ACTION_DOWN with one pointer, then ACTION_POINTER_DOWN
        // with pointer index 1 shifted into the action; later steps send ACTION_MOVE.
        if (step == 0) {
            m_mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
        // Event time advances 10 ms per step; both fingers go in every event with precision 1 and
        // zero meta state, buttons, device, edge flags, source and flags.
        m_mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Settles after each step so the map has handled one move before the next arrives.
        settle();
    }
}
