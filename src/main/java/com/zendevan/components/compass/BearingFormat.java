package com.zendevan.components.compass;

import android.location.Location;

import com.zendevan.components.map.MapStringFormatter;

public enum BearingFormat
{
  Magnetic, True;

  /**
   * Adjusts the given bearing at the given location from one format to another.
   */
  public static float correctBearing(Location location, float bearing, BearingFormat from, BearingFormat to)
  {
    // Without a location there is nothing to correct against, so the bearing is returned
    // unchanged.
    if (location == null)
      return bearing;
    // The formats are passed as flags, 1 for True and 0 for Magnetic.
    return (float) MapStringFormatter.adjustBearing(
        (float)location.getLatitude(), (float)location.getLongitude(), (float)location.getAltitude(), location.getTime(),
        bearing, (from == True) ? 1 : 0, (to == True) ? 1 : 0);
  }
}
