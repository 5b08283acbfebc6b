package com.zendevan.datacore.weather;

/**
 * Writable side of a {@link ReadableWeatherRecord}.
 */
public interface WritableWeatherRecord extends ReadableWeatherRecord {
  /**
   * Boxed parameters accept null. The primitive ones (humidity, precipChance, status,
   * forecastType, detailTime) always carry a value.
   */
  void setWindSpeed(Double windSpeed);
  void setWindDirection(Integer windDirection);
  void setHumidity(int humidity);
  void setPressure(Integer pressure);
  void setCloudCover(Integer cloudCover);
  void setVisibility(Integer visibility);
  void setPrecipChance(int precipChance);
  void setDewPoint(Integer dewPoint);
  void setSummary(String summary);
  void setRequestStatus(int status);
  void setForecastType(int forecastType);
  void setDetailTime(long detailTime);
  void setMinTemp(Integer tempMin);
  void setMaxTemp(Integer tempMax);
  void setFeelsLike(Integer feelsLike);
  void setUvIndex(Integer uvIndex);
}
