package com.zendevan.datacore.weather;

/**
 * Marine forecast.
 */
public interface WritableMarineRecord extends WeatherLocationView {

  /**
   * Boxed parameters accept null. The boolean flags and detailTime always carry a value,
   * since they are primitives.
   */
  void setOceanCurrentDirectionDegrees(Integer oceanCurrentDirectionDegrees);

  void setLightningAlert(boolean lightningAlert);

  void setVisibilityMeters(Integer visibilityMeters);

  void setHighWindAlert(boolean highWindAlert);

  void setWaveHeightMm(Integer waveHeightMm);

  void setWavePeriodSeconds(Integer wavePeriodSeconds);

  void setRequestUuid(String requestUuid);

  void setWindDirectionDegrees(Integer windDirectionDegrees);

  void setDetailTime(long detailTime);

  void setWindSpeedKph(Integer windSpeedKph);

  void setOceanCurrentSpeedKph(Integer oceanCurrentSpeedKph);

  void setGustSpeedKph(Integer gustSpeedKph);

  void setHighWaveAlert(boolean highWaveAlert);

  void setWaveDirectionDegrees(Integer waveDirectionDegrees);
}
