/*
 * Callback that receives the accelerometer and magnetometer accuracy levels together as one pair.
 */
package app.compass;

public interface AccuracyListener {
  public void onAccuracyChanged(int accelerometerAcc, int magnetometerAcc);
}
