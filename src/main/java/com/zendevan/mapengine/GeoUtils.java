package com.zendevan.mapengine;

import android.location.Location;

import java.util.List;

/**
 * Static helpers for great-circle maths and the fixed-point x/y encoding of degrees.
 */
public abstract class GeoUtils
{

    /**
     * distanceKm divides this by 2π, giving an effective radius of about 6372.6 km, slightly
     * larger than EARTH_RADIUS_KM.
     */
    private static final double CIRCUMFERENCE_EARTH_KM = 40040.0;

    /** The average radius of the Earth in km. */
    public static final double EARTH_RADIUS_KM = 6371.0;

    public static final double MAX_LATITUDE = 90.0;
    public static final double MIN_LATITUDE = -90.0;
    public static final double MAX_LONGITUDE = 180.0;
    public static final double MIN_LONGITUDE = -180.0;
    /**
     * 255 lies outside both valid ranges, so isValidLatitude and isValidLongitude reject these
     * markers.
     */
    public static final double INVALID_LATITUDE = 255.0;
    public static final double INVALID_LONGITUDE = 255.0;

    /**
     * 2^23 = 8388608 fixed-point units per degree.
     */
    private static final double TWO_23RD = Math.pow( 2, 23 );      //23 bits of precision
    private static final long MASK_LOWER32 = (1L << 32) - 1;

    /**
     * @param a  origin
     * @param b  destination
     * @return Initial bearing (in radians) traveling from a to b along the great-circle arc.
     */
    public static double bearingRadians( GeoPoint a, GeoPoint b )
    {
        // Location objects are used only for bearingTo, which returns degrees as a float in the
        // range -180 to 180.
        Location l1 = new Location( "" );
        a.toLocation( l1 );
        Location l2 = new Location( "" );
        b.toLocation( l2 );
        float bearing = l1.bearingTo( l2 );

        return Math.toRadians( bearing );
    }

    /**
     * Compute bounds for a list of GeoPoints.
     * 
     * @param list points to enclose
     * @return bounds or null if empty/null input
     */
    public static GeoRect boundsOf( List list )
    {
        // Null or empty input yields null; a single point yields a rectangle with identical
        // corners.
        GeoRect bounds = null;
        if( list != null && !list.isEmpty() )
        {
            // Every element must be a GeoPoint, or the cast throws ClassCastException.
            GeoPoint first = (GeoPoint)list.get( 0 );
            bounds = new GeoRect( first, first );
            for( int i = 1, n = list.size(); i < n; i++ )
            {
                GeoPoint p = (GeoPoint)list.get( i );
                bounds.includePoint( p );
            }
        }

        return bounds;
    }

    /**
     * @return mid point of a and b along the great-circle arc.
     */
    public static GeoPoint midpoint( GeoPoint a, GeoPoint b )
    {
        // Travels half the great-circle distance along the initial bearing from a.
        double dKm = distanceBetweenPoints( a, b ) * EARTH_RADIUS_KM * 2.0 * Math.PI / CIRCUMFERENCE_EARTH_KM;
        double bearing = bearingRadians( a, b );

        return destinationPoint( a, bearing, dKm / 2.0 );
    }

    /**
     * @param origin origin of trip
     * @param bearing initial bearing in radians
     * @param distance distance in km
     * @return the destination point
     */
    public static GeoPoint destinationPoint( GeoPoint origin, double bearing, double distance )
    {
        double lat1 = Math.toRadians( origin.getLatitude() );
        double lon1 = Math.toRadians( origin.getLongitude() );
        // Angular distance in radians on a sphere of EARTH_RADIUS_KM.
        double distr = distance / EARTH_RADIUS_KM;

        double lat2 = Math.asin( ((Math.sin( lat1 )) * (Math.cos( distr )))
                + (Math.cos( lat1 ) * Math.sin( distr ) * Math.cos( bearing )) );
        // Longitude is not wrapped, so the result can fall outside -180..180 when the path crosses
        // the antimeridian.
        double lon2 = lon1 + Math.atan2( Math.sin( bearing ) * Math.sin( distr ) * Math.cos( lat1 ),
                Math.cos( distr ) - (Math.sin( lat1 ) * Math.sin( lat2 )) );

        return new GeoPoint( Math.toDegrees( lat2 ), Math.toDegrees( lon2 ) );
    }

    /**
     * Offsets by 256 so the value stays positive. Example: latitude 0 gives 256 * 2^23 = 2^31,
     * which becomes Integer.MIN_VALUE and reads back as 0 through yToLatitude.
     */
    public static int latitudeToY( double latitude )
    {
        // narrowed through long so values above Integer.MAX_VALUE wrap to the unsigned 32 bit pattern
        return (int)(long)Math.floor( ((256.0 - latitude) * TWO_23RD) + .5 );
    }

