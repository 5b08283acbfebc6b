/*
 * Callback that receives a compass heading in degrees, from 0 up to 360.
 */
package app.compass;

public interface AzimuthListener {
  public void onAzimuthChanged(float azimuth);
}
