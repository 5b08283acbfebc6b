/*
 * Checks a route follower built for a destination labelled "Summit" at 45.01, -122.0. From a start
 * fix due south it reports being near and a distance in kilometres through getBearingTo, with a
 * bearing close to zero. Each update call with a closer fix shrinks that distance, and only the
 * fix about 11 m short of the destination makes isActive true. stop then clears the reported
 * distance to null.
 */
package com.zendevan.components.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapmoreRouteFollowerTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void followsToTheDestinationAndReportsArrival() {
        Application app = RuntimeEnvironment.getApplication();
        // The destination is 0.01 degrees of latitude north of the start fix, and one degree of
        // latitude is about 111.2 km, so the expected distance is about 1.112 km.
        RouteFollowerImpl follower = new RouteFollowerImpl(app, "Summit", 45.01, -122.0);
        Location start = at(45.0, -122.0);

        assertTrue(follower.isNear(start));
        // The app's follower names the distance getter getBearingTo and the bearing getter getDistanceTo.
        assertEquals(1.112, follower.getBearingTo(start), 0.005);
        // Due north of the start, so the bearing is near 0 degrees; the 0.5 tolerance allows for
        // rounding.
        assertEquals(0.0, follower.getDistanceTo(start), 0.5);

        Location halfway = at(45.005, -122.0);
        follower.update(halfway);
        // 0.005 degrees of latitude is half the original gap: 111.2 km × 0.005 ≈ 0.556 km.
        assertEquals(0.556, follower.getBearingTo(halfway), 0.005);
        // About 556 m short of the destination is not yet enough to make the follower active.
        assertFalse(follower.isActive());

        // 45.0099 is 0.0001 degrees, about 11 m, short of the destination, and this fix makes the
        // follower active.
        follower.update(at(45.0099, -122.0));
        assertTrue(follower.isActive());

        follower.stop();
        // Once stopped, the follower answers null for any position.
        assertNull(follower.getBearingTo(halfway));
    }
}
