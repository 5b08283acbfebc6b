package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.libcore.UnixTimeUtils;

import java.util.UUID;

/**
 * A class to transfer marine forecast details.
 *
 */
@Keep
public class SyncWeatherForecastDetailMarine extends WeatherForecast {
    /** Number of alerts for area */
    private final int m_marineAlerts;

    /** Meters */
    private final Integer m_visibilityM;

    /** Direction degrees (true) */
    private final Integer m_windDirectionDegreesTrue;

    /** Wind speed in KPH */
    private final Integer m_windSpeedKPH;

    /** Gust speed in KPH */
    private final Integer m_gustSpeedKPH;

    /** Direction degrees (true) */
    private final Integer m_oceanCurrentDirectionDegreesTrue;

    /** Ocean current speed in KPH */
    private final Integer m_oceanCurrentSpeedKPH;

    /** Direction degrees (true) */
    private final Integer m_waveDirectionDegreesTrue;

    /** Wave height, in feet */
    private final Integer m_waveHeightFeet;

    /** wave period, in seconds */
    private final Integer m_wavePeriodSeconds;

    /**
     * Constructor.
     *
     * @param uuid_mostBits Most bits of the unique id.
     * @param uuid_leastBits Least bits of the unique id.
     * @param issuedUnixTime When, in epoch seconds, the forecast was published
     * @param marineAlerts Number of alerts for area.
     * @param visibilityM visibility in meters.
     * @param windDirectionDegreesTrue Wind direction degrees, true relative.
     * @param windSpeedKPH Average wind speed, in kilometers per hour.
     * @param gustSpeedKPH Gust speed in kilometers per hour.
     * @param oceanCurrentDirectionDegreesTrue Current direction, true relative.
     * @param oceanCurrentSpeedKPH Current average speed.
     * @param waveDirectionDegreesTrue Wave direction, true relative.
     * @param waveHeightFeet Wave height in feet.
     * @param wavePeriodSeconds Wave period in seconds.
     */
    public SyncWeatherForecastDetailMarine(
            final long uuid_mostBits,
            final long uuid_leastBits,
            final int issuedUnixTime,
            final int marineAlerts,
            final Integer visibilityM,
            final Integer windDirectionDegreesTrue,
            final Integer windSpeedKPH,
            final Integer gustSpeedKPH,
            final Integer oceanCurrentDirectionDegreesTrue,
            final Integer oceanCurrentSpeedKPH,
            final Integer waveDirectionDegreesTrue,
            final Integer waveHeightFeet,
            final Integer wavePeriodSeconds) {
        // 4 is the marine code in the forecast type list on SyncWeatherForecast, so instances of
        // this class always report the marine type.
        super(
                4, /* Type is marine.*/
                new UUID(uuid_mostBits, uuid_leastBits),
                UnixTimeUtils.fromUnixTime(issuedUnixTime));

        // Store.
        m_marineAlerts = marineAlerts;
        // Every measurement is a nullable Integer stored as given, and null means missing. Only
        // the alert count is a primitive int and always present. Units differ: speeds are in KPH,
        // visibility in meters, wave height in feet, and directions in degrees true.
        m_visibilityM = visibilityM;
        m_windDirectionDegreesTrue = windDirectionDegreesTrue;
        m_windSpeedKPH = windSpeedKPH;
        m_gustSpeedKPH = gustSpeedKPH;
        m_oceanCurrentDirectionDegreesTrue = oceanCurrentDirectionDegreesTrue;
        m_oceanCurrentSpeedKPH = oceanCurrentSpeedKPH;
        m_waveDirectionDegreesTrue = waveDirectionDegreesTrue;
        m_waveHeightFeet = waveHeightFeet;
        m_wavePeriodSeconds = wavePeriodSeconds;
    }

    /**
     * Gets wind speed for gusts, in kilometers per hour
     *
     * @return An available wind speed. Null if missing.
     */
    public Integer getGustSpeedKPH() {
        return m_gustSpeedKPH;
    }

    /**
     * Gets the number of marine alerts for the area.
     *
     * @return The number of alerts.
     */
    public int getMarineAlerts() {
        // Always present, because the field is a primitive int.
        return m_marineAlerts;
    }

    /**
     * Gets the marine visibility value, in meters.
     *
     * @return Null if missing.
     */
    public Integer getMarineVisibilityMeters() {
        return m_visibilityM;
    }

    /**
     * Retrieves the direction of the ocean current.
     *
     * @return Null if missing. True in degrees.
     */
    public Integer getOceanCurrentDirectionDegrees() {
        // The getter name drops "True", but the value is still in degrees true, as passed to the
        // constructor.
        return m_oceanCurrentDirectionDegreesTrue;
    }

    /**
     * Gets the ocean current speed in kilometers per hour.
     *
     * @return Null if missing.
     */
    public Integer getOceanCurrentSpeedKPH() {
        return m_oceanCurrentSpeedKPH;
    }

    /**
     * Gets the wave direction.
     *
     * @return In degrees, true relative
     */
    public Integer getWaveDirectionDegrees() {
        // This may be null when missing, like the other Integer directions.
        return m_waveDirectionDegreesTrue;
    }

    /**
     * Gets the height of the wave, in feet.
     *
     * @return Null if missing.
     */
    public Integer getWaveHeightFeet() {
        return m_waveHeightFeet;
    }

    /**
     * Gets the wave period, in seconds.
     *
     * @return Null if missing.
     */
    public Integer getWavePeriodSeconds() {
        return m_wavePeriodSeconds;
    }

    /**
     * Gets the wind direction, in degrees.
     *
     * @return Null if missing. True in degrees.
     */
    public Integer getWindDirectionDegrees() {
        // The getter name drops "True", but the value is still in degrees true and may be null.
        return m_windDirectionDegreesTrue;
    }

    /**
     * Gets the average wind speed in kilometers per hour.
     *
     * @return Null if missing.
     */
    public Integer getWindSpeedKPH() {
        return m_windSpeedKPH;
    }
}
