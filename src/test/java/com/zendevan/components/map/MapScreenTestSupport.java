package com.zendevan.components.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.ViewConfiguration;

import com.google.android.material.navigation.NavigationView;

import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GLMapViewTouch;
import com.zendevan.mapengine.StandInMapEngine;

import localserver.LocalServiceServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The map screen as the launcher opens it, on the stand-in engine; shared by the map part's tests. */
public final class MapScreenTestSupport {

    private MapScreenTestSupport() {
    }

    /** The local server around a test, on the app's local_server_url port. */
    public static final class Server extends ExternalResource {
        private LocalServiceServer m_server;

        @Override
        protected void before() throws Throwable {
            m_server = AppSignIn.startServer();
        }

        @Override
        protected void after() {
            m_server.stop();
        }

        public LocalServiceServer get() {
            return m_server;
        }
    }

    /** Signs in from the app's start; MapActivity from the intent the launcher then starts, its map at 400 x 300. */
    public static ActivityController<MapActivity> openMap(Server server) throws Exception {
        return openMap(AppSignIn.signIn(server.m_server));
    }

    /** MapActivity from the main-screen intent the launcher starts after a sign-in, its map at 400 x 300. */
    public static ActivityController<MapActivity> openMap(Intent main) throws Exception {
        Application app = PairingTestSupport.app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(MapActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, main).setup();
        GLMapViewTouch map = mapView(controller.get());
        map.layout(0, 0, 400, 300);
        map.surfaceCreated(map.getHolder());
        map.surfaceChanged(map.getHolder(), 0, 400, 300);
        settle(map);
        return controller;
    }

    /** The screen a nav drawer item opens: the intent the drawer starts. */
    public static Intent drawerItem(Activity screen, int itemId) {
        shadowOf(screen).clearNextStartedActivities();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The map menu's Manage maps: the intent of the map layers screen it starts. */
    public static Intent openLayers(MapActivity activity) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_manage_maps);
        settle(mapView(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (!ManageMapsActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    public static GLMapViewTouch mapView(MapActivity activity) {
        return activity.findViewById(R.id.mapview);
    }

    /** The stand-in engine's state of the screen's map. */
    public static StandInMapEngine.MapState engineMap(MapActivity activity) {
        Object map = ReflectionHelpers.getField(mapView(activity), "m_map");
        return StandInMapEngine.map(ReflectionHelpers.<Long>getField(map, "_handle"));
    }

    /** Whether one of the map's overlays holds an annotation at the point. */
    public static boolean annotatedAt(MapActivity activity, double latitude, double longitude) {
        for (long overlay : engineMap(activity).overlays) {
            for (StandInMapEngine.PlacedAnnotation a : StandInMapEngine.overlay(overlay).annotations.values()) {
                if (Math.abs(a.latitude - latitude) < 1e-6 && Math.abs(a.longitude - longitude) < 1e-6) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the GL thread and the main thread each finish what they have queued, three times. */
    public static void settle(GLMapView map) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            map.queueEvent(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A GPS fix from the phone's location manager. */
    public static void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) PairingTestSupport.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The texts a view and its children show, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A single tap on the map, confirmed once the double-tap time has passed. */
    public static void tap(GLMapView map, float x, float y) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        settle(map);
    }
}
