/*
 * Tests TripComputer by feeding it GPS fixes that move due north and checking the trip totals it
 * accumulates. fix turns a northward offset in meters into latitude at 111 195 m per degree, so
 * 100 m becomes about 0.0009 degrees, and sets the timestamp from elapsed-realtime seconds.
 */
package com.zendevan.components.tracking.sessioninfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapmoreTripComputerTest {

    private static final double METERS_PER_DEGREE_LAT = 111_195.0;

    private static Location fix(double northMeters, long seconds, float accuracy, float speed) {
        Location location = new Location("gps");
        location.setLatitude(45.0 + northMeters / METERS_PER_DEGREE_LAT);
        location.setLongitude(-122.0);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(seconds));
        return location;
    }

    @Test
    public void stepsWithinTheAccuracyAddTimeButNoDistance() {
        TripComputer computer = TripComputer.create(null);
        computer.updateLocation(fix(0, 0, 10f, 0f));
        // The 100 m step exceeds the 10 m accuracy and counts as both distance and moving time (50
        // s); the 5 m step after it adds its 10 s to the total time only, and its 3 m/s speed does
        // not raise the maximum of 2.
        computer.updateLocation(fix(100, 50, 10f, 2f));
        computer.updateLocation(fix(105, 60, 10f, 3f));

        TripInfo trip = computer.getCurrentTrip();
        assertEquals(100.0, trip.getDistanceTotal(), 1.0);
        assertEquals(100.0, trip.getDistanceMoving(), 1.0);
        assertEquals(TimeUnit.SECONDS.toNanos(60), trip.getTimeTotal());
        assertEquals(TimeUnit.SECONDS.toNanos(50), trip.getTimeMoving());
        assertEquals(2.0, trip.getSpeedMax(), 1e-6);
    }

    @Test
    public void totalsCarryOverWhileTheSessionStartsAtZero() {
        // The earlier total's distance is 2000.0 and its maximum speed 5.0; the session starts at
        // zero, so 300 m in this session gives a total of 2000 + 300 = 2300 m while the earlier
        // maximum speed of 5 stays.
        TripComputer computer = TripComputer.create(new ImmutableTripInfo(1000L, 500L, 2000.0, 1500.0, 5.0));
        computer.updateLocation(fix(0, 0, 5f, 1f));
        // At 0.2 m/s the 300 m step adds to the total distance but not to the moving distance.
        computer.updateLocation(fix(300, 1000, 5f, 0.2f));

        assertEquals(300.0, computer.getCurrentTrip().getDistanceTotal(), 2.0);
        assertEquals(0.0, computer.getCurrentTrip().getDistanceMoving(), 0.0);
        assertEquals(2300.0, computer.getTotalTrip().getDistanceTotal(), 2.0);
        assertEquals(5.0, computer.getTotalTrip().getSpeedMax(), 1e-6);
    }
}
