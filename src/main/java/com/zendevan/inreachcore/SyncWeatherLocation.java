/*
 * Immutable weather location record built from raw values. Two longs form the UUID, and an int
 * Unix time becomes a Date through UnixTimeUtils.fromUnixTime.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.libcore.UnixTimeUtils;

import java.util.Date;
import java.util.UUID;

@Keep
public class SyncWeatherLocation {
    
    private final UUID m_uuid;
    private final String m_name;
    private final double m_latitude;
    private final double m_longitude;
    private final int m_forecastTypeFlags;
    private final Date m_modifiedDate;
    
    public SyncWeatherLocation(long uuid0, long uuid1, String name, double lat, double lon, int flags, int dateAsUnixTime) {
        // The first long becomes the UUID's most significant 64 bits and the second its least
        // significant.
        m_uuid = new UUID(uuid0, uuid1);
        m_name = name;
        m_latitude = lat;
        m_longitude = lon;
        m_forecastTypeFlags = flags;
        
        m_modifiedDate = UnixTimeUtils.fromUnixTime(dateAsUnixTime);
    }
    
    public int getForecastTypeFlags() { return m_forecastTypeFlags; }
    public double getLatitude() { return m_latitude; }
    public double getLongitude() { return m_longitude; }
    /**
     * Returns the stored Date itself; Date is mutable, so a caller that changes it changes this
     * record.
     */
    public Date getModifiedDate() { return m_modifiedDate; }
    public String getName() { return m_name; }
    public UUID getUUID() { return m_uuid; }
}
