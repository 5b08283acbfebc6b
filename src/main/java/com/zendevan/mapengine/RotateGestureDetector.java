package com.zendevan.mapengine;

import android.view.MotionEvent;

public class RotateGestureDetector {
  /**
   * Threshold of 6 degrees (pi/30 radians) before a rotation begins.
   */
  private static final double MIN_ROT = Math.PI / 30.0;

  // Focus point between pointer one and two
  private float m_lastFocusX;
  private float m_lastFocusY;
  private float m_curAngle;
  private float m_lastAngle;

  // True when the rotate is occurring, false otherwise
  private boolean m_inProgress = false;

  private final RotateListener m_listener;

  /**
   * Initializes the rotate detector object.
   */
  public RotateGestureDetector(RotateListener listener) {
    m_listener = listener;
  }

  /**
   * atan2 returns a value in -pi..pi. Swapping the pointer order changes the angle by pi.
   */
  public final float angleBetween(MotionEvent event) {
    final float dx = event.getX(1) - event.getX(0);
    final float dy = event.getY(1) - event.getY(0);

    return (float) Math.atan2(dy, dx);
  }


  public float getRotation()
  {
    // Measured from the angle at gesture start, because m_lastAngle is not advanced in onRotate.
    // The result is kept within -pi..pi.
    return wrapAngle(m_curAngle - m_lastAngle);
  }

  private static float wrapAngle(float a) {
    a = a % ((float) Math.PI * 2.0f);
    if (a > Math.PI) {
      a -= (float) Math.PI * 2.0f;
    } else if (a < -Math.PI) {
      a += (float) Math.PI * 2.0f;
    }
    return a;
  }

  public float getFocusX() {
    return m_lastFocusX;
  }

  public float getFocusY() {
    return m_lastFocusY;
  }

  public boolean onTouchEvent(MotionEvent event) {
    final int action = event.getActionMasked();
    switch(action) {
      // Any pointer leaving ends the gesture. The event is always reported as handled.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_CANCEL:
        if (m_inProgress) {
          m_inProgress = false;
        }
        return true;
    }

    boolean handled = true;
    if (event.getPointerCount() == 2) {
      switch(action) {

        case MotionEvent.ACTION_MOVE:
          if (event.getPointerCount() == 2) {
            final float curAngle = angleBetween(event);
            m_lastFocusX = (event.getX(0) + event.getX(1)) / 2.0f;
            m_lastFocusY = (event.getY(0) + event.getY(1)) / 2.0f;

            if (!m_inProgress) {
              // See if the angle has changed more than min
              final float ang = wrapAngle(m_lastAngle - curAngle);
              if ( Math.abs(ang) > MIN_ROT) {
                // Start the rotate
                if (m_listener != null && m_listener.onRotateBegin(this)) {
                  m_inProgress = true;
                  m_lastAngle = m_curAngle = curAngle;
                }
              }
            }

            if (m_inProgress) {
              m_curAngle = curAngle;
              if (m_listener != null) {
                m_listener.onRotate(this);
              }

            }
          }
          break;

        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
          if (event.getPointerCount() == 2) {
            m_curAngle = angleBetween(event);
            m_lastAngle = m_curAngle;
          }

          break;
      }
    } else if (m_inProgress) {
      // The rotate ends as soon as there are not exactly two pointers
      m_inProgress = false;
    }


    return handled;
  }

  /**
   * Listeners should implement this interface in order to be notified of rotation events.
   */
  public interface RotateListener
  {
    boolean onRotateBegin(RotateGestureDetector detector);
    boolean onRotate(RotateGestureDetector detector);
  }
}
