/*
 * An abstract map action carrying a latitude and longitude that can travel through an Android
 * Parcel. writeToParcel writes latitude then longitude as doubles, and the Parcel constructor
 * reads them back in that order. The action type comes from the subclass and is not written to the
 * parcel.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class LatLonData extends MapViewAction implements Parcelable {
    final double m_latitude;
    final double m_longitude;

    public LatLonData(final MapViewAction.ActionType type, final double latitude, final double longitude) {
        super(type);
        m_latitude = latitude;
        m_longitude = longitude;
    }

    @Override
    public String toString() {
        return m_type.toString() + " [m_latitude=" + m_latitude + ", m_longitude="
                 + m_longitude + "]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(m_latitude);
        dest.writeDouble(m_longitude);
    }

    public LatLonData(MapViewAction.ActionType type, Parcel source) {
        super(type);
        m_latitude = source.readDouble();
        m_longitude = source.readDouble();
    }
}
