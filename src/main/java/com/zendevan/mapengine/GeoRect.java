package com.zendevan.mapengine;

import android.os.Parcel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/**
 * Class encapsulating a geographic rectangle defined by top left and bottom
 * right geo-points.
 */
public class GeoRect implements Serializable {

    /**
     * Corners are expected as top >= bottom latitude and left <= right longitude; contains and
     * include depend on that.
     */
    private static final long serialVersionUID = 1L;
    /** Point identifying the upper left corner of the rectangle. */
    public GeoPoint m_topLeft = null;

    /** Point identifying the lower right corner of the rectangle. */
    public GeoPoint m_bottomRight = null;

    /**
     * Construct a geo-rect using top left and bottom right points.
     *
     * @param topLeft	top left point to initialize the rectangle.
     * @param botRight	bottom right point to initialize the rectangle.
     */
    public GeoRect( final GeoPoint topLeft, final GeoPoint botRight )
    {
    	// References are stored, not copies, so later changes to these points, including by clamp,
    	// show in both places.
    	m_topLeft     = topLeft;
    	m_bottomRight = botRight;
    }

    /**
     * Construct a geo-rect using top left and bottom right points.
     *
     * @param topLatitude		Latitude of the upper left corner of the rectangle.
     * @param leftLongitude		Longitude of the upper left corner of the rectangle.
     * @param botLatitude		Latitude of the lower right corner of the rectangle.
     * @param rightLongitude	Longitude of the lower right corner of the rectangle.
     */
    public GeoRect( final double topLatitude, final double leftLongitude,
                    final double botLatitude, final double rightLongitude )
    {
    	m_topLeft     = new GeoPoint(topLatitude, leftLongitude);
    	m_bottomRight = new GeoPoint(botLatitude, rightLongitude);
    }

    /**
     * Constructor from a parcelable object.
     *
     * @param inParcel Parcel in which to read the rectangle contents.
     */
    public GeoRect( final Parcel inParcel )
    {
        // Reads the four doubles in the order writeToParcel writes them: top, left, bottom, right.
        double[] m_extrinsics = new double[4];
        inParcel.readDoubleArray(m_extrinsics);
    	m_topLeft     = new GeoPoint(m_extrinsics[0], m_extrinsics[1]);
    	m_bottomRight = new GeoPoint(m_extrinsics[2], m_extrinsics[3]);
    }

    /**
     * Get the location around the given point within the given radius, clamped to the bounds of the Earth map
     *
     * @param center	center location
     * @param radius	radius to use in all directions, in degrees
     * @return	Geo rect
     */
    public static GeoRect aroundPoint( final GeoPoint center, final double radius )
    {
        // Radius is in degrees, e.g. centre (10,20) with radius 5 gives (15,15)-(5,25). Near a
        // pole, 88 + 5 is clamped to 90.
        final GeoRect  r = new GeoRect(new GeoPoint(center.getLatitude() + radius, center.getLongitude() - radius),
                                       new GeoPoint(center.getLatitude() - radius, center.getLongitude() + radius));
        r.clamp();

        return r;
    }

    /**
     * Clamp the longitude and latitude values to the valid range.
     */
    public void clamp()
    {
        // Only the outward limit of each corner is checked; this modifies the corner points in
        // place.
        if( m_topLeft.getLatitude() > 90 ) {
        	m_topLeft.setLatitude(90);
        }
        if( m_topLeft.getLongitude() < -180 ) {
        	m_topLeft.setLongitude(-180);
        }
        if( m_bottomRight.getLatitude() < -90 ) {
        	m_bottomRight.setLatitude(-90);
        }
        if( m_bottomRight.getLongitude() > 180 ) {
        	m_bottomRight.setLongitude(180);
        }
    }

    /**
     * Test the rectangle to see whether it contains the indicated point.
     *
     * @param latitude	Latitude of the point to check.
     * @param longitude Longitude of the point to check.
     * @return	Whether the rectangle contains the indicated point.
     */
    public boolean contains( final double latitude, final double longitude )
    {
        // Bounds are inclusive. When left exceeds right, no longitude passes.
        return (latitude >= m_bottomRight.getLatitude() &&
                latitude <= m_topLeft.getLatitude()     &&
                longitude >= m_topLeft.getLongitude()   &&
                longitude <= m_bottomRight.getLongitude());
    }

