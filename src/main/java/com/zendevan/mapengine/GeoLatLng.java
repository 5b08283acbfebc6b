package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value type for a latitude/longitude geographic location.
 */
public final class GeoLatLng implements Parcelable {
    private final double m_latitude;
    private final double m_longitude;

    /**
     * Create a latitude/longitude tuple.
     *
     * @param latitude  Latitude in degrees, positive is north of the equator
     * @param longitude Longitude in degrees, positive is east of the prime meridian
     */
    public GeoLatLng(double latitude, double longitude) {
        this.m_latitude = latitude;
        this.m_longitude = longitude;
    }

    // Build from a Parcel.
    public static GeoLatLng fromParcel(Parcel source) {
        return GeoLatLng.readFromParcel(source);
    }

    // Build from a Parcel.
    public static GeoLatLng readFromParcel(Parcel source) {
        // Reads latitude then longitude, the same order writeToParcel writes them. Swapping either
        // side silently transposes the coordinates instead of failing.
        final double latitude = source.readDouble();
        final double longitude = source.readDouble();
        return new GeoLatLng(latitude, longitude);
    }

    /**
     * Returns this point's latitude in degrees. Positive is north of equator.
     *
     * @return Latitude in degrees
     */
    public double getLatitude() {
        return m_latitude;
    }

    /**
     * Returns this point's longitude in degrees. Positive is east of prime meridian.
     *
     * @return Longitude in degrees
     */
    public double getLongitude() {
        return m_longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match; other types are never equal.
        if (o == null || GeoLatLng.class != o.getClass()) {
            return false;
        }

        GeoLatLng geoLatLng = (GeoLatLng) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // the raw bits that hashCode uses, so equal points always hash alike.
        if (Double.compare(geoLatLng.m_latitude, m_latitude) != 0) {
            return false;
        }
        return Double.compare(geoLatLng.m_longitude, m_longitude) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(m_latitude);
        // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves. 31 * result
        // then mixes in the longitude.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(m_longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(m_latitude);
        dest.writeDouble(m_longitude);
    }

    /**
     * {@link Parcelable.Creator} for reading a {@code GeoLatLng} from a {@link Parcel}.
     */
    public static final Creator<GeoLatLng> CREATOR = new Creator<GeoLatLng>() {
        public GeoLatLng createFromParcel(Parcel in) {
            return GeoLatLng.fromParcel(in);
        }

        public GeoLatLng[] newArray(int size) {
            return new GeoLatLng[size];
        }
    };
}
