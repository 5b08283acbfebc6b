/*
 * Setters for a compass implementer's bearing format, unreliable-sensor mode and vehicle mode.
 */
package com.zendevan.components.compass;

public interface CompassSettings
{
  void setBearingFormat(BearingFormat bearingFormat);
  void setUnreliableSensorMode(boolean useOnlyFinest);
  void setVehicleMode(boolean useVehicleMode);
}
