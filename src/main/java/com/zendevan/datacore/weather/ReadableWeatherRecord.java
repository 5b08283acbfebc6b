package com.zendevan.datacore.weather;

/**
 * Defines the world view of single weather record in a forecast.
 */
public interface ReadableWeatherRecord {
  /**
   * Boxed return types may be null. The int and long getters always yield a number.
   */
  Double getWindSpeed();

  Integer getWindDirection();

  Integer getHumidity();

  Integer getPressure();

  Integer getCloudCover();

  Integer getVisibility();

  int getPrecipChance();

  int getDewPoint();

  Integer getSummary();

  Integer getRequestStatus();

  int getForecastType();

  long getDetailTime();

  Integer getMaxTemp();

  String getLocationUuid2();
  long getIssuedTime2();
  int getSlot();
  int getRequestType();
  Integer getFeelsLike();
}
