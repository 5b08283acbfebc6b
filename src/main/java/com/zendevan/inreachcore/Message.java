/*
 * Holds the fields of one messaging record behind plain getters and setters: address and message
 * codes, header version, text, tracking interval, position, UTC time, altitude, course and speed.
 * It also keeps a bitmask of states, queried through hasState. It is abstract and serializable, so
 * concrete subclasses are what get created and stored. Most fields are volatile, so a value
 * written on one thread is visible to readers on another. Each setter writes a single field on its
 * own.
 */
package com.zendevan.inreachcore;

import java.io.Serializable;
import java.util.Date;

public abstract class Message implements Serializable
{
    /**
     * Codes 0 to 2 are fixed special codes, and 3 is also where the synchronized-address range
     * defined below begins.
     */
    public static final int AC_ServerOnly  = 0;
    public static final int AC_Emergency   = 1;
    public static final int AC_FreeForm    = 2;
    public static final int AC_SyncAddress = 3;

    /**
     * Synchronized addresses run from 3 to 203 inclusive, so AC_SyncAddress equals the lower bound
     * of this range.
     */
    public static final int AC_MinSyncAddress = 3;
    public static final int AC_MaxSyncAddress = 203;

    /**
     * AC_NewAddress has the same value, 204, as AC_MinTempAddress, so the first temporary code
     * also serves as the new-address code. Temporary codes run from 204 to 255, which fits in one
     * unsigned byte.
     */
    public static final int AC_NewAddress = 204;

    public static final int AC_MinTempAddress = 204;
    public static final int AC_MaxTempAddress = 255;

    public static final int AC_Undefined   = -1;

    /**
     * Only one header version is defined: the minimum and maximum are both 0, the same value as
     * HV_ShortAlpha.
     */
    public static final int HV_ShortAlpha = 0;
    public static final int HV_Min        = 0;
    public static final int HV_Max        = 0;
    public static final int HV_Undefined  = -1;

    /**
     * These are bit positions, not mask values: hasState tests bit 1 << state, so READ is bit
     * value 2 and CANCELED is 4.
     */
    private static final int MESSAGE_STATE_TRANSMITTED = 0;
    private static final int MESSAGE_STATE_READ = 1;
    private static final int MESSAGE_STATE_CANCELED = 2;

    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until setIdentifier assigns a value.
     */
    private long m_identifier = -1;

    protected volatile int m_headerVersion = HV_Undefined;
    protected volatile int m_addressCode = AC_Undefined;
    protected volatile int m_messageCode = -1;
    protected volatile String m_text = null;
    protected volatile int m_trackInterval = -1;
    protected volatile double m_latitude = 0.0;
    protected volatile double m_longitude = 0.0;
    /**
     * Seconds since the Unix epoch in UTC, held as an int; both setDate and setDateTimeSecsUtc
     * write this field.
     */
    protected volatile int m_dateUtcSec = 0;
    protected volatile float m_altitude = 0.0f;
    protected volatile float m_course = 0.0f;
    protected volatile float m_speed = 0.0f;

    private volatile int m_state = 0;

    public boolean Read()
    {
        return hasState(MESSAGE_STATE_READ);
    }

    public boolean Transmitted()
    {
        return hasState(MESSAGE_STATE_TRANSMITTED);
    }

    public final boolean hasState(int state)
    {
        // The shift binds tighter than &, so this evaluates m_state & (1 << state); for state 2 it
        // tests bit value 4.
        return (m_state & 0x1 << state) != 0;
    }

    public int getAddressCode()
    {
        return m_addressCode;
    }

    public float getAltitude()
    {
        return m_altitude;
    }

    public float getCourse()
    {
        return m_course;
    }

    public int getDate()
    {
        return m_dateUtcSec;
    }

    public int getHeaderVersion()
    {
        return m_headerVersion;
    }

    public long getIdentifier()
    {
        return m_identifier;
    }

    public double getLatitude()
    {
        return m_latitude;
    }

    public double getLongitude()
    {
        return m_longitude;
    }

    public int getMessageCode()
    {
        return m_messageCode;
    }

    public float getSpeed()
    {
        return m_speed;
    }

    public String getText()
    {
        return m_text;
    }

    public int getTrackInterval()
    {
        return m_trackInterval;
    }

    public boolean isCanceled()
    {
        return hasState(MESSAGE_STATE_CANCELED);
    }

    public void setAddressCode(int addrCode)
    {
        m_addressCode = addrCode;
    }

    public void setAltitude(float alt)
    {
        m_altitude = alt;
    }

    public void setCourse(float course)
    {
        m_course = course;
    }

    public void setDate(Date d)
    {
        // Drops the sub-second part when converting milliseconds to seconds, so 1500 ms becomes 1.
        // d must not be null, because getTime is called on it.
        m_dateUtcSec = (int)(d.getTime() / 1000L);
    }

    public void setDateTimeSecsUtc(int secondsUtc)
    {
        m_dateUtcSec = secondsUtc;
    }

    public void setHeaderVersion(int hv)
    {
        m_headerVersion = hv;
    }

    public void setIdentifier(long identifier)
    {
        m_identifier = identifier;
    }

    public void setLatitude(double latitude)
    {
        m_latitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        m_longitude = longitude;
    }

    public void setMessageCode(int messageCode)
    {
        m_messageCode = messageCode;
    }

    public void setSpeed(float speed)
    {
        m_speed = speed;
    }

    public void setText(String text)
    {
        m_text = text;
    }
    public void setTrackInterval(int trackInterval)
    {
        m_trackInterval = trackInterval;
    }
}
