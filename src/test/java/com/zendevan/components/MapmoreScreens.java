package com.zendevan.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up of the map, tracking, waypoint and route job tests: the app, its intents, screens and GPS fixes. */
public final class MapmoreScreens {

    private MapmoreScreens() {
    }

    public static ZendeVanApplication app() {
        return (ZendeVanApplication) RuntimeEnvironment.getApplication();
    }

    /** The intents the app's nav drawer and screens build. */
    public static IntentFactory intents() {
        return new IntentFactoryImpl(app(), app().getResources());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The screen the given one started last, opened as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(screen, intent);
    }

    /**
     * Creates the service the app binds to (release() starts it on a phone) and tells Robolectric to hand its binder
     * to bindService calls, as Android does for a running service.
     */
    public static <S extends android.app.Service> S boundService(Class<S> service) {
        org.robolectric.android.controller.ServiceController<S> controller = Robolectric.buildService(service);
        shadowOf(app()).setComponentNameAndServiceForBindService(new android.content.ComponentName(app(), service),
                controller.get().onBind(null));
        return controller.create().get();
    }

    /** Runs the main looper until the condition holds (loaders and tasks finish on other threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * A finger put down on the middle of the view where the screen shows it, moved dx pixels across and lifted: the
     * touch events go through the screen's window as a finger's do (dx 0 is a tap).
     */
    public static void touch(Activity screen, View view, float dx) {
        touch(screen.getWindow(), view, dx);
    }

    /** The same finger on a view of the given window (a dialog's, say). */
    public static void touch(android.view.Window screen, View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = screen.getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * The row at position swiped away by a finger on its view nameId shows its undo label (undoId) reading Undo, and
     * a tap on the label brings the row back.
     */
    public static void swipeAndUndo(Activity screen, RecyclerView rows, int position, int nameId, int undoId) {
        touch(screen, rows.getLayoutManager().findViewByPosition(position).findViewById(nameId), -rows.getWidth());
        TextView undo = rows.getLayoutManager().findViewByPosition(position).findViewById(undoId);
        assertTrue(undo.isShown());
        assertEquals("Undo", undo.getText().toString());
        touch(screen, undo, 0);
        assertTrue(rows.getLayoutManager().findViewByPosition(position).findViewById(nameId).isShown());
    }

    /**
     * Location permitted and switched on with the GPS, as on a phone set to high accuracy. The app's process-wide
     * singletons are dropped first: each test has a fresh Application, which they must be built on again.
     */
    public static void locationOn() {
        ReflectionHelpers.setStaticField(GpsLocationManager.class, "ms_gpsInstance", null);
        ReflectionHelpers.setStaticField(MobileTrackManager.class, "ms_instance", null);
        ReflectionHelpers.setStaticField(IridiumTrackManager.class, "s_instance", null);
        ReflectionHelpers.setStaticField(RoutesDatabase.class, "s_instance", null);
        ReflectionHelpers.setStaticField(WaypointsDatabase.class, "s_instance", null);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS);
        android.provider.Settings.Secure.putInt(app().getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_GPS, true);
    }

    /** A GPS fix given to the phone's location manager, as the GPS would report it the given seconds from now. */
    public static Location gpsFix(double latitude, double longitude, long seconds) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis() + seconds * 1000L);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + seconds * 1_000_000_000L);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        return fix;
    }
}
