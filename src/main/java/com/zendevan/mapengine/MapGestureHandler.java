/*
 * Turns raw touch events into tap, pan, zoom and rotate commands on a MapGestureTarget.
 * onTouchEvent passes each event to a tap and scroll GestureDetector, a ScaleGestureDetector and,
 * unless rotation is locked, a RotateGestureDetector, whose listeners are the inner classes here.
 * A small state machine in transitionState is shared by all listeners through m_state and decides
 * which gestures may act. Each touch-down resets it to the resting state. In the detect-first
 * state, the first significant pan, rotation or pinch picks free movement or zoom only. The
 * detectors post their delayed messages to the main looper through m_handler.
 */
package com.zendevan.mapengine;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zendevan.libcore.GestureDetectors;

public class MapGestureHandler {
	
	public static interface GeoPointListener {

		void onPointSelected(final GeoPoint geoPoint);
	}

	public static final int PIN_TAP_PICK_ITEMS_WIDTH_DP = 40;

	/**
	 * Given in dp and converted with display density in the constructor; for example, density 2.0
	 * gives a 150 px threshold.
	 */
	private static final int SIGNIFICANT_PAN_DP = 75;

	public static final int STATE_DETECT_FIRST = 0;
	public static final int STATE_FREE_MOVEMENT = 1;
	private static final int STATE_ZOOM_ONLY = 2;

	/**
	 * Event codes for transitionState, kept apart from the STATE_ values even though
	 * EVENT_SIGNIFICANT_PAN equals 0.
	 */
	private static final int EVENT_SIGNIFICANT_PAN = STATE_DETECT_FIRST;
	private static final int EVENT_TOUCH_EVENT_STARTED = 1;
	private static final int EVENT_ROTATE_BEGIN = 2;
	private static final int EVENT_SCALE_BEGIN = 3;

	private final Handler m_handler;
	private final GestureDetector m_otherDetector;
	private final ScaleGestureDetector m_scaleDetector;
	private final ScaleListener m_scaleListener;
	private final RotateGestureDetector m_rotateDetector;
	private final MapGestureTarget m_delegate;

	/**
	 * Current gesture gate read by every listener; m_restingState is the state each new touch-down
	 * starts from.
	 */
	private int m_state = STATE_FREE_MOVEMENT;
	private int m_restingState = STATE_FREE_MOVEMENT;
	private boolean m_rotationLocked;

	public MapGestureHandler(final Context context, final MapGestureTarget delegate) {
		m_delegate = delegate;
		m_handler = new Handler(Looper.getMainLooper());
		final float panThresholdPx = SIGNIFICANT_PAN_DP * context.getResources().getDisplayMetrics().density;
		m_scaleListener = new ScaleListener();
		m_scaleDetector = GestureDetectors.newScaleGestureDetector(context, m_scaleListener, m_handler);
		final OnGestureListener mapGestureListener = new PanListener(panThresholdPx);
		final OnDoubleTapListener doubleTapListener = new DoubleTapListener();
		m_otherDetector = new GestureDetector(context, mapGestureListener, m_handler);
		m_otherDetector.setOnDoubleTapListener(doubleTapListener);
		m_rotateDetector = new RotateGestureDetector(new RotateListener());
	}