    /**
     * Test the rectangle to see whether it contains the indicated point.
     *
     * @param pt		Point to check.
     * @return	Whether the rectangle contains the indicated point.
     */
    public boolean containsPoint(final GeoPoint pt) {
        return contains(pt.getLatitude(), pt.getLongitude());
    }

    /**
     * See whether the rectangle contains valid latitude and longitude values.
     *
     * @return	Whether the rectangle contains valid latitude and longitude values.
     */
    public boolean isValid()
    {
        // Null corners make the rectangle invalid.
        return (GeoPoint.isValid(m_topLeft) && GeoPoint.isValid(m_bottomRight));
    }

    /**
     * See whether the given rectangle contains the same latitude and longitude points.
     *
     * @param other Rectangle to check against.
     * @return Whether the given rectangle contains the same latitude and longitude points.
     */
    public boolean equals(final  Object other)
    {
        // Throws NullPointerException when either rectangle has a null corner.
        if (this == other) {
            return true;
        }
        if (!(other instanceof GeoRect)) {
            return false;
        }

        GeoRect that = (GeoRect)other;

        // Custom equality check here.
        return this.m_topLeft.equals(that.m_topLeft) && this.m_bottomRight.equals(that.m_bottomRight);
    }

    @Override
    public int hashCode()
    {
        // GeoPoint keeps its identity hash, so the corner coordinates that equals compares are
        // hashed here. Adding 0.0 makes -0.0 hash like 0.0, which equals counts as the same.
        if (m_topLeft == null || m_bottomRight == null) {
            return 0;
        }
        return Arrays.hashCode(new double[] {
                m_topLeft.getLatitude() + 0.0, m_topLeft.getLongitude() + 0.0,
                m_bottomRight.getLatitude() + 0.0, m_bottomRight.getLongitude() + 0.0 });
    }

    /**
     * Expand the rectangle to include the indicated point.
     *
     * @param latitude	Latitude of the point to include in the rectangle.
     * @param longitude Longitude of the point to include in the rectangle.
     */
    public void include( final double latitude, final double longitude )
    {
        // Returning early leaves the existing corner objects untouched.
        if (contains(latitude, longitude)) { return; }

        double top   = Math.max(latitude,  m_topLeft.getLatitude()); 		// +degrees is up, so we take the highest point
        double left  = Math.min(longitude, m_topLeft.getLongitude());       // we're left of a point is outside
        double right = Math.max(longitude, m_bottomRight.getLongitude());   // we're right of a point is outside

        double bottom = Math.min(latitude, m_bottomRight.getLatitude());		// -degrees are "down"

        // New corner objects replace the old ones, e.g. (10,0)-(0,10) including (12,-3) becomes
        // (12,-3)-(0,10).
        m_topLeft = new GeoPoint(top, left);
        m_bottomRight = new GeoPoint(bottom, right);
    }

    /**
     * Expand the rectangle to include the indicated point.
     *
     * @param pt	 Point to include in the rectangle.
     */
    public void includePoint( final GeoPoint pt) {
        include(pt.getLatitude(), pt.getLongitude());
    }

    public void writeToParcel( android.os.Parcel dest, int flags )
    {
        // Order must match the Parcel constructor.
        double[] m_extrinsics = new double[] { m_topLeft.getLatitude(),     m_topLeft.getLongitude(),
                                               m_bottomRight.getLatitude(), m_bottomRight.getLongitude() };
        dest.writeDoubleArray(m_extrinsics);
    }

    public String toString() {
        if (m_topLeft != null && m_bottomRight != null) {
            // The default locale may use a comma as the decimal separator, unlike
            // GeoPoint.toString.
            return  String.format(Locale.getDefault(), "GeoRect ((%f,%f),(%f,%f))",
                m_topLeft.getLatitude(),
                m_topLeft.getLongitude(),
                m_bottomRight.getLatitude(),
                m_bottomRight.getLongitude());
        } else  {
            return "Invalid GeoRect";
        }

    }
}
