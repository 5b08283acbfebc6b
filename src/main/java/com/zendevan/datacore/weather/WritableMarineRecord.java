package com.zendevan.datacore.weather;

/**
 * Marine forecast.
 */
public interface WritableMarineRecord extends WeatherLocationView {

  /**
   * Boxed parameters accept null. The boolean flags and marineDetailTime always carry a value,
   * since they are primitives.
   */
  void setWaveHeight(Integer waveHeight);

  void setSeaStateValid(boolean valid);

  void setSwellHeight(Integer swellHeight);

  void setMarineActive(boolean active);

  void setWaterTemp(Integer waterTemp);

  void setCurrentSpeed(Integer currentSpeed);

  void setMarineSummary(String marineSummary);

  void setWindGust(Integer windGust);

  void setMarineDetailTime(long marineDetailTime);

  void setSwellPeriod(Integer swellPeriod);

  void setVisibilityNm(Integer visibilityInt);

  void setSeaTemp(Integer seaTemp);

  void setMarineComplete(boolean marineComplete);

  void setCurrentDirection(Integer currentDirection);
}
