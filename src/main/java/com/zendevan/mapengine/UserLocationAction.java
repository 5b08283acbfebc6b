/*
 * Map view action carrying one user location fix: latitude, longitude, an optional bearing and an
 * integer fix quality. It is built from an android.location.Location, which may be null. It is
 * parceled with an explicit presence flag for the bearing.
 */
package com.zendevan.mapengine;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class UserLocationAction extends MapViewAction implements Parcelable
{

    public UserLocationAction(Location loc, int fixQuality)
    {
        super(MapViewAction.ActionType.UserLocationUpdate);
        // A null location gives NaN for both coordinates and a null bearing instead of failing.
        m_latitude = (loc == null) ? Double.NaN : loc.getLatitude();
        m_longitude = (loc == null) ? Double.NaN : loc.getLongitude();
        // The bearing is boxed so that a missing bearing is null, distinct from a real bearing of
        // 0.
        m_bearing = ((loc != null) && loc.hasBearing()) ? Float.valueOf(loc.getBearing()) : null;
        m_fixQuality = fixQuality;
    }

    public final Float m_bearing;
    public final int m_fixQuality;
    public final double m_latitude;
    public final double m_longitude;

    // =============================================================================

    @Override
    public String toString()
    {
        return "UserLocationUpdate [m_latitude="
                + m_latitude
                + ", m_longitude="
                + m_longitude
                + ", m_bearing="
                + ((m_bearing == null) ? "null" : m_bearing.toString())
                + "[m_fixQuality="
                + m_fixQuality
                + "]";
    }

    // =============================================================================

    // Parcelable implementation:
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags)
    {
        p.writeDouble(m_latitude);
        p.writeDouble(m_longitude);
        // The presence flag comes first, and a float always follows it, with 0f as filler when the
        // bearing is missing. The record therefore has the same layout either way.
        p.writeInt(m_bearing != null ? 1 : 0);
        p.writeFloat(m_bearing != null ? m_bearing.floatValue() : 0f);
        p.writeInt(m_fixQuality);
    }

    public UserLocationAction(Parcel p)
    {
        super(MapViewAction.ActionType.UserLocationUpdate);
        m_latitude = p.readDouble();
        m_longitude = p.readDouble();
        boolean bearingPresent = p.readInt() != 0;
        // Read even when the flag says absent, so that the fix-quality int that follows stays
        // aligned; the value is then dropped.
        float bearingValue = p.readFloat();
        m_bearing = bearingPresent ? Float.valueOf(bearingValue) : null;
        m_fixQuality = p.readInt();
    }

    public static final Parcelable.Creator<UserLocationAction> CREATOR = new Parcelable.Creator<UserLocationAction>()
    {
        @Override
        public UserLocationAction createFromParcel(Parcel p) {return new UserLocationAction(p);}

        @Override
        public UserLocationAction[] newArray(int size) {return new UserLocationAction[size];}
    };
}
