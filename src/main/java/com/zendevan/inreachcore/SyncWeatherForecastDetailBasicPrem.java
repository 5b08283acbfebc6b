package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.libcore.UnixTimeUtils;

import java.util.UUID;

/**
 * A class to transfer various basic and basic premium forecast details.
 *
 */
@Keep
public class SyncWeatherForecastDetailBasicPrem extends WeatherForecast {
    /** Cloud cover percentage */
    private final Integer m_cloudCoverPercent;

    /** Wind gust speed KPH */
    private final Integer m_gustSpeedKPH;

    /** Humidity percent */
    private final Integer m_humidityPercent;

    /** Precipitation probability percent. */
    private final Integer m_precipChancePercent;

    /** Pressure in millibar. */
    private final Integer m_pressureMillibar;

    /** Precipitation amount, in mm. */
    private final Integer m_precipAmountMm;

    /** Minimum snowfall amount in mm */
    private final Integer m_snowfallAmountMinMm;

    /** Maximum snowfall amount in mm */
    private final Integer m_snowfallAmountMaxMm;

    /** Temperature in Fahrenheit. */
    private final Integer m_temperatureF;

    /** Wind speed in KPH */
    private final Integer m_windSpeedKPH;

    /** Weather conditions code. */
    private final int m_conditions;

    /** Weather intensity code. */
    private final int m_intensity;

    /** Precipitation type code. */
    private final int m_precipType;

    /** Direction of wind, in degrees. */
    private final int m_windDirection;

    /**
     * Constructor.
     *
     * @param forecastType Forecast type to help with casting.
     * @param uuid_mostBits Most bits of the unique id.
     * @param uuid_leastBits Least bits of the unique id.
     * @param issuedUnixTime When, in epoch seconds, the forecast was published
     * @param temperatureFRaw Temperature in Fahrenheit.
     * @param pressureMillibarRaw Pressure in millibars.
     * @param windSpeedKPH the Wind speed in KPH.
     * @param gustSpeedKPH Wind gust speed KPH.
     * @param windDirectionRaw Direction of wind.
     * @param conditionsRaw Weather conditions code.
     * @param intensityRaw Code for how intense the weather is.
     * @param precipTypeRaw Code for what's falling from the sky.
     * @param precipAmountMmRaw Amount of rain in millimeters.
     * @param snowfallAmountMinMmRaw Minimum amount of snow in millimeters.
     * @param snowfallAmountMaxMmRaw Maximum amount of snow in millimeters.
     * @param precipChanceRaw Precipitation probability percent.
     * @param cloudCoverRaw Cloud cover percentage.
     * @param humidityRaw Humidity percentage.
     */
    public SyncWeatherForecastDetailBasicPrem(
            final int forecastType,
            final long uuid_mostBits,
            final long uuid_leastBits,
            final int issuedUnixTime,
            final Integer temperatureFRaw,
            final Integer pressureMillibarRaw,
            final Integer windSpeedKPH,
            final Integer gustSpeedKPH,
            final int windDirectionRaw,
            final int conditionsRaw,
            final int intensityRaw,
            final int precipTypeRaw,
            final Integer precipAmountMmRaw,
            final Integer snowfallAmountMinMmRaw,
            final Integer snowfallAmountMaxMmRaw,
            final Integer precipChanceRaw,
            final Integer cloudCoverRaw,
            final Integer humidityRaw) {
        // The base class holds the type, id and issue time. The type is passed through unchanged,
        // unlike the marine detail, which always passes 4. The UUID is rebuilt from its two
        // halves, most significant first.
        super(
                forecastType,
                new UUID(uuid_mostBits, uuid_leastBits),
                UnixTimeUtils.fromUnixTime(issuedUnixTime));

        // Store.
        m_temperatureF = temperatureFRaw;
        // Integer measurements are stored as given, and null means the value is missing. Wind
        // direction and the condition, intensity and precipitation type codes are primitive ints.
        // They are always present and have no missing marker.
        m_pressureMillibar = pressureMillibarRaw;
        m_windSpeedKPH = windSpeedKPH;
        m_gustSpeedKPH = gustSpeedKPH;
        m_windDirection = windDirectionRaw;
        m_conditions = conditionsRaw;
        m_intensity = intensityRaw;
        m_precipType = precipTypeRaw;
        m_precipAmountMm = precipAmountMmRaw;
        m_snowfallAmountMinMm = snowfallAmountMinMmRaw;
        m_snowfallAmountMaxMm = snowfallAmountMaxMmRaw;
        m_precipChancePercent = precipChanceRaw;
        m_cloudCoverPercent = cloudCoverRaw;
        m_humidityPercent = humidityRaw;
    }

    /**
     * Gets the cloud cover percentage. This percent of the sky is covered with clouds
     *
     * @return An integer value.
     */
    public Integer getCloudCoverPercent() {
        // This may be null, like the other Integer getters, because the constructor stores
        // whatever was passed.
        return m_cloudCoverPercent;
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
     * Gets the percent relative humidity for the forecast.
     *
     * @return An integer value.
     */
    public Integer getHumidityPercent() {
        return m_humidityPercent;
    }

    /**
     * Gets how intense the weather conditions are.
     *
     * @return An integer code.
     */
    public int getIntensity() {
        // Always present. The code is returned exactly as passed to the constructor.
        return m_intensity;
    }

    /**
     * Gets precipitation (rain) amount in millimeters.
     *
     * @return  An available amount. Null if missing.
     */
    public Integer getPrecipAmountMm() {
        return m_precipAmountMm;
    }

    /**
     * Gets percentage chance that precipitation is likely.
     *
     * @return  A percentage value. Null if missing.
     */
    public Integer getPrecipChancePercent() {
        return m_precipChancePercent;
    }

    /**
     * Gets a code that reflects the type of precipitation.
     *
     * @return A precipitation type code.
     */
    public int getPrecipType() {
        // Always present. The code is returned exactly as passed to the constructor.
        return m_precipType;
    }

    /**
     * Gets the air pressure in millibars
     *
     * @return A pressure value. Null if missing.
     */
    public Integer getPressureMillibar() {
        return m_pressureMillibar;
    }

    /**
     * Gets the upper limit of snowfall, in millimeters.
     *
     * @return Null if missing.
     */
    public Integer getSnowfallAmountMaxMm() {
        return m_snowfallAmountMaxMm;
    }

    /**
     * Gets the lower limit of snowfall, in millimeters.
     *
     * @return  Null if missing.
     */
    public Integer getSnowfallAmountMinMm() {
        return m_snowfallAmountMinMm;
    }

    /**
     * Gets the air temperature in Fahrenheit.
     *
     * @return A positive or negative number. Null if missing.
     */
    public Integer getTemperatureF() {
        return m_temperatureF;
    }

    /**
     * Retrieves an index that describes general weather conditions.
     *
     * @return A code.
     */
    public int getWeatherConditions() {
        // Always present. The code is returned exactly as passed to the constructor.
        return m_conditions;
    }

    /**
     * Retrieves the direction wind blows.
     *
     * @return In direction degrees.
     */
    public int getWindDirection() {
        // Always present. The value is returned as passed, with no normalization into 0..359.
        return m_windDirection;
    }

    /**
     * Gets the average wind speed, in kilometers per hour
     *
     * @return An available wind speed. Null if missing.
     */
    public Integer getWindSpeedKPH() {
        return m_windSpeedKPH;
    }
}
