package com.zendevan.datacore.waypoints;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Locale;

/**
 * A waypoint row as a Parcelable value object. The constructor and date setters always store a
 * non-null Date truncated to whole seconds.
 */
public class Waypoint implements Parcelable
{
    /** Column index for ID */
    public static final int WPT_Id = 0;

    /** Column index for Name */
    public static final int WPT_Name = 1;

    /** Column index for Latitude */
    public static final int WPT_Latitude = 2;

    /** Column index for Longitude */
    public static final int WPT_Longitude = 3;

    /** Column index for Symbol type index */
    public static final int WPT_SymbolIndex = 4;

    /** Column index for Date of created */
    public static final int WPT_CreatedDate = 5;

    /** Column index for Date last updated */
    public static final int WPT_UpdatedDate = 6;

    /** Column index for the "IsSending" flag */
    public static final int WPT_IsSending = 7;

    /** Column index for the "IsSyncedWithInReach" flag */
    public static final int WPT_IsSyncedWithInReach = 8;

    /** Column index for the "IsSyncedWithWeb" flag */
    public static final int WPT_IsSyncedWithWeb = 9;

    /** Column index for the "IsHidden" flag */
    public static final int WPT_IsHidden = 10;

    /** Final column index for DB query */
    public static final int WPT_Max = 10;

    /**
     * Reads the fields back in the exact order writeToParcel writes them.
     */
    final static public Creator<Waypoint> CREATOR = new Creator<Waypoint>()
    {
        @Override
        public Waypoint createFromParcel(Parcel source)
        {
            return new Waypoint(source);
        }

        @Override
        public Waypoint[] newArray(int size)
        {
            return new Waypoint[size];
        }
    };
    private final int m_id;
    private String m_name;
    /**
     * One reused Location per instance, handed out by getLocation. It is not parcelled, copied or
     * compared.
     */
    private final transient Location m_loc;
    private double m_latitude;
    private double m_longitude;
    private int m_symbolIndex;
    private Date m_createdDate;
    private Date m_updatedDate;
    private boolean m_isSending;
    private boolean m_isSyncedWithInReach;
    private boolean m_isSyncedWithWeb;
    private boolean m_isHidden;
    /**
     * Lazily filled by getUpperName and cleared by setName. copy() and parcelling do not carry it.
     */
    private transient String m_upperName;

    /**
     * Truncate the milliseconds from a Date.
     * 
     * @param date The date to truncate. If null, time zero is used.
     * @return A new copy of the input date with no milliseconds - simply truncating the original but not changing the
     *         object
     */
    public static Date truncateToSeconds(Date date)
    {
        long time = date == null ? 0 : date.getTime();
        // Truncates toward zero, so negative times are rounded up rather than down.
        long truncated  = time - (time % 1000);
        // Always a new Date, so the caller's object is never kept or changed. For example, 12345
        // ms gives 12000, and -1500 gives -1000.
        return new Date(truncated);
    }

    /**
     * Dates go back through the setters, so the copy gets its own Date objects and a fresh
     * Location. The cached upper-case name is not carried over.
     */
    public Waypoint copy()
    {
        return new Waypoint(m_id, m_name, m_latitude, m_longitude, m_symbolIndex, m_createdDate, m_updatedDate,
                            m_isSending, m_isSyncedWithInReach, m_isSyncedWithWeb, m_isHidden);
    }

    /**
     * @return The "Created" date of this Waypoint.
     */
    public Date getCreatedDate()
    {
        // Returns the stored Date itself, so changing it changes this waypoint.
        return m_createdDate;
    }

    /**
     * @return The ID of this waypoint.
     */
    public int getId()
    {
        return m_id;
    }

    public boolean isHidden()
    {
        return m_isHidden;
    }

    /**
     * Compares every stored field. The cached upper-case name and the reused Location are left out.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Waypoint waypoint = (Waypoint) o;

        if (m_id != waypoint.m_id)
            return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // the doubleToLongBits hashing.
        if (Double.compare(waypoint.m_latitude, m_latitude) != 0)
            return false;
        if (Double.compare(waypoint.m_longitude, m_longitude) != 0)
            return false;
        if (m_symbolIndex != waypoint.m_symbolIndex)
            return false;
        if (m_isSending != waypoint.m_isSending)
            return false;
        if (m_isSyncedWithInReach != waypoint.m_isSyncedWithInReach)
            return false;
        if (m_isSyncedWithWeb != waypoint.m_isSyncedWithWeb)
            return false;
        if (m_isHidden != waypoint.m_isHidden)
            return false;
        if (m_name != null ? !m_name.equals(waypoint.m_name) : waypoint.m_name != null)
            return false;
        if (m_createdDate != null ? !m_createdDate.equals(waypoint.m_createdDate) : waypoint.m_createdDate != null)
            return false;
        return m_updatedDate != null ? m_updatedDate.equals(waypoint.m_updatedDate) : waypoint.m_updatedDate == null;
    }

    public boolean isSending()
    {
        return m_isSending;
    }

    /**
     * @return True if this Waypoint is flagged as in sync with the inReach device.
     */
    public boolean isSyncedWithInReach()
    {
        return m_isSyncedWithInReach;
    }

