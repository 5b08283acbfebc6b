/*
 * A map view that hands every touch event to a MapGestureHandler. Its delegate turns the gestures
 * it reports into actions on getActionInterface(), and single taps into pin handling on the
 * annotation controller. Rotate, double-tap and pinch focus points are converted from view pixels
 * into offsets from the view center before they are sent. Single-tap selection uses raw view
 * pixels instead. A pin-tap listener is held only weakly, so the caller must keep its own
 * reference alive.
 */
package com.zendevan.mapengine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zendevan.mapengine.annotations.LocationAnnotationController;

import java.lang.ref.WeakReference;

public class GLMapViewTouch extends GLMapView {
    private static final int PIN_TAP_DETECTION_WIDTH_DP = 60;
    private static final int PIN_ICON_WIDTH_DP = 24;
    private static final int PIN_ICON_HEIGHT_DP = 32;
    private final MapGestureHandler  m_gestureDetector;

    public GLMapViewTouch(final Context context, final AttributeSet inAttrs) {        
        super(context, inAttrs);
        // The delegate field is already set here, because instance field initializers run after
        // super() and before the rest of the constructor body.
        m_gestureDetector = new MapGestureHandler(context, m_mapGestureDetectorDelegate);
    }

    /**
     * Starts as an empty reference, so get() returns null and no listener is called until
     * setOnPinTappedListener is used.
     */
    private WeakReference<MapGestureHandler.GeoPointListener> m_pinTappedListener = new WeakReference<MapGestureHandler.GeoPointListener>(null);

    /** Translates the gestures reported by the gesture detector into map actions
     * and pin selection on the annotation controller. */
    private final MapGestureTarget m_mapGestureDetectorDelegate = new MapGestureTarget() {

        @Override
        public double getRotation() {
            return GLMapViewTouch.this.getProjection().getRotationRadians();
        }

        @Override
        public void rotateBy(double angle, float focusX, float focusY) {
            // Makes the focus relative to the view center, for example width 1080 and focusX 700
            // give 700 - 540 = 160.
            int focusPixelX = Math.round(focusX - (float) GLMapViewTouch.this.getWidth() / 2);
            int focusPixelY = Math.round(focusY - (float) GLMapViewTouch.this.getHeight() / 2);
            getActionInterface().rotate(angle, focusPixelX, focusPixelY);
        }

        @Override
        public void panBy(float dx, float dy) {
            getActionInterface().pan(Math.round(dx), Math.round(dy));
        }

        @Override
        public void zoomInAt(float focusX, float focusY) {
            int focusPixelX = Math.round(focusX - (float) GLMapViewTouch.this.getWidth() / 2);
            int focusPixelY = Math.round(focusY - (float) GLMapViewTouch.this.getHeight() / 2);
            // A double tap at a point is sent as a doubleTap action with the center-relative
            // offset, and the dispatcher then schedules the zoom listener.
            getActionInterface().doubleTap(focusPixelX, focusPixelY);
        }

        @Override
        public void zoomBy(double factor, float focusX, float focusY) {
            int focusPixelX = Math.round(focusX);
            int focusPixelY = Math.round(focusY);
            // Rounds the focus first and subtracts integer halves, so for an odd width of 1081 the
            // half is 540, not 540.5 as in rotateBy.
            int halfWidth = GLMapViewTouch.this.getWidth()/2;
            int halfHeight = GLMapViewTouch.this.getHeight()/2;
            getActionInterface().pinch(factor, focusPixelX-halfWidth, focusPixelY-halfHeight);
        }

        @Override
        public void singleTapAt(float focusX, float focusY) {
            LocationAnnotationController controller = GLMapViewTouch.this.getAnnotationController();

            float density = getContext().getResources().getDisplayMetrics().density; // 1 if pixel = dp
            // Converts dp to pixels with rounding, for example density 2 gives 32 * 2 + 0.5 =
            // 64.5, truncated to 64.
            final int pinTapHeight = (int) (PIN_ICON_HEIGHT_DP * density + 0.5f);
            final int touchX = Math.round(focusX);
            final int touchY = Math.round(focusY);

            final int LEFT_OFFSET = (int) (PIN_ICON_WIDTH_DP * density + 0.5f)/2;
            // The cast applies before the division, so at density 2 LEFT_OFFSET is (int)48.5 / 2 =
            // 24. The rect spans 24 px either side of the touch and runs 64 px downward from it.
            final Rect pinRect = new Rect(touchX - LEFT_OFFSET, touchY, touchX + LEFT_OFFSET, touchY + pinTapHeight);

            int inset = -(int) (PIN_TAP_DETECTION_WIDTH_DP * density / 2 + 0.5f);
            // A negative inset grows the rect on all sides. At density 2 this is -60, so a touch
            // at (500,800) gives (476,800,524,864), which becomes (416,740,584,924).
            pinRect.inset(inset, inset);

            GeoPoint currentPoint = controller.getSelectedPoint();
            // true when the selected point is visible on screen with room for its pin
            final boolean scrollClampCondition;
            if (GeoPoint.isValid(currentPoint)) {
                Point screenPoint = controller.getOverlay().getPointForCoordinate(currentPoint);
                scrollClampCondition = (screenPoint != null) &&
                        screenPoint.x > LEFT_OFFSET &&
                        screenPoint.y >= pinTapHeight &&
                        screenPoint.x < GLMapViewTouch.this.getWidth() - LEFT_OFFSET &&
                        screenPoint.y < GLMapViewTouch.this.getHeight();
            } else {
                scrollClampCondition = false;
            }

            // A pin inside the grown rect reports the selected point to the listener. Otherwise a
            // visible selected point is cleared. Otherwise the tapped pixel becomes the new
            // selection.
            boolean interactWithPin = getAnnotationController().isPinInRect(pinRect);
            if (interactWithPin) {
                if (currentPoint != null) {
                    MapGestureHandler.GeoPointListener listener = m_pinTappedListener.get();
                    if (listener != null) {
                        listener.onPointSelected(currentPoint);
                    }
                }
            } else if (scrollClampCondition) {
                controller.clearSelectedPoint();
            } else {
                int focusPixelX = Math.round(focusX);
                int focusPixelY = Math.round(focusY);
                controller.setSelectedPointAt(focusPixelX, focusPixelY);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handler runs only when the gesture detector does not consume the event.
        return m_gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setOnPinTappedListener(MapGestureHandler.GeoPointListener listener) {
        m_pinTappedListener = new WeakReference<MapGestureHandler.GeoPointListener>(listener);
    }

    public void setRestingState(int value) {
        m_gestureDetector.setRestingState(value);

    }

    public void setRotationLocked(boolean value) {
        m_gestureDetector.setRotationLocked(value);
    }
 };
