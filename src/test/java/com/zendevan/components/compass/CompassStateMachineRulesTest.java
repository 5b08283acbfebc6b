/*
 * Tests CompassStateMachine on its own by feeding it sensor accuracies, GPS speeds and GPS state
 * changes, then reading which heading source it picks. Speed decides between the current course
 * and the sensors. Once a moving course has been seen, it outlasts unreliable sensors as
 * OldCourse. Without any course, unreliable sensors leave NoData.
 */
package com.zendevan.components.compass;

import static org.junit.Assert.assertEquals;

import android.hardware.SensorManager;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompassStateMachineRulesTest {

    /**
     * Builds a GPS location with only its speed set.
     */
    private static Location moving(float speedMetersPerSecond) {
        Location location = new Location("gps");
        location.setSpeed(speedMetersPerSecond);
        return location;
    }

    @Test
    public void headingSourceFollowsSpeedAndSensorAccuracy() {
        CompassStateMachine machine = new CompassStateMachine();
        final List<CompassDataSourceStateMachine.State> seen = new ArrayList<>();
        // Records every state the machine reports, so the final count checks how many transitions
        // fired.
        machine.setStateChangeListener(seen::add);

        machine.updateState();
        assertEquals(CompassDataSourceStateMachine.State.NoData, machine.getState());

        machine.onAccuracyChanged(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(CompassDataSourceStateMachine.State.DigitalCompass, machine.getState());

        // At 5 m/s the machine counts as moving and switches to the current course.
        machine.onLocationChanged(moving(5f), 2);
        assertEquals(CompassDataSourceStateMachine.State.CurrentCourse, machine.getState());

        // stopped: back to the sensors while they are trusted
        machine.onLocationChanged(moving(0.1f), 2);
        assertEquals(CompassDataSourceStateMachine.State.DigitalCompass, machine.getState());

        // sensors unreliable after an earlier moving fix: the old course stays in use
        machine.onAccuracyChanged(SensorManager.SENSOR_STATUS_UNRELIABLE, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(CompassDataSourceStateMachine.State.OldCourse, machine.getState());

        // the GPS turned off resets the speed; the old course is still all there is
        machine.onGpsStateChanged(1);
        assertEquals(CompassDataSourceStateMachine.State.OldCourse, machine.getState());

        // The five reports are NoData, DigitalCompass, CurrentCourse, DigitalCompass and
        // OldCourse; staying in OldCourse on the GPS change reports nothing.
        assertEquals(5, seen.size());
    }

    @Test
    public void unreliableSensorsWithoutAnyCourseLeaveNoData() {
        CompassStateMachine machine = new CompassStateMachine();
        // Before any updateState the accuracies alone leave NoData. The next updateState picks
        // DigitalCompass, so medium and low accuracy still count as usable.
        machine.onAccuracyChanged(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        assertEquals(CompassDataSourceStateMachine.State.NoData, machine.getState());
        machine.updateState();
        assertEquals(CompassDataSourceStateMachine.State.DigitalCompass, machine.getState());

        // Either sensor being unreliable is enough, and with no course ever seen there is nothing
        // to fall back on.
        machine.onAccuracyChanged(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(CompassDataSourceStateMachine.State.NoData, machine.getState());
    }
}
