package com.zendevan.mapengine;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value type for a map location.
 */
public final class NamedLocation implements Parcelable {
    private final String m_name;
    private final GeoLatLng m_location;
    private final String m_extInfo;


    /**
     * Recreates a NamedLocation from a Parcel.
     *
     * @param source      Parcel to read from.
     * @param namedLocTag Tag type (not used)
     */
    public NamedLocation(Parcel source, NamedLocationTag namedLocTag) {
        this(source);
    }

    /**
     * Basic constructor. Creates a NamedLocation with the passed name, location,
     * and default extended information ("").
     *
     * @param name        Human-friendly name for the location.
     * @param geoLatLng   Latitude/Longitude values.
     */
    public NamedLocation(String name, GeoPoint geoLatLng) {
        this(name, geoLatLng, "");
    }

    /**
     * This constructor includes extended information for when additional
     * information is needed for a location.
     * Often, this is not needed and is defaulted to ("").
     *
     * @param name      Human-friendly name for the location.
     * @param geoLatLng Latitude/Longitude values.
     * @param extInfo   Extended information for the location.
     */
    public NamedLocation(String name, GeoPoint geoLatLng, String extInfo) {
        this.m_name = name;
        // Builds a new GeoLatLng from the two doubles, so this object keeps no reference to the
        // caller's GeoPoint. A null geoLatLng throws NullPointerException here.
        this.m_location = new GeoLatLng(geoLatLng.getLatitude(), geoLatLng.getLongitude());
        this.m_extInfo = extInfo;
    }

    /**
     * Recreate from a Parcel.
     */
    public NamedLocation(Parcel source) {
        // Read order is name, extInfo, location, which must match writeToParcel exactly. It is not
        // the constructor's parameter order.
        m_name = source.readString();
        m_extInfo = source.readString();
        // Name and extInfo may come back null, because nothing rejects null when writing.
        m_location = source.readParcelable(GeoLatLng.class.getClassLoader());
    }

    /**
     * Get the value for the name field.
     *
     * @return Human-friendly name for the location.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Convenience method to get the latitude/longitude as a GeoPoint.
     *
     * @return Latitude/Longitude value in a GeoPoint.
     */
    public GeoPoint toGeoPoint() {
        return new GeoPoint(m_location.getLatitude(), m_location.getLongitude());
    }

    /**
     * Convenience method to get the latitude/longitude as an Android Location.
     *
     * @return Latitude/Longitude value in an Android Location.
     */
    public Location toLocation() {
        // Only latitude and longitude are set. Every other Location field keeps its default.
        Location locLoc = new Location("gps");

        locLoc.setLatitude(m_location.getLatitude());
        locLoc.setLongitude(m_location.getLongitude());
        return locLoc;
    }

    /**
     * Get the value for the extInfo field.
     *
     * @return Extended information for the location.
     */
    public String getExtInfo() {
        return m_extInfo;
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
        dest.writeString(m_name);
        dest.writeString(m_extInfo);
        // writeParcelable stores the class name ahead of the point's doubles. That is why the
        // reader passes GeoLatLng's class loader to readParcelable.
        dest.writeParcelable(m_location, flags);
    }

    /**
     * {@link Creator} for reading a {@code NamedLocation} from a {@link Parcel}.
     *
     */
    public static final Creator<NamedLocation> CREATOR = new Creator<NamedLocation>() {
        public NamedLocation createFromParcel(Parcel in) {
            // The tag only picks the constructor overload and is never read, so null is fine.
            return new NamedLocation(in, null);
        }

        public NamedLocation[] newArray(int size) {
            return new NamedLocation[size];
        }
    };
}
