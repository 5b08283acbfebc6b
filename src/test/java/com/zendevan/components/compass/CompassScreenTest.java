/*
 * Drives the compass screen end to end under Robolectric. The shadow SensorManager gets an
 * accelerometer and a magnetometer, and the compass activity is opened from the map's navigation
 * drawer. Accuracies and readings are then pushed to every registered listener. The heading is
 * read back from the compass view's content description, and the error border's visibility follows
 * the magnetometer's accuracy. Two GPS positions and a marked waypoint then drive the distance
 * field, and the navigating-to field is checked to keep its text once its adapter is removed.
 */
package com.zendevan.components.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.zendevan.appcore.IconFieldView;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.components.waypoints.WaypointDetailsActivity;
import com.zendevan.earthmate.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassScreenTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    /**
     * Calls onAccuracyChanged on each listener registered with the shadow SensorManager, then
     * idles the main looper so anything those listeners posted runs before the caller asserts.
     */
    private static void accuracy(SensorManager sensors, Sensor sensor, int accuracy) {
        for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
            listener.onAccuracyChanged(sensor, accuracy);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCompassScreenShowsTheHeadingAndItsAccuracy() throws Exception {
        MapmoreScreens.locationOn();
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are registered with the shadow before the activity starts, so they exist
        // when the screen asks the SensorManager for them.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        // from the map's nav drawer
        MapActivity map = MapScreenTestSupport.openMap(m_server).get();
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class,
                MapScreenTestSupport.drawerItem(map, R.id.nav_compass)).setup().get();
        accuracy(sensors, accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        accuracy(sensors, magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // lying flat, the top of the phone to the east
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, 9.81f}).build());
        // With gravity along +z the phone lies flat, and the horizontal field points along -x, so
        // north is to the phone's left. Its top (+y) therefore faces east, giving a heading of
        // 90°. The vertical -40 drops out of the heading for a flat phone.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {-22f, 0f, -40f}).build());
        shadowOf(Looper.getMainLooper()).idle();

        View compass = activity.findViewById(R.id.compass_view);
        String description = compass.getContentDescription().toString();
        // Keeps only digits and dots, so a description such as "Heading 90°" parses as 90; a
        // second number anywhere in the text would break the parse.
        float heading = Float.parseFloat(description.replaceAll("[^0-9.]", ""));
        assertEquals(description, 90f, heading, 0.5f);
        assertEquals(View.GONE, activity.findViewById(R.id.compass_error_border).getVisibility());

        // One unreliable sensor is enough to show the error border again.
        accuracy(sensors, magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_error_border).getVisibility());

        // A waypoint marked at a fix and navigated to: 556 m (0.35 mi) from the next fix.
        MapmoreScreens.gpsFix(45.505, -122.6, 0);
        shadowOf(activity).clickMenuItem(R.id.mark_waypoint);
        MapmoreScreens.next(activity, WaypointDetailsActivity.class).findViewById(R.id.wpt_details_button_navigate).performClick();
        // The two positions differ by 0.005° of latitude, about 556 m or 0.35 mi, which is the
        // distance the field must show.
        MapmoreScreens.gpsFix(45.5, -122.6, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Distance to finish\n0.35 mi\n", MapScreenTestSupport.texts(activity.findViewById(R.id.distance)));

        // Detached from its adapter, the navigating-to field keeps what it shows.
        IconFieldView navigatingTo = activity.findViewById(R.id.navigating_to);
        String shown = MapScreenTestSupport.texts(navigatingTo);
        navigatingTo.setAdapter(null);
        assertEquals(shown, MapScreenTestSupport.texts(navigatingTo));
    }
}
