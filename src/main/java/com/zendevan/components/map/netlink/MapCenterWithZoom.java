/*
 * Carries a map center point plus a zoom level and passes all three doubles through an Android
 * Parcel.
 */
package com.zendevan.components.map.netlink;

import android.os.Parcel;
import android.os.Parcelable;

public class MapCenterWithZoom implements Parcelable {
    private final double m_latitude;
    private final double m_longitude;

    /**
     * Not final, unlike the coordinates, so setZoom can change the zoom after construction while
     * the center stays fixed.
     */
    private double m_zoom;

    public MapCenterWithZoom(double latitude, double longitude, double zoom) {
        m_latitude = latitude;
        m_longitude = longitude;
        m_zoom = zoom;
    }

    public double getLatitude() {
        return m_latitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public double getZoom() {
        return m_zoom;
    }

    public void setZoom(double zoom) {
        m_zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapCenterWithZoom{" +
                "latitude=" + m_latitude +
                ", longitude=" + m_longitude +
                ", zoom=" + m_zoom +
                '}';
    }

    // Parcelable Interface

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeDouble(m_latitude);
        out.writeDouble(m_longitude);
        // Written as three doubles in the order latitude, longitude, zoom. The Parcel constructor
        // must read them in exactly that order, since doubles carry no field markers.
        out.writeDouble(m_zoom);
    }

    public static final Creator<MapCenterWithZoom> CREATOR = new Creator<MapCenterWithZoom>() {

        public MapCenterWithZoom createFromParcel(Parcel in) {
            return new MapCenterWithZoom(in);
        }

        public MapCenterWithZoom[] newArray(int size) {
            return new MapCenterWithZoom[size];
        }
    };

    // Rebuilds an instance from the values written by writeToParcel
    public MapCenterWithZoom(Parcel in) {
        m_latitude = in.readDouble();
        m_longitude = in.readDouble();
        m_zoom = in.readDouble();
    }
}
