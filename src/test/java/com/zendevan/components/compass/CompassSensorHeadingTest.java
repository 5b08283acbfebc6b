/*
 * Tests CompassSensor directly, without an activity. It is created over the default display, with
 * a listener that records the azimuth and a CompassStateMachine that tracks which heading source
 * is usable. Accuracy changes are fed straight to the sensor. Readings go through the shadow
 * SensorManager to the listeners that startListening registered, so the azimuth can be checked
 * against the expected 90°.
 */
package com.zendevan.components.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;

import app.compass.CompassSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassSensorHeadingTest {

    @Test
    public void headingAndAccuracyFromTheSensors() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        // A one-element array lets the lambda write the result; starting at NaN makes the check
        // fail if no azimuth is ever delivered.
        final float[] heading = {Float.NaN};
        CompassStateMachine state = new CompassStateMachine();
        // Moves the machine out of its initial state before the sensor is given it, so the
        // accuracy reports below change the state directly.
        state.updateState();
        CompassSensor compass = CompassSensor.createWithListeners(
                ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(),
                app, azimuth -> heading[0] = azimuth, state, 10);
        assertNotNull(compass);
        compass.startListening();

        compass.onAccuracyChanged(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        compass.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(CompassDataSourceStateMachine.State.DigitalCompass, state.getState());

        // lying flat, the top of the phone to the east: north is to its left
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, 9.81f}).build());
        // Same flat phone as the screen test, top to the east, so the expected azimuth is 90°
        // within half a degree.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {-22f, 0f, -40f}).build());
        assertEquals(90f, heading[0], 0.5f);

        // Only the magnetometer turns unreliable, yet no heading source is left, so the state
        // falls to NoData.
        compass.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(CompassDataSourceStateMachine.State.NoData, state.getState());
        compass.release();
    }
}