    public static int longitudeToX( double longitude )
    {
        // Example: longitude 180 gives 436 * 2^23 = 3657433088, stored as a negative int and
        // restored through unsignedInt in xToLongitude.
        return (int)(long)Math.floor( ((256.0 + longitude) * TWO_23RD) + .5 );
    }

    /**
     *  Haversine central-angle-only calculation (returns angle IN RADIANS between two geographic coordinates).
     *
     * @param lat1  latitude first point (radians)
     * @param lon1  longitude first point (radians)
     * @param lat2  latitude second point (radians)
     * @param lon2  longitude second point (radians)
     * @return central angle (radians) 
     */
    public static double haversineCentralAngle( double lat1, double lon1, double lat2, double lon2 )
    {
        double dLat = lat2 - lat1;
        double dLon = lon2 - lon1;

        double sinDLat2 = Math.sin( dLat / 2 );
        double sinDLon2 = Math.sin( dLon / 2 );
        double cosLat1 = Math.cos( lat1 );
        double cosLat2 = Math.cos( lat2 );

        // Coincident points give 0; for antipodal points rounding can push this slightly above 1,
        // making asin return NaN.
        double sqrt = Math.sqrt( sinDLat2 * sinDLat2 + cosLat1 * cosLat2 * sinDLon2 * sinDLon2 );
        double angle = Math.asin( sqrt );

        return angle * 2;
    }

    /**
     * Great-circle distance between two coordinates given in degrees.
     * 
     * @return distance expressed as km at a great circle
     */
    public static double distanceDegrees( double lat1, double lon1, double lat2, double lon2 )
    {
        return distanceKm( Math.toRadians( lat1 ), Math.toRadians( lon1 ), Math.toRadians( lat2 ),
                Math.toRadians( lon2 ) );
    }

    public static double distanceFromLocation( Location point, double destinationLat, double destinationLon )
    {
        return distanceDegrees( point.getLatitude(), point.getLongitude(), destinationLat, destinationLon );
    }

    public static double distanceBetweenLocations( Location a, Location b )
    {
        return distanceDegrees( a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude() );
    }

    /**
     * @param a starting point.
     * @param b ending point.
     * @return distance from a to b in km.
     */
    public static double distanceBetweenPoints( GeoPoint a, GeoPoint b )
    {
        return distanceDegrees( a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude() );
    }

    /**
     * 
     * @param lat1 (radians)
     * @param lon1 (radians)
     * @param lat2 (radians)
     * @param lon2 (radians)
     * @return distance expressed as km at a great circle
     */
    public static double distanceKm( double lat1, double lon1, double lat2, double lon2 )
    {
        // Converts the angle to km as a fraction of a full circle. Example: an angle of π gives
        // 20020 km.
        return CIRCUMFERENCE_EARTH_KM * haversineCentralAngle( lat1, lon1, lat2, lon2 ) / (2.0 * Math.PI);
    }

    /**
     * Translates Y coordinate to latitude
     *
     * @param y coordinate to translate (assumed to be unsigned 32 bit)
     * @return latitude
     */
    public static double yToLatitude( int y )
    {
        // Inverse of latitudeToY; the int is read as unsigned so values at or above 2^31 map back
        // correctly.
        return 256.0 - (unsignedInt( y ) / TWO_23RD);
    }

    /**
     * Translates X coordinate to longitude
     *
     * @param x coordinate to translate (assumed to be unsigned 32 bit)
     * @return longitude
     */
    public static double xToLongitude( int x )
    {
        return (unsignedInt( x ) / TWO_23RD) - 256.0;
    }

    /**
     * @param lat  latitude (-90 to 90)
     * @param lon  longitude (-180 to 180)
     * @return true if a valid geographic coordinate (lat and lon).
     */
    public static boolean isValidCoordinate( double lat, double lon )
    {
        return isValidLatitude( lat ) && isValidLongitude( lon );
    }

    public static boolean isValidLocation( Location l )
    {
        return (l != null) && isValidCoordinate( l.getLatitude(), l.getLongitude() );
    }

    /**
     * @param lat  latitude (-90 to 90)
     * @return true if a valid latitude.
     */
    public static boolean isValidLatitude( double lat )
    {
        // Bounds are inclusive, and NaN fails both comparisons, so it is invalid.
        return lat >= MIN_LATITUDE && lat <= MAX_LATITUDE;
    }

    /**
     * @param lon  longitude (-180 to 180)
     * @return true if a valid longitude.
     */
    public static boolean isValidLongitude( double lon )
    {
        return lon >= MIN_LONGITUDE && lon <= MAX_LONGITUDE;
    }

    /** @param i 4 byte value that is interpreted as unsigned
     * @return unsigned integer value in a long type */
    public static long unsignedInt( int i )
    {
        // Example: -1 becomes 4294967295.
        return ((long)i) & MASK_LOWER32;
    }
}
