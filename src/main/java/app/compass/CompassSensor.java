package app.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;

import java.util.concurrent.TimeUnit;

/**
 * Fuses accelerometer and magnetometer readings into an azimuth. Each reading is smoothed as it
 * arrives, and changes are reported on a private handler thread no more often than the event
 * delay.
 */
public class CompassSensor implements SensorEventListener
{
  /**
   * Tri-state cache of sensor support, shared by all instances and resolved once per process.
   */
  private static final int SENSORS_UNKNOWN = -1;
  private static final int SENSORS_MISSING = 0;
  private static final int SENSORS_PRESENT = 1;

  private static int s_sensorSupport = SENSORS_UNKNOWN;

  /**
   * Smoothing weight per sensor accuracy (0..3): new = old + (sample - old) * w. For example, old
   * 10, sample 20, High (0.4) gives 14.
   */
  private static final float[] LATEST_GEOMAGNETIC_WEIGHTS = {
    0.05f /* Unreliable */,
    0.20f /* Low */,
    0.3f /* Medium */,
    0.4f /* High */
  };
  private static final float[] LATEST_ACCELEROMETER_WEIGHTS = {
    0.05f /* Unreliable */,
    0.20f /* Low */,
    0.3f /* Medium */,
    0.4f /* High */
  };

  /**
   * Sensor callbacks run on this thread's looper. After release it is null and cannot be
   * restarted.
   */
  private HandlerThread m_handlerThread = null;
  private Handler m_eventHandler = null;         /* Only valid when thread exists */

  private Display m_display;
  private AzimuthListener m_listener;
  private AccuracyListener m_accuracyListener;
  private SensorManager m_sensorMgr = null;
  private Sensor m_accelSensor = null;
  private Sensor m_magneticSensor = null;

  private final int m_sensorDelayMs;
  private final int m_eventDelayMs;

  private boolean m_listening = false;

  private final float[] m_accelData = new float[3];     // x, y, z accel
  private final float[] m_magneticData = new float[3];  // x, y, z geomag

  private Float m_lastEventAzimuth = null;
  private long m_lastEventTime = 0;

  private long m_accelTime = 0; // time of most recent accel sensor value. 0 if none received
  private long m_magneticTime = 0; // time of most recent mag sensor value. 0 if none received

  /**
   * Starts at Unreliable, so the lowest weight is used until the first accuracy report.
   */
  private int m_accelerometerAccuracy = 0; // SensorManager.SENSOR_STATUS_UNRELIABLE
  private int m_magnetometerAccuracy = 0;  // SensorManager.SENSOR_STATUS_UNRELIABLE

  // Used to store intermediate values so we don't have to keep allocating more memory
  private final float[] m_rotMatrix = new float[16];
  private final float[] m_rotMatrixRemapped = new float[16];
  private final float[] m_orientation = new float[3];

  /**
   * Construct the compass sensor instance
   * @param display The display
   * @param context The context
   * @param listener The listener
   * @param accuracyListener The accuracy listener, may be null
   * @param eventDelayMs Number of milliseconds between compass change events.  Faster sensor events
   *                     will be filtered out.
   */
  public CompassSensor(Display display, Context context, AzimuthListener listener,
                       AccuracyListener accuracyListener, int eventDelayMs)
  {
    m_display = display;
    m_listener = listener;
    m_accuracyListener = accuracyListener;
    m_eventDelayMs = eventDelayMs;
    // Sensors are sampled at half the event delay, e.g. 100 ms events give 50 ms sampling. The
    // same value is the freshness window in onSensorChanged.
    m_sensorDelayMs = eventDelayMs / 2;

    m_sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    m_accelSensor = m_sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    m_magneticSensor = m_sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    m_handlerThread = new HandlerThread("compassListenerThread");
    m_handlerThread.start();
    m_eventHandler = new Handler(m_handlerThread.getLooper());
  }

  /**
   * Static factory method for the compass sensor which verifies that sensors are available
   * and if not, returns null
   *
   * @param display The display
   * @param context The context
   * @param listener The azimuth listener
   * @param eventDelayMs Number of milliseconds between compass change events
   * @return CompassSensor object or null if sensors are missing
   */
  public static CompassSensor create(Display display, Context context, AzimuthListener listener,
                                     int eventDelayMs) {
    return createWithListeners(display, context, listener, null, eventDelayMs);
  }

