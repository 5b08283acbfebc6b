package com.zendevan.datacore.weather;

/**
 * Writable side of a {@link ReadableWeatherRecord}.
 */
public interface WritableWeatherRecord extends ReadableWeatherRecord {
  /**
   * Boxed parameters accept null. The primitive ones (intensity, conditions, precipType,
   * windDirGeoBearing, detailTime) always carry a value.
   */
  void setTemperatureC(Double temperatureC);
  void setHumidityPercent(Integer humidityPercent);
  void setIntensity(int intensity);
  void setPressureMb(Integer pressureMb);
  void setSnowfallAmountMaxMm(Integer snowfallAmountMaxMm);
  void setPrecipPercentChance(Integer precipPercentChance);
  void setConditions(int conditions);
  void setSnowfallAmountMinMm(Integer snowfallAmountMinMm);
  void setRequestUuid(String requestUuid);
  void setPrecipType(int precipType);
  void setWindDirGeoBearing(int windDirGeoBearing);
  void setDetailTime(long detailTime);
  void setWindSpeedKph(Integer windSpeedKph);
  void setGustSpeedKph(Integer gustSpeedKph);
  void setCloudCoverPercent(Integer cloudCoverPercent);
  void setPrecipAmountMm(Integer precipAmountMm);
}
