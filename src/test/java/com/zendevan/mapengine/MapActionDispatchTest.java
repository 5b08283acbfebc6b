/*
 * Checks that MapViewActionDispatcher turns each call into a message on a main-looper Handler, and
 * that MapViewAction.fromMessage turns the message back into an action with the same type and
 * fields. The handler appends each decoded action to m_received in delivery order. The
 * dispatcher's second argument counts zoom notices in m_zoomNotices. Each test makes its calls,
 * idles the main looper so the messages are handled, then checks the list.
 */
package com.zendevan.mapengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActionDispatchTest {

    private final List<MapViewAction> m_received = new ArrayList<>();
    private int m_zoomNotices;
    private final Handler m_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            m_received.add(MapViewAction.fromMessage(msg));
        }
    };
    /**
     * Counts zoom notices; of the six calls in the first test only zoomButton is expected to
     * produce one.
     */
    private final MapViewActionDispatcher m_dispatcher =
            new MapViewActionDispatcher(m_handler, () -> m_zoomNotices++);

    @Test
    public void eachActionArrivesWithItsTypeAndData() {
        m_dispatcher.pan(12, -7);
        m_dispatcher.rotate(0.5, 3, 4);
        m_dispatcher.staticCenter(45.5, -122.6);
        m_dispatcher.nextStop(10.0, 20.0);
        // zoomButton(false) arrives as a TypeOnlyMapViewAction of type ZoomOutButton, carrying
        // nothing besides its type.
        m_dispatcher.zoomButton(false);
        Location fix = new Location("gps");
        fix.setLatitude(1.5);
        fix.setLongitude(2.5);
        m_dispatcher.sendLocation(fix, 2);
        // Dispatching only queues messages; until the looper idles, m_received stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, m_received.size());
        PanAction pan = (PanAction) m_received.get(0);
        assertEquals(12, pan.m_dx);
        assertEquals(-7, pan.m_dy);
        RotateAction rotate = (RotateAction) m_received.get(1);
        assertEquals(0.5, rotate.m_angle, 0);
        assertEquals(3, rotate.m_dx);
        StaticCenterAction center = (StaticCenterAction) m_received.get(2);
        assertEquals(45.5, center.m_latitude, 0);
        assertEquals(-122.6, center.m_longitude, 0);
        assertEquals(MapViewAction.ActionType.NextStopUpdate, m_received.get(3).m_type);
        assertTrue(m_received.get(4) instanceof TypeOnlyMapViewAction);
        assertEquals(MapViewAction.ActionType.ZoomOutButton, m_received.get(4).m_type);
        UserLocationAction location = (UserLocationAction) m_received.get(5);
        assertEquals(1.5, location.m_latitude, 0);
        assertEquals(2, location.m_fixQuality);
        assertEquals(1, m_zoomNotices);
    }

    @Test
    public void aResizeGoesAheadOfQueuedGesturesAndReplacesOlderResizes() {
        m_dispatcher.pan(1, 1);
        m_dispatcher.resizeScreen(100, 50);
        m_dispatcher.resizeScreen(400, 300);
        shadowOf(Looper.getMainLooper()).idle();

        // Three calls give two actions: the 100 x 50 resize is gone, and the 400 x 300 one is
        // handled before the pan queued ahead of it.
        assertEquals(2, m_received.size());
        ResizeScreenAction resize = (ResizeScreenAction) m_received.get(0);
        assertEquals(400, resize.m_width);
        assertEquals(300, resize.m_height);
        assertEquals(MapViewAction.ActionType.PanGesture, m_received.get(1).m_type);
    }

    @Test
    public void unknownMessagesAreNoActions() {
        // A blink-timer message on the same handler decodes to no action.
        assertNull(MapViewAction.fromMessage(Message.obtain(m_handler, GLMapView.BLINK_TIMER_HANDLER_WHAT)));
        // values().length is one past the largest ActionType ordinal, so an out-of-range what must
        // also decode to null.
        assertNull(MapViewAction.fromMessage(Message.obtain(m_handler, MapViewAction.ActionType.values().length)));
    }
}
