/*
 * Receives a heading value and a location; each implementer decides how to show them.
 */
package com.zendevan.components.compass;

import android.location.Location;

public interface CompassDisplay
{
  void setHeading(float heading);
  void setLocation(Location location);
}