  public static CompassSensor createWithListeners(
    Display display, Context context, AzimuthListener listener,
    AccuracyListener accuracyListener, int eventDelayMs) {
    return checkSensorSupport(context) ? new CompassSensor(
      display, context, listener, accuracyListener, eventDelayMs) : null;
  }

  /**
   * The first call decides for the whole process. A null SensorManager or a missing sensor counts
   * as missing.
   */
  public synchronized static boolean checkSensorSupport(Context context) {
    if (s_sensorSupport == SENSORS_UNKNOWN) {
      s_sensorSupport = SENSORS_MISSING;
      SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      if (sensorMgr != null) {
        Sensor accelSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelSensor != null && magneticSensor != null) {
          s_sensorSupport = SENSORS_PRESENT;
        }
      }
    }
    return s_sensorSupport == SENSORS_PRESENT;
  }

  /**
   * Only 0..3 are accepted, because the accuracy indexes the weight tables.
   */
  public static boolean isValidAccuracy(int accuracy) {
    return accuracy >= 0 && accuracy <= 3;
  }

  public final void updateAccelerometer(float axisX, float axisY, float axisZ, float accelWeight,
                                        long timestamp) {
    // The first sample after start is taken raw, so the filter does not blend from zeros or stale
    // data.
    if (m_accelTime == 0L) {
      accelWeight = 1.0f;
    }

    m_accelData[0] += (axisX - m_accelData[0]) * accelWeight;
    m_accelData[1] += (axisY - m_accelData[1]) * accelWeight;
    m_accelData[2] += (axisZ - m_accelData[2]) * accelWeight;

    m_accelTime = timestamp;
  }

  public final void updateMagnetometer(float axisX, float axisY, float axisZ,
                                       float magnetWeight, long timestamp) {
    if (m_magneticTime == 0L) {
      magnetWeight = 1.0f;
    }

    m_magneticData[0] += (axisX - m_magneticData[0]) * magnetWeight;
    m_magneticData[1] += (axisY - m_magneticData[1]) * magnetWeight;
    m_magneticData[2] += (axisZ - m_magneticData[2]) * magnetWeight;

    m_magneticTime = timestamp;
  }

  /**
   * Do not call startListening after this, since the sensor manager and sensors are cleared.
   */
  public synchronized void release() {
    stopListening();

    if (m_handlerThread != null) {
      m_handlerThread.quit();
      m_handlerThread = null;
      m_eventHandler = null;
    }
    m_listener = null;
    m_accuracyListener = null;
    m_display = null;
    m_sensorMgr = null;
    m_accelSensor = null;
    m_magneticSensor = null;
  }

  /**
   * Obtain the current azimuth in degrees from the version read from the accelerometers
   * and magnetometer input.
   * Note: This does not filter the value, the filtering is done as the data is provided.
   * @return The azimuth in degrees, in the range [0, 360)
   */
  public final float getAzimuth()
  {
    // Compute rotation matrix
    final float[] rotMat = m_rotMatrix;
    // Uses the 4x4 form (16 floats) of the rotation matrix.
    SensorManager.getRotationMatrix(rotMat, null, m_accelData, m_magneticData);
    final float[] rotMatAdj = remapToDisplayRotation(rotMat);
    final float[] orientation = m_orientation;
    SensorManager.getOrientation(rotMatAdj, orientation);
    // toDegrees gives (-180, 180]. Adding 360 and taking mod 360 maps -90 to 270 and 90 to 90.
    return (float)(Math.toDegrees(orientation[0]) + 360) % 360;
  }

  /**
   * Remap the geomagnetic values rotation matrix based on the rotation of the device
   * @param rotMat The rotation matrix
   * @return The remapped rotation matrix
   */
  public final float[] remapToDisplayRotation(float[] rotMat)
  {
    final int axisX;
    final int axisY;
    // Remaps the axes so the azimuth is measured relative to the top of the current screen
    // orientation. Any other rotation value throws.
    switch (m_display.getRotation()) {
      case Surface.ROTATION_0:
        axisX = SensorManager.AXIS_X;
        axisY = SensorManager.AXIS_Y;
        break;

      case Surface.ROTATION_90:
        axisX = SensorManager.AXIS_Y;
        axisY = SensorManager.AXIS_MINUS_X;
        break;

      case Surface.ROTATION_180:
        axisX = SensorManager.AXIS_MINUS_X;
        axisY = SensorManager.AXIS_MINUS_Y;
        break;

      case Surface.ROTATION_270:
        axisX = SensorManager.AXIS_MINUS_Y;
        axisY = SensorManager.AXIS_X;
        break;

      default:
        throw new AssertionError();
    }

    // Reused buffer: the returned array is overwritten by the next call.
    final float[] adjRotMat = m_rotMatrixRemapped;
    SensorManager.remapCoordinateSystem(rotMat, axisX, axisY, adjRotMat);
    return adjRotMat;
  }

  public boolean isListening() {
    return m_listening;
  }

  /**
   * Start listening for compass events
   */
  synchronized public void startListening()
  {
    if (m_listening) return;
    m_listening = true;
    // registerListener takes microseconds, so 50 ms becomes 50000.
    final int sensorDelayUsec = (int)TimeUnit.MILLISECONDS.toMicros(m_sensorDelayMs);
    m_sensorMgr.registerListener(this, m_accelSensor, sensorDelayUsec, m_eventHandler);
    m_sensorMgr.registerListener(this, m_magneticSensor, sensorDelayUsec, m_eventHandler);
  }

  /**
   * Stop listening for compass events
   */
  synchronized public void stopListening()
  {
    if (!m_listening) return;
    m_listening = false;
    // Clearing the times makes the next start reseed both filters from raw samples and report
    // immediately.
    m_sensorMgr.unregisterListener(this);
    m_lastEventAzimuth = null;
    m_lastEventTime = 0;
    m_accelTime = 0;
    m_magneticTime = 0;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int acc) {
    // Values outside 0..3 are dropped because they would index past the weight tables.
    if (!isValidAccuracy(acc)) {
      return;
    }
    switch (sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER:
        if (acc == m_accelerometerAccuracy) {
          return;
        }
        m_accelerometerAccuracy = acc;
        break;

      case Sensor.TYPE_MAGNETIC_FIELD:
        if (acc == m_magnetometerAccuracy) {
          return;
        }
        m_magnetometerAccuracy = acc;
        break;

      default:
        return;
    }

    // Notifies only while listening.
    synchronized (this) {
      if (m_listening && m_accuracyListener != null) {
        m_accuracyListener.onAccuracyChanged(m_accelerometerAccuracy, m_magnetometerAccuracy);
      }
    }
  }

  @Override
  synchronized public void onSensorChanged(SensorEvent event)
  {
    if (!m_listening) return;

    // Millisecond clock, matching the units of the delays.
    final long now = SystemClock.elapsedRealtime();
    if (event.sensor == m_accelSensor) {
      updateAccelerometer(event.values[0], event.values[1], event.values[2],
        LATEST_ACCELEROMETER_WEIGHTS[m_accelerometerAccuracy], now);
    } else if (event.sensor == m_magneticSensor) {
      updateMagnetometer(event.values[0], event.values[1], event.values[2],
        LATEST_GEOMAGNETIC_WEIGHTS[m_magnetometerAccuracy], now);
    } else {
      return;
    }

    // Computes only when both readings are newer than the sampling delay. With a 50 ms delay, an
    // accelerometer reading 30 ms old passes.
    final long accelAge = now - m_accelTime;
    final long magnetAge = now - m_magneticTime;
    if (accelAge < m_sensorDelayMs && magnetAge < m_sensorDelayMs) {
      final float azimuth = getAzimuth();

      // After a stop, m_lastEventTime is 0, so the first fresh fix is reported at once.
      final long timeDiff = now - m_lastEventTime;
      if (timeDiff >= m_eventDelayMs) {
        m_lastEventTime = now;
        m_lastEventAzimuth = azimuth;
        // Runs on the handler thread while holding this object's lock.
        m_listener.onAzimuthChanged(m_lastEventAzimuth);
      }
    }
  }
}
