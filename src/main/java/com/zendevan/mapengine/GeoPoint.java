package com.zendevan.mapengine;

import android.location.Location;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Locale;

/**
 * Class encapsulating a geographic point identified by latitude and longitude.
 * <p>
 * Latitude and longitude are represented in decimal degrees.
 */
@Keep
public class GeoPoint implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or previously serialized points will not
     * load.
     */
    private static final long serialVersionUID = 3454305558322538066L;

    private static final double MIN_LATITUDE = -90.0;
    private static final double MAX_LATITUDE = 90.0;
    private static final double MIN_LONGITUDE = -180.0;
    private static final double MAX_LONGITUDE = 180.0;

    /**
     * Latitude component in decimal degrees
     */
    private double latitude = 0;

    /**
     * Longitude component in decimal degrees.
     */
    private double longitude = 0;

    private static boolean isValidLat(final double lat) {
        return lat >= MIN_LATITUDE && lat <= MAX_LATITUDE;
    }

    private static boolean isValidLon(final double lon) {
        return lon >= MIN_LONGITUDE && lon <= MAX_LONGITUDE;
    }

    /**
     * Accepts null and returns false; bounds are inclusive, and NaN fails every comparison.
     */
    public static boolean isValid(final GeoPoint pt) {
        return pt != null && isValidLat(pt.latitude) && isValidLon(pt.longitude);
    }

    /**
     * Default Constructor
     * Sets a fixed default position.
     */
    public GeoPoint() {
        // A default-constructed point is never (0,0); these setters overwrite the field
        // initializers.
        setLatitude(43.807836);
        setLongitude(-70.164291);
    }

    /**
     * Initialize the point to the given location.
     *
     * @param lat latitude
     * @param lon Longitude
     */
    public GeoPoint (final double lat, final double lon) {
        // Values are stored as given, with no range check or normalisation.
        latitude = lat;
        longitude = lon;
    }

    /**
     * Initialize the point to the given location.
     *
     * @param pt point to copy
     */
    public GeoPoint (final GeoPoint pt) {
        // Throws NullPointerException when pt is null.
        latitude = pt.latitude;
        longitude = pt.longitude;
    }

    /**
     * Initialize the point to the given location.
     *
     * @param loc Location to copy
     */
    public GeoPoint (final Location loc) {
        // A null Location leaves the point at (0,0) from the field initializers.
        fromLocation(loc);
    }

    /**
     * Shift the latitude value by 180 degrees when it lies outside [-90,90]
     */
    private void normalizeLatitude() {
        // A single shift, e.g. 100 becomes -80.
        if (latitude > 90.0) {
            latitude -= 180.0;
        }
        if (latitude < -90.0) {
            latitude += 180.0;
        }
    }

    /**
     * Normalize the longitude value to the range [-180,180]
     */
    private void normalizeLongitude() {
        // A single shift, e.g. 190 becomes -170 and -200 becomes 160.
        if (longitude > 180.0) {
            longitude -= 360.0;
        }
        if (longitude < -180.0) {
            longitude += 360.0;
        }
    }

    /**
     * Compares this point against another for equality.
     *
     * @param point Other point to compare against.
     * @return Whether the two points are equal.
     */
    public boolean equals(final GeoPoint point) {
    	// This overloads rather than overrides equals(Object), so collections compare GeoPoints by
    	// identity. Coordinates are compared exactly; a null point throws.
    	return (latitude == point.latitude) && (longitude == point.longitude);
    }

    /**
     * Convenience method for converting, when convenient,
     * from a Location object into a GeoPoint.
     *
     * @param loc Android Location object to copy.
     */
    public void fromLocation(final Location loc) {
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        }
    }

    /**
     * Get the latitude component.
     *
     * @return latitude component of the point in degrees.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Get the longitude component.
     *
     * @return longitude component of the point in degrees.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Normalize the latitude and longitude components.
     */
    public void normalize() {
        // Latitude is handled first; each call is independent of the other.
        normalizeLatitude();
        normalizeLongitude();
    }

    /**
     * Set the latitude component.
     *
     * @param lat latitude in degrees.
     */
    public void setLatitude(final double lat) {
        latitude = lat;
    }

    /**
     * Set the longitude component.
     *
     * @param lon longitude in degrees
     */
    public void setLongitude(final double lon) {
        longitude = lon;
    }

    /**
     * Convenience method for converting, when convenient,
     * from a GeoPoint to an android Location object.
     *
     * @param loc Location object in which to return the copy.
     */
    public void toLocation(final Location loc) {
        if (loc != null) {
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);
        }
    }

    /**
     * Return a string representation of the point
     *
     * @return the string representation.
     */
    @Override
    public String toString() {
        // Locale.US keeps '.' as the decimal separator on every device.
        return String.format(Locale.US, "ExampleGeoPoint {lat = %f, lon = %f}", latitude, longitude);
    }

}
