package com.zendevan.components.map;

import static com.zendevan.components.map.MapScreenTestSupport.gpsFix;
import static com.zendevan.components.map.MapScreenTestSupport.mapView;
import static com.zendevan.components.map.MapScreenTestSupport.openMap;
import static com.zendevan.components.map.MapScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GLMapViewTouch;
import com.zendevan.mapengine.MapProjection;
import com.zendevan.mapengine.StandInMapEngine;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    @Test
    public void ownPositionFromGpsAndGesturesMoveTheMap() throws Exception {
        MapActivity activity = openMap(m_server).get();
        GLMapViewTouch map = mapView(activity);

        gpsFix(45.5, -122.6);
        settle(map);
        boolean shown = false;
        for (StandInMapEngine.PlacedAnnotation a : StandInMapEngine.overlay(
                map.getAnnotationController().getOverlay().getNativeHandle()).annotations.values()) {
            shown |= a.latitude == 45.5 && a.longitude == -122.6;
        }
        assertTrue("own position at the fix", shown);
        activity.findViewById(R.id.map_locate_me_button).performClick();
        settle(map);
        assertEquals(-122.6, map.getProjection().getCenter().getLongitude(), 0.01);
        String fields = MapScreenTestSupport.texts(activity.findViewById(R.id.info_fields));
        assertTrue(fields, fields.contains("N45\u00b030.0000\u2032 W122\u00b036.0000\u2032"));

        MapProjection before = map.getProjection();
        activity.findViewById(R.id.mapZoomInButton).performClick();
        settle(map);
        assertEquals(before.getMag() + 1, map.getProjection().getMag());

        double longitude = map.getProjection().getCenter().getLongitude();
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 150, 0));
        for (int x = 280; x >= 40; x -= 20) {
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - x, MotionEvent.ACTION_MOVE, x, 150, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 40, 150, 0));
        settle(map);
        assertTrue("a drag to the left moves the map east", map.getProjection().getCenter().getLongitude() > longitude);
    }
}