	/**
	 * From detect-first, a scale begin gives zoom only, and a pan or rotate begin gives free
	 * movement. From free movement or zoom only, only a touch start changes the state, back to
	 * resting, so a chosen mode holds until the next finger down. An unknown state or event leaves
	 * the state unchanged.
	 */
	public final void transitionState(final int event) {
		switch (m_state) {
		case STATE_DETECT_FIRST: {
			switch (event) {
			case EVENT_SCALE_BEGIN: {
				m_state = STATE_ZOOM_ONLY;
				break;
			}
			case EVENT_TOUCH_EVENT_STARTED: {
				m_state = m_restingState;
				break;
			}
			case EVENT_SIGNIFICANT_PAN:
			case EVENT_ROTATE_BEGIN: {
				m_state = STATE_FREE_MOVEMENT;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case STATE_FREE_MOVEMENT:
			// Intentional fall through
		case STATE_ZOOM_ONLY: {
			switch (event) {
			case EVENT_TOUCH_EVENT_STARTED: {
				m_state = m_restingState;
				break;
			}
			case EVENT_SIGNIFICANT_PAN:
			case EVENT_ROTATE_BEGIN:
			case EVENT_SCALE_BEGIN:
			default: {
				break;
			}
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean handled = false;
		// Boolean |= does not short-circuit, so every detector sees each event even after an
		// earlier one reports it handled.
		handled |= m_otherDetector.onTouchEvent(motionEvent);
		handled |= m_scaleDetector.onTouchEvent(motionEvent);
		if (!m_rotationLocked) {
			handled |= m_rotateDetector.onTouchEvent(motionEvent);
		}
		return handled;
	}

	public class DoubleTapListener implements OnDoubleTapListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			final int action = e.getActionMasked();
			// Zooms on the lift of the second tap, but not while a pinch is in progress, so ending
			// a two-finger pinch does not also zoom in.
			if (action == MotionEvent.ACTION_UP && !m_scaleDetector.isInProgress()) {
				m_delegate.zoomInAt(e.getX(), e.getY());
				return true;
			}
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// GestureDetector calls this only once a double tap has been ruled out.
			m_delegate.singleTapAt(e.getX(), e.getY());
			return true;
		}
	}

	public class PanListener implements OnGestureListener {
		private final PointF m_scrollAccumulation = new PointF();
		private final float m_significantPanPx;

		public PanListener(final float significantPanPx) {
			m_significantPanPx = significantPanPx;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Resets the gate and the scroll total for the new gesture; returning true lets
			// onTouchEvent report ACTION_DOWN as handled.
			transitionState(EVENT_TOUCH_EVENT_STARTED);
			m_scrollAccumulation.set(0f, 0f);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
			// With a 150 px threshold in detect-first, scrolls of 60, 60 and 40 px reach 160 on
			// the third. The state then becomes free movement and one panBy of 160 px follows. In
			// free movement each scroll is applied and cleared at once; in zoom only the total
			// grows without panning.
			m_scrollAccumulation.offset(distanceX, distanceY);
			if (m_scrollAccumulation.length() >= m_significantPanPx) {
				transitionState(EVENT_SIGNIFICANT_PAN);
			}
			if (m_state == STATE_FREE_MOVEMENT) {
				m_delegate.panBy(m_scrollAccumulation.x, m_scrollAccumulation.y);
				m_scrollAccumulation.set(0f, 0f);
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	public class RotateListener implements RotateGestureDetector.RotateListener {
		private double m_initialAngle = 0.0;

		@Override
		public boolean onRotate(RotateGestureDetector rotateGestureDetector) {
			final float angleRaw = rotateGestureDetector.getRotation();
			// Initial map rotation minus the detector's rotation, then wrapped by %, which keeps
			// the dividend's sign: an initial 1.0 and a raw 7.5 give -6.5 % 2π ≈ -0.217.
			final double angleAbsolute = m_initialAngle - angleRaw;
			final double angleRelative = (angleAbsolute) % (Math.PI * 2.0); // wrap within one full turn
			m_delegate.rotateBy(angleRelative, rotateGestureDetector.getFocusX(), rotateGestureDetector.getFocusY());
			return true;
		}

		@SuppressWarnings("SimplifiableIfStatement")
        @Override
		public boolean onRotateBegin(RotateGestureDetector rotateGestureDetector) {
			// Rotation may start only in free movement: detect-first moves there, while zoom only
			// stays put and this returns false.
			transitionState(EVENT_ROTATE_BEGIN);
			if (m_state == STATE_FREE_MOVEMENT) {
				m_initialAngle = m_delegate.getRotation();
				// The accumulated value is the product of the pinch factors applied since scale
				// began: 1.2 differs from 1.0 by 0.2, which is at least 0.15 and rejects the
				// twist, while 1.1 lets it through.
				final double scaleProgress = m_scaleListener.getScaleAccumulated();
				// if screen is still 'pinching' and the fingers have already
				// scaled noticeably then it is not a twist
				if (m_scaleDetector.isInProgress() && Math.abs(scaleProgress - 1.0) >= 0.15) {
					return false;
				}
				return true;
			}
			return false;
		}
	}

	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		private static final double FACTOR_THRESHOLD = 0.01;
		private double m_scaleFactor = 1.0;

		public double getScaleAccumulated() {
			return m_scaleFactor;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Ignore scale changes smaller than the threshold
			float factor = detector.getScaleFactor();
			// Returning false makes ScaleGestureDetector keep accumulating until the change passes
			// 1%, so a slow pinch still zooms; a factor of 1.004 alone is skipped.
			if (Math.abs(factor - 1) < FACTOR_THRESHOLD) {
				return false;
			}
			m_scaleFactor *= factor;
			m_delegate.zoomBy(factor, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			transitionState(EVENT_SCALE_BEGIN);
			m_scaleFactor = 1;
			// Detect-first becomes zoom only and the other two states stay as they are, so this is
			// true for each of the three defined states.
			return m_state == STATE_ZOOM_ONLY || m_state == STATE_FREE_MOVEMENT;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			m_scaleFactor = 1;
		}
	}

	/**
	 * Takes effect at the next touch-down, not on the gesture in progress.
	 */
	public void setRestingState(int state) {
		m_restingState = state;
	}

	/**
	 * While locked, the rotate detector receives no events at all.
	 */
	public void setRotationLocked(boolean locked) {
		m_rotationLocked = locked;
	}
}
