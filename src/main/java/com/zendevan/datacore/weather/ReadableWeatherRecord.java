/*
 * Read-only view of one forecast weather record: its measurements, its timing and the request,
 * forecast and row it belongs to.
 */
package com.zendevan.datacore.weather;

/**
 * Defines the world view of single weather record in a forecast.
 */
public interface ReadableWeatherRecord {
  /**
   * Getters returning boxed types can yield null for a missing value, while the int and long
   * getters always return one.
   */
  Double getTemperatureC();

  Integer getGustSpeedKph();

  Integer getPrecipAmountMm();

  Integer getCloudCoverPercent();

  Integer getSnowfallAmountMaxMm();

  Integer getPrecipPercentChance();

  int getWindDirGeoBearing();

  int getPrecipType();

  Integer getSnowfallAmountMinMm();

  Integer getHumidityPercent();

  int getForecastId();

  long getDetailTime();

  Integer getWindSpeedKph();

  String getRequestUuid();
  long getForecastRowId();
  int getConditions();
  int getIntensity();
  Integer getPressureMb();
}
