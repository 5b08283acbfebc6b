/*
 * A timestamped, parcelable location sample with a point type, a one-bit flag set and database ids
 * for itself and its session. A new point starts with both ids at UNKNOWN_ID. The parcel CREATOR
 * rebuilds a point through the constructor and then restores both ids with setters. writeToParcel
 * and createFromParcel must keep the same field order: id, type, date, flag array, location,
 * session id.
 */
package com.zendevan.datacore.messaging.tracking;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.Date;

import history.HistoryItem;

public class TrackPoint implements Parcelable, HistoryItem {
    public static final int OBSERVER_TYPE_DATE = 1;
    public static final int OBSERVER_TYPE_LOCATION = 2;
    public static final int OBSERVER_TYPE_SPEED = 3;
    public static final int OBSERVER_TYPE_BEARING = 4;
    public static final int OBSERVER_TYPE_ALTITUDE = 5;

    /**
     * TF_FailedFlag is a bit index into the flag set, and TF_NumFlags is the number of defined
     * bits, used to size new sets.
     */
    public static final int TF_FailedFlag = 0;
    public static final int TF_NumFlags = 1;

    /**
     * Point kinds held in m_type; getType accepts only these two and throws for any other.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SOS = 1;

    public static final Parcelable.Creator<TrackPoint> CREATOR =
            new Parcelable.Creator<TrackPoint>() {
                @Override
                public TrackPoint createFromParcel(Parcel parcel) {
                    long id = parcel.readLong();
                    int type = parcel.readInt();
                    Date date = (Date) parcel.readSerializable();
                    // Only the failed bit travels in the parcel, as a one-element boolean array,
                    // and the array length must match the one writeToParcel wrote.
                    boolean flags[] = new boolean[1];
                    parcel.readBooleanArray(flags);
                    BitSet bitSet = createFlags();
                    bitSet.set(TrackPoint.TF_FailedFlag, flags[0]);
                    Location loc = parcel.readParcelable(getClass().getClassLoader());
                    long sessionId = parcel.readLong();
                    // The constructor resets both ids to UNKNOWN_ID, so they are restored after
                    // construction.
                    TrackPoint point = new TrackPoint(date, bitSet, type, loc);
                    point.setSessionId(sessionId);
                    point.setId(id);
                    return point;
                }

                @Override
                public TrackPoint[] newArray(int size) {
                    return new TrackPoint[size];
                }
            };
    /**
     * Sentinel for an id not yet assigned; the constructor gives it to both the point id and the
     * session id.
     */
    public static final long UNKNOWN_ID = -1;
    private long m_id;

    private long m_sessionId;

    private Date m_date;
    private BitSet m_flags;
    private Location m_location;
    private int m_type;

    public TrackPoint(Date date, BitSet flags, int type, Location location) {
        m_id = UNKNOWN_ID;
        m_sessionId = UNKNOWN_ID;

        m_date = date;
        m_flags = flags;
        m_location = location;
        m_type = type;
    }

    /**
     * Sized from TF_NumFlags; a BitSet still grows if a higher bit is set.
     */
    public static BitSet createFlags() {
        return new BitSet(TF_NumFlags);
    }

    /**
     * Returns the stored set itself, so changes a caller makes show in this point.
     */
    public BitSet getFlags() {
        return m_flags;
    }

    @Override
    public long getTimeMillis() {
        return m_id;
    }

    @Override
    public int getType() {
        // Maps the point kind to a history item type code: TYPE_NORMAL gives 24, TYPE_SOS gives
        // 25, and any other stored value throws IllegalStateException.
        switch (getPointType()) {
            case TrackPoint.TYPE_NORMAL:
                return 24;
            case TrackPoint.TYPE_SOS:
                return 25;
            default:
                throw new IllegalStateException("Invalid Track Point Type (" + getPointType() + ")");
        }
    }

    public long getSessionId() {
        return m_sessionId;
    }

    @Override
    public Date getDate() {
        return m_date;
    }

    public int getPointType() {
        return m_type;
    }

    public void setId(long newId) {
        m_id = newId;
    }

    public void setSessionId(long sessionId) {
        m_sessionId = sessionId;
    }

    @Override
    public Location getLocation() {
        return m_location;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(m_id);
        parcel.writeInt(m_type);
        parcel.writeSerializable(m_date);
        // Only the TF_FailedFlag bit is written, so any other bits set in m_flags are dropped in
        // the parcel.
        parcel.writeBooleanArray(new boolean[]{m_flags.get(TF_FailedFlag)});
        parcel.writeParcelable(m_location, 0);
        parcel.writeLong(m_sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
