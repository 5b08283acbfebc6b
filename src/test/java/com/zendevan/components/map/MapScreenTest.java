/*
 * Exercises the map screen by finger, in landscape and in portrait, on StandInMapEngine after a
 * launcher sign-in. The landscape test walks through the pair-device tooltip windows, a GPS fix
 * shown as an annotation, locate-me, the info fields drawer, zoom-in and a drag. The portrait test
 * toggles the north indicator. Both end in drawerStaysOpen, which checks that the opened fields
 * keep their place after the screen is left and resumed and after it is recreated.
 */
package com.zendevan.components.map;

import static com.zendevan.components.map.MapScreenTestSupport.gpsFix;
import static com.zendevan.components.map.MapScreenTestSupport.mapView;
import static com.zendevan.components.map.MapScreenTestSupport.openMap;
import static com.zendevan.components.map.MapScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.zendevan.appcore.TooltipPrefs;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GLMapViewTouch;
import com.zendevan.mapengine.MapActivityStateMachine;
import com.zendevan.mapengine.MapProjection;
import com.zendevan.mapengine.StandInMapEngine;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    /** In landscape, by a finger: locate-me (not the zoom buttons beside it), zoom in and the info fields' gripper. */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void ownPositionFromGpsAndGesturesMoveTheMap() throws Exception {
        // openMap signs in, checks the launcher's intent and sizes the map to 400 by 300 before
        // returning.
        ActivityController<MapActivity> controller = openMap(m_server);
        MapActivity activity = controller.get();
        GLMapViewTouch map = mapView(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sign-in must leave no dialog showing over the map.
        assertTrue("no dialog over the map", dialog == null || !dialog.isShowing());
        // Signed in with no device: the pair-device tooltip's arrow hangs under the action bar's menu, the bubble
        // under it, and a finger on its button dismisses both for good.
        Toolbar actionBar = activity.findViewById(R.id.nav_header_toolbar);
        // The toolbar's last child is taken as the menu view, and the activity must have three
        // windows: the screen itself, then the tooltip's arrow and then its bubble, taken in that
        // order.
        View menu = actionBar.getChildAt(actionBar.getChildCount() - 1);
        List<ViewRootImpl> windows = WindowManagerGlobal.getInstance().getRootViews(activity.getActivityToken());
        assertTrue(menu instanceof ActionMenuView && windows.size() == 3);
        View arrow = windows.get(1).getView();
        View bubble = windows.get(2).getView();
        int[] menuAt = new int[2];
        int[] arrowAt = new int[2];
        int[] bubbleAt = new int[2];
        menu.getLocationOnScreen(menuAt);
        arrow.getLocationOnScreen(arrowAt);
        bubble.getLocationOnScreen(bubbleAt);
        // The arrow's top-left corner must sit at the menu's bottom-left corner; both are compared
        // as one x,y string, so a failure shows both numbers.
        assertEquals("the arrow under the action bar's menu", menuAt[0] + "," + (menuAt[1] + menu.getHeight()), arrowAt[0] + "," + arrowAt[1]);
        assertEquals("the bubble under the arrow", arrowAt[1] + arrow.getHeight(), bubbleAt[1]);
        assertTrue(MapScreenTestSupport.texts(bubble).contains(activity.getString(R.string.pair_device_tooltip_html)));
        MapmoreScreens.touch(activity, bubble.findViewById(R.id.popup_action), 0);
        // After the touch only the activity's own window remains.
        assertEquals(1, WindowManagerGlobal.getInstance().getRootViews(activity.getActivityToken()).size());
        assertFalse(TooltipPrefs.INSTANCE.isPairDeviceTooltipShown(activity));

        // The fix goes through the location manager, and settle lets the GL and main threads
        // handle it before the overlay is read.
        gpsFix(45.5, -122.6);
        settle(map);
        boolean shown = false;
        for (StandInMapEngine.PlacedAnnotation a : StandInMapEngine.overlay(
                map.getAnnotationController().getOverlay().getNativeHandle()).annotations.values()) {
            // The result accumulates over all annotations, so any one at exactly the fix's
            // coordinates passes.
            shown |= a.latitude == 45.5 && a.longitude == -122.6;
        }
        assertTrue("own position at the fix", shown);
        MapmoreScreens.touch(activity, activity.findViewById(R.id.map_locate_me_button), 0);
        settle(map);
        // Locate-me centers the map on the fix, within 0.01 degrees of longitude.
        assertEquals(-122.6, map.getProjection().getCenter().getLongitude(), 0.01);
        String fields = MapScreenTestSupport.texts(activity.findViewById(R.id.info_fields));
        // In degrees and decimal minutes, 45.5° is 45°30.0000′ and 122.6° is 122°36.0000′.
        assertTrue(fields, fields.contains("N45\u00b030.0000\u2032 W122\u00b036.0000\u2032"));
        View window = activity.getWindow().getDecorView();
        View infoFields = activity.findViewById(R.id.info_fields);
        int[] at = new int[2];
        infoFields.getLocationInWindow(at);
        // When closed, the fields' top is at the window's bottom edge, so none of them shows; when
        // opened, their bottom meets that edge.
        assertEquals("closed, the fields lie below the window", window.getHeight(), at[1]);
        MapmoreScreens.touch(activity, activity.findViewById(R.id.button_drawer_gripper), 0);
        infoFields.getLocationInWindow(at);
        assertEquals("the gripper opens the fields", window.getHeight(), at[1] + infoFields.getHeight());
        assertEquals("zoom buttons laid out for landscape", LinearLayout.HORIZONTAL,
                ((LinearLayout) activity.findViewById(R.id.map_zoom_buttons_linear_layout)).getOrientation());

        MapProjection before = map.getProjection();
        MapmoreScreens.touch(activity, activity.findViewById(R.id.mapZoomInButton), 0);
        settle(map);
        // Each zoom-in touch raises the projection's magnification by exactly one.
        assertEquals(before.getMag() + 1, map.getProjection().getMag());

        double longitude = map.getProjection().getCenter().getLongitude();
        long down = SystemClock.uptimeMillis();
        // This is a 260-pixel drag to the left: down at x 300, then thirteen moves from 280 to 40
        // in 20-pixel steps 20 ms apart, and up at 40 after 300 ms.
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 150, 0));
        for (int x = 280; x >= 40; x -= 20) {
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - x, MotionEvent.ACTION_MOVE, x, 150, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 40, 150, 0));
        settle(map);
        assertTrue("a drag to the left moves the map east", map.getProjection().getCenter().getLongitude() > longitude);
        drawerStaysOpen(controller);
    }

    /** In portrait, by a finger: the north indicator turns a north-up map course-up and back, and the info fields' gripper. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void northIndicatorAndInfoFieldsDrawer() throws Exception {
        ActivityController<MapActivity> controller = openMap(m_server);
        MapActivity activity = controller.get();
        View lock = activity.findViewById(R.id.mapNorthIndicatorLock);
        // Each pass checks the orientation and the lock, then touches the indicator's frame, so
        // the array is the sequence the touches step through; the last touch is not checked.
        for (MapActivityStateMachine.Orientation expected : new MapActivityStateMachine.Orientation[] {
                MapActivityStateMachine.Orientation.NorthUp, MapActivityStateMachine.Orientation.CourseUp,
                MapActivityStateMachine.Orientation.NorthUp}) {
            assertEquals(expected, mapView(activity).getMapState().getOrientation());
            // The lock is visible in north-up and hidden in course-up.
            assertEquals("the lock shows only north-up", expected == MapActivityStateMachine.Orientation.NorthUp, lock.getVisibility() == View.VISIBLE);
            MapmoreScreens.touch(activity, activity.findViewById(R.id.mapNorthIndicatorFrame), 0);
            settle(mapView(activity));
        }
        MapmoreScreens.touch(activity, activity.findViewById(R.id.button_drawer_gripper), 0);
        drawerStaysOpen(controller);
    }

    /** The open fields lie over the space below the map, and stay open after leaving the map and coming back and after the screen is recreated. */
    private static void drawerStaysOpen(ActivityController<MapActivity> controller) {
        assertOpenBelowTheMap(controller.get(), "opened");
        // Pause, stop, save state, restart and resume act as leaving the map and coming back;
        // recreate() then rebuilds the activity from saved state.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        assertOpenBelowTheMap(controller.get(), "after leaving and coming back");
        controller.recreate();
        assertOpenBelowTheMap(controller.get(), "after recreation");
    }

    private static void assertOpenBelowTheMap(MapActivity activity, String when) {
        // A second of looper time lets delayed main-thread work run before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View fields = activity.findViewById(R.id.info_fields);
        View map = (View) mapView(activity).getParent(); // the map's frame (openMap sized the map itself by hand)
        int[] fieldsAt = new int[2];
        int[] mapAt = new int[2];
        fields.getLocationInWindow(fieldsAt);
        map.getLocationInWindow(mapAt);
        // Open means the fields' bottom is at the decor view's bottom and the bottom of the map's
        // frame meets their top.
        assertEquals("fields open " + when, activity.getWindow().getDecorView().getHeight(), fieldsAt[1] + fields.getHeight());
        assertEquals("the map's bottom meets the fields' top " + when, mapAt[1] + map.getHeight(), fieldsAt[1]);
    }
}
