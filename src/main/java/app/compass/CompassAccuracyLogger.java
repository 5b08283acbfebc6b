/*
 * Logs each accuracy change as a debug message, turning both numeric levels into readable names
 * through one static lookup.
 */
package app.compass;

import timber.log.Timber;

public class CompassAccuracyLogger implements AccuracyListener {
  public CompassAccuracyLogger(String key) {
    // Nothing doing
  }

  @Override
  public void onAccuracyChanged(int accelerometerAccuracy, int magnetometerAccuracy) {
    Timber.d("Compass Accuracy Changed: Accelerometer(%s), Magnetometer(%s)",
      accuracyName(accelerometerAccuracy),
      accuracyName(magnetometerAccuracy));
  }

  /**
   * Codes 0 to 3 map to names; any other value, such as 7, comes back as its digits, "7".
   */
  public static String accuracyName(int accuracy) {
    switch (accuracy) {
      case 0: return "Unreliable";
      case 1: return "Low";
      case 2: return "Medium";
      case 3: return "High";
      default: return Integer.toString(accuracy);
    }
  }
}
