/*
 * Read-only accessors for one forecast record: its request UUID, row ID and detail time, boxed
 * Integer readings for wind, gust, wave, current and visibility, and three alert flags.
 */
package com.zendevan.datacore.weather;

public interface WeatherLocationView {
    boolean hasHighWaveAlert();
    boolean hasHighWindAlert();
    boolean hasLightningAlert();
    Integer getWaveDirectionDegrees();
    Integer getWindSpeedKph();
    Integer getWindDirectionDegrees();
    Integer getOceanCurrentDirectionDegrees();
    Integer getWaveHeightMm();
    Integer getOceanCurrentSpeedKph();
    String getRequestUuid();
    Integer getGustSpeedKph();
    long getDetailTime();
    long getForecastRowId();
    Integer getWavePeriodSeconds();
    Integer getVisibilityMeters();
}
