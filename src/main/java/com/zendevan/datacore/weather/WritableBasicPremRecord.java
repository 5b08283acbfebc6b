package com.zendevan.datacore.weather;

/**
 * Forecast metadata.
 */
public interface WritableBasicPremRecord extends LocationInfo {

  void setLocationUuid(String locationUuid);

  void setLatitude(double latitude);

  void setLongitude(double longitude);

  /**
   * The provider's joined views select, per location, the request with the largest issuedTime.
   */
  void setIssuedTime(long issuedTime);

  void setRequestUuid(String requestUuid);

  void setActive(boolean active);

  void setComplete(boolean complete);

  void setDaytime(boolean daytime);
}
