/*
 * Static entry points to native conversions between geographic points and MGRS or UTM grid
 * coordinates, plus a WGS84-to-local datum conversion. The native library is loaded when the class
 * is initialized.
 */
package com.zendevan.mapengine;

public abstract class NativeGeoMath
{
    static {
        try {
            // This must run before any native method is called; a failure caught here is only
            // printed.
            System.loadLibrary("mapengine");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ==================================================================

    public static final int CONVERT_WGS85_TO_LOCAL_SUCCESS = 0;
    public static final int CONVERT_WGS85_TO_LOCAL_DATUM_OUT_OF_RANGE = -1;

    public static native MgrsCoordinate convertGeoToMgrs(int datumID, GeoPoint geoCoord);

    public static native GeoPoint convertMgrsToGeo(int datumID, MgrsCoordinate coord);

    public static native UtmCoordinate convertGeoToUtm(int  datumID, GeoPoint geoCoord);

    public static native GeoPoint convertUtmToGeo(int datumID, UtmCoordinate coord);

    public static native int convertWGS84ToLocal(int datumID, GeoPoint wgs84Coord, GeoPoint resultCoord);
}
