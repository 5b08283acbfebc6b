package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.libcore.UnixTimeUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * An inventory item for the forecasts on the inReach device, with the location it applies to.
 *
 */
@Keep
public class SyncWeatherForecast {
    /** The type of forecast. Default/unspecified = 0. Basic = 1. Basic Premium = 2. Canada = 3. Marine = 4. */
    private final int m_forecastType;

    /** Unique id */
    private final UUID m_forecastUUID;

    /** Location id */
    private final UUID m_locationUUID;

    /** The read status. */
    private final boolean m_readStatus;

    /** The show alert status. */
    private final boolean m_showAlert;

    /** The forecast status. */
    private final int m_status;

    /** The service that provided the forecast. */
    private final int m_provider;

    /** The latitude where the forecast applies. */
    private final double m_latitude;

    /** The longitude where the forecast applies. */
    private final double m_longitude;

    /** The time when the forecast was modified. */
    final Date m_modifiedDate;

    /** The time the forecast was issued, when originally published. */
    final Date m_issuedDate;

    /** GMT offset of forecast for local time. null if out of range. */
    final Integer m_tzOffsetMinutes;

    /**
     * As m_tzOffsetMinutes, but valid from m_tzOffset2StartDate onward. null if out of range.
     */
    final Integer m_tzOffset2Minutes;

    /**
     * The date m_tzOffset2Minutes is valid from.
     */
    final Date m_tzOffset2StartDate;

    /**
     * Constructor.
     *
     * @param forecastUUID_mostBits Most bits of the unique id.
     * @param forecastUUID_leastBits Least bits of the unique id.
     * @param locationUUID_mostBits Most bits of the location unique id.
     * @param locationUUID_leastBits Least bits of the location unique id.
     * @param forecastType Inreach inventory type. 0 not known, 1 basic, 2 basic prem, 3 canada, 4 marine.
     * @param provider A value to indicate the weather provider.
     * @param status A value to indicate the forecast status.
     * @param showAlert If the forecast should be indicated with an alert.
     * @param readStatus If this has been opened by the user.
     * @param latitude Location latitude.
     * @param longitude Location longitude.
     * @param modifiedUnixTime Seconds since Jan 1 1970 when modified.
     * @param issuedUnixTime Seconds since Jan 1 1970 when issued/published.
     * @param tzOffsetMinutes GMT offset for local time. Values beyond one day are treated as unknown.
     * @param tzOffset2Minutes As tzOffsetMinutes, but valid from tzOffset2StartUnixTime onward.
     *                         Values beyond one day are treated as unknown.
     * @param tzOffset2StartUnixTime Unix time for when tzOffset2Minutes begins.
     */
    public SyncWeatherForecast(
            final long forecastUUID_mostBits,
            final long forecastUUID_leastBits,
            final long locationUUID_mostBits,
            final long locationUUID_leastBits,
            final int forecastType,
            final int provider,
            final int status,
            final boolean showAlert,
            final boolean readStatus,
            final double latitude,
            final double longitude,
            final int modifiedUnixTime,
            final int issuedUnixTime,
            final int tzOffsetMinutes,
            final int tzOffset2Minutes,
            final int tzOffset2StartUnixTime) {
        // 24 hours is 1440 minutes. Offsets are accepted in the inclusive range -1440..1440.
        final int dayMinutes = (int)TimeUnit.HOURS.toMinutes(24L);
        // Each UUID is rebuilt from its two 64-bit halves, most significant first. The caller must
        // pass the halves in that order.
        m_forecastUUID = new UUID(forecastUUID_mostBits, forecastUUID_leastBits);
        m_locationUUID = new UUID(locationUUID_mostBits, locationUUID_leastBits);
        m_forecastType = forecastType;
        m_provider = provider;
        m_status = status;
        m_showAlert = showAlert;
        m_readStatus = readStatus;
        m_latitude = latitude;
        m_longitude = longitude;
        // Times arrive as int epoch seconds and are converted once here.
        m_modifiedDate = UnixTimeUtils.fromUnixTime(modifiedUnixTime);
        m_issuedDate = UnixTimeUtils.fromUnixTime(issuedUnixTime);

        // Offsets outside of one day either way are invalid
        m_tzOffsetMinutes = (tzOffsetMinutes >= -dayMinutes && tzOffsetMinutes <= dayMinutes)
                ? tzOffsetMinutes
                : null;
        // The second offset uses the same inclusive ±1440 bound. For example, -300 is kept, while
        // 1500 or -1441 becomes null. Null means unknown, not zero.
        m_tzOffset2Minutes = (tzOffset2Minutes >= -dayMinutes && tzOffset2Minutes <= dayMinutes)
                ? tzOffset2Minutes
                : null;
        // The start date is converted even when the second offset is null. A non-null start date
        // therefore does not imply a usable second offset.
        m_tzOffset2StartDate = UnixTimeUtils.fromUnixTime(tzOffset2StartUnixTime);
    }

    /**
     * Gets the forecast provider
     *
     * @return Integer index.
     */
    public int getForecastProvider() {
        return m_provider;
    }

    /**
     * Gets the status of the forecast data set.
     *
     * @return Gets the processing status of the forecast data.
     */
    public int getForecastStatus() {
        return m_status;
    }

    /**
     * Gets the forecast type value.
     *
     * @return An integer value. Default/unspecified = 0. Basic = 1. Basic Premium = 2. Canada = 3. Marine = 4.
     */
    public int getForecastType() {
        return m_forecastType;
    }

    /**
     * Gets the unique id of the forecast.
     *
     * @return A UUID value for the forecast.
     */
    public UUID getForecastUUID() {
        return m_forecastUUID;
    }

    /**
     * Gets the date the forecast was issued/published.
     *
     * @return A date object.
     */
    public Date getIssuedDate() {
        return m_issuedDate;
    }

    /**
     * Gets the forecast latitude.
     *
     * @return The latitude where the forecast applies.
     */
    public double getLatitude() {
        return m_latitude;
    }

    /**
     * Gets the unique id of the location for the forecast.
     *
     * @return A UUID value for the location.
     */
    public UUID getLocationUUID() {
        return m_locationUUID;
    }

    /**
     * Gets the forecast longitude.
     *
     * @return The longitude where the forecast applies.
     */
    public double getLongitude() {
        return m_longitude;
    }

    /**
     * Gets the date the forecast was modified/edited.
     *
     * @return A date object.
     */
    public Date getModifiedDate() {
        return m_modifiedDate;
    }

    /**
     * Gets the read status of the forecast. Has it been read by the user.
     *
     * @return True if it has been read.
     */
    public boolean getReadStatus() {
        return m_readStatus;
    }

    /**
     * Gets if the user/device should be alerted to the existence of the forecast.
     *
     * @return True if they should be alerted to its existence.
     */
    public boolean getShowAlert() {
        return m_showAlert;
    }

    /**
     * Gets the second GMT offset for times.
     *
     * @return An integer value. null if the transmitted value was out of range.
     */
    public Integer getTzOffset2Minutes() {
        return m_tzOffset2Minutes;
    }

    /**
     * Gets the point in time the second GMT offset for local time begins.
     *
     * @return A Date object.
     */
    public Date getTzOffset2StartDate() {
        return m_tzOffset2StartDate;
    }

    /**
     * Gets the first GMT offset for times.
     *
     * @return An integer value. null if the transmitted value was out of range.
     */
    public Integer getTzOffsetMinutes() {
        return m_tzOffsetMinutes;
    }
}