    /**
     * @return The name of this waypoint.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * @return True if this Waypoint is flagged as in sync with the Web server.
     */
    public boolean isSyncedWithWeb()
    {
        return m_isSyncedWithWeb;
    }

    /**
     * Uses the same field set as equals, so equal waypoints hash alike.
     */
    @Override
    public int hashCode()
    {
        int result = m_id;
        result = 31 * result + (m_name != null ? m_name.hashCode() : 0);
        long temp;
        temp = Double.doubleToLongBits(m_latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(m_longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + m_symbolIndex;
        result = 31 * result + (m_createdDate != null ? m_createdDate.hashCode() : 0);
        result = 31 * result + (m_updatedDate != null ? m_updatedDate.hashCode() : 0);
        result = 31 * result + (m_isSending ? 1 : 0);
        result = 31 * result + (m_isSyncedWithInReach ? 1 : 0);
        result = 31 * result + (m_isSyncedWithWeb ? 1 : 0);
        result = 31 * result + (m_isHidden ? 1 : 0);
        return result;
    }

    /**
     * @return The latitude of this waypoint's position, in degrees.
     */
    public double getLatitude()
    {
        return m_latitude;
    }

    /**
     * Short form for getLatitude()/getLongitude()
     *
     * NOTE: this returns a reused Location object. The getLatitude/Longitude methods should be used if it is intended to
     * store any references to the returned coordinates, vs. the Location object itself.
     * 
     * @return A Location object populated with this waypoint's position. Also, see the notes above.
     */
    public Location getLocation()
    {
        // Overwrites the shared Location each call, so earlier returned references also see the
        // new position.
        m_loc.setLatitude(m_latitude);
        m_loc.setLongitude(m_longitude);

        return m_loc;
    }

    /**
     * @return The longitude of this waypoint's position, in degrees.
     */
    public double getLongitude()
    {
        return m_longitude;
    }

    /**
     * @return The symbol index of this waypoint.
     */
    public int getSymbolIndex()
    {
        return m_symbolIndex;
    }

    /**
     * @return The "Updated" date of this Waypoint.
     */
    public Date getUpdatedDate()
    {
        return m_updatedDate;
    }

    /**
     * Convenience method to provide a pre-capitalized name:
     * 
     * @return An upper-case version of the waypoint name.
     * @see Waypoint#getName()
     */
    @SuppressWarnings("ConstantConditions")
    public String getUpperName()
    {
        // The name must be non-null here. The result follows the device's default locale (for
        // example, Turkish dotted I), and it stays cached until setName is called.
        if (m_upperName == null)
            m_upperName = m_name.toUpperCase(Locale.getDefault());

        return m_upperName;
    }

    /**
     * Update the "Created" date of this Waypoint. Its value is truncated to whole seconds.
     * 
     * @param date The date to use. If null, time zero is used.
     */
    public void setCreatedDate(Date date)
    {
        m_createdDate = truncateToSeconds(date);
    }

    /**
     * Sets or clears the "Hidden" flag for this waypoint.
     * 
     * @param isHidden The state to set.
     */
    public void setHidden(boolean isHidden)
    {
        m_isHidden = isHidden;
    }

    public void setSending(boolean on)
    {
        m_isSending = on;
    }

    /**
     * Sets the synchronization state flag for the InReach device. See isSyncedWithInReach().
     * 
     * @param on The state to set.
     */
    public void setSyncedWithInReach(boolean on)
    {
        m_isSyncedWithInReach = on;
    }

    /**
     * Sets the synchronization state flag for the Web server. See isSyncedWithWeb().
     * 
     * @param on The state to set.
     */
    public void setSyncedWithWeb(boolean on)
    {
        m_isSyncedWithWeb = on;
    }

    @Override
    public String toString()
    {
        return "Waypoint{" +
                "m_isHidden=" + m_isHidden +
                ", m_id=" + m_id +
                ", m_name='" + m_name + '\'' +
                ", m_upperName='" + m_upperName + '\'' +
                ", m_latitude=" + m_latitude +
                ", m_longitude=" + m_longitude +
                ", m_symbolIndex=" + m_symbolIndex +
                ", m_createdDate=" + m_createdDate +
                ", m_updatedDate=" + m_updatedDate +
                ", m_isSending=" + m_isSending +
                ", m_isSyncedWithInReach=" + m_isSyncedWithInReach +
                ", m_isSyncedWithWeb=" + m_isSyncedWithWeb +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Update the waypoint coordinates.
     * 
     * @param latitude The latitude to set.
     * @param longitude The longitude to set.
     */
    public void setPosition(double latitude, double longitude)
    {
        m_latitude = latitude;
        m_longitude = longitude;
    }

    /**
     * @param name The text name to set for this waypoint. This will flush any upper-case-name copy maintained in
     *        getUpperName().
     */
    public void setName(String name)
    {
        m_name = name;
        // Clearing the cache makes the next getUpperName recompute from the new name.
        m_upperName = null;
    }

    /**
     * @param symbolIndex The index to set for this waypoint.
     * @see Waypoint#getSymbolIndex()
     */
    public void setSymbolIndex(int symbolIndex)
    {
        m_symbolIndex = symbolIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order must match Waypoint(Parcel). Both dates are never null, because every
        // constructor path and setter stores a Date.
        dest.writeInt(m_id);
        dest.writeString(m_name);
        dest.writeDouble(getLatitude());
        dest.writeDouble(getLongitude());
        dest.writeInt(m_symbolIndex);
        dest.writeLong(m_createdDate.getTime());
        dest.writeLong(m_updatedDate.getTime());
        dest.writeInt(m_isSending ? 1 : 0);
        dest.writeInt(m_isSyncedWithInReach ? 1 : 0);
        dest.writeInt(m_isSyncedWithWeb ? 1 : 0);
        dest.writeInt(m_isHidden ? 1 : 0);
    }

    /**
     * Update the "Updated" date of this Waypoint. Its value is truncated to whole seconds.
     * 
     * @param date The date to use. If null, time zero is used.
     */
    public void setUpdatedDate(Date date)
    {
        m_updatedDate = truncateToSeconds(date);
    }

    /**
     * Creates a new Waypoint.
     * 
     * @param id Waypoint ID.
     * @param name Waypoint (text) name.
     * @param latitude Position latitude, in degrees.
     * @param longitude Position longitude, in degrees.
     * @param symbolIndex the symbol index (see getSymbolIndex()).
     * @param createdDate The "Created" date of this Waypoint. This will be truncated to seconds.
     * @param updatedDate The "Updated" date of this Waypoint. This will be truncated to seconds.
     * @param isSending Waypoint "Sending" (synch) state. This may be changed.
     * @param synchedWithDevice Waypoint "Syncronized" state, which may be subject to change throughout its life.
     */
    public Waypoint(int id, String name, double latitude, double longitude, int symbolIndex, Date createdDate,
            Date updatedDate, boolean isSending, boolean synchedWithDevice, boolean synchedWithWeb, boolean isHidden)
    {
        m_id = id;
        m_name = name;
        m_loc = new Location("Waypoints");
        m_latitude = latitude;
        m_longitude = longitude;
        m_symbolIndex = symbolIndex;
        // The setters turn null into time zero and drop milliseconds. For example, 1999 ms is
        // stored as 1000.
        setCreatedDate(createdDate);
        setUpdatedDate(updatedDate);
        m_isSending = isSending;
        m_isSyncedWithInReach = synchedWithDevice;
        m_isSyncedWithWeb = synchedWithWeb;
        m_isHidden = isHidden;
    }

    public Waypoint(Parcel source)
    {
        // Reads in writeToParcel's order. Any non-zero int reads as true.
        m_id = source.readInt();
        m_name = source.readString();
        m_loc = new Location("Waypoints");
        m_latitude = source.readDouble();
        m_longitude = source.readDouble();
        m_symbolIndex = source.readInt();
        m_createdDate = new Date(source.readLong());
        m_updatedDate = new Date(source.readLong());
        m_isSending = source.readInt() == 0 ? false : true;
        m_isSyncedWithInReach = source.readInt() == 0 ? false : true;
        m_isSyncedWithWeb = source.readInt() == 0 ? false : true;
        m_isHidden = source.readInt() == 0 ? false : true;
    }

    /**
     * For Parcel creation only.
     * 
     * @param source The parcel to read from.
     * @param tag Ignored.
     */
    @SuppressWarnings("unused")
    public Waypoint(Parcel source, WaypointConstructorTag tag)
    {
        // The tag is ignored; it only selects this overload.
        this(source);
    }
}
