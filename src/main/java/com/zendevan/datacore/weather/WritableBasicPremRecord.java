/*
 * Adds setters to LocationInfo so a location's name, coordinates, modified time, identifier and
 * feature flags can be written.
 */
package com.zendevan.datacore.weather;

/**
 * Forecast metadata.
 */
public interface WritableBasicPremRecord extends LocationInfo {

  void setName(String name);

  void setLatitude(double latitude);

  void setLongitude(double longitude);

  void setModifiedTime(long modifiedTime);

  void setLocationUuid(String locationUuid);

  void setMarine(boolean isMarine);

  void setAviation(boolean isAviation);

  void setPremium(boolean isPremium);
}
