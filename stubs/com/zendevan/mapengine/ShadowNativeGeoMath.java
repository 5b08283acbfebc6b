/*
 * Stand-in for the natives of NativeGeoMath (libmapengine): a Robolectric shadow. UTM goes through
 * proj4j (org.locationtech.proj4j, Maven Central); MGRS is the UTM position with its latitude band
 * and 100 km square letters. Only datum 0 (WGS 84, the datum of the app's positions) is known here:
 * other datum ids answer CONVERT_WGS85_TO_LOCAL_DATUM_OUT_OF_RANGE. Polar (UPS) areas, outside
 * 80S..84N, give null.
 */
package com.zendevan.mapengine;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeGeoMath.class)
public class ShadowNativeGeoMath {

    static final int DATUM_WGS84 = 0;
    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWX";
    private static final String ROW_LETTERS = "ABCDEFGHJKLMNPQRSTUV";

    /** Kept apart: this package is instrumented, and a shadow's own static initializer would clash. */
    private static final class Proj {
        static final String[] COLUMN_LETTERS = {"STUVWXYZ", "ABCDEFGH", "JKLMNPQR"};
        static final CRSFactory CRS_FACTORY = new CRSFactory();
        static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();
        static final CoordinateReferenceSystem WGS84 =
                CRS_FACTORY.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int convertWGS84ToLocal(int datumID, GeoPoint wgs84Coord, GeoPoint resultCoord) {
        if (datumID != DATUM_WGS84) {
            return NativeGeoMath.CONVERT_WGS85_TO_LOCAL_DATUM_OUT_OF_RANGE;
        }
        resultCoord.setLatitude(wgs84Coord.getLatitude());
        resultCoord.setLongitude(wgs84Coord.getLongitude());
        return NativeGeoMath.CONVERT_WGS85_TO_LOCAL_SUCCESS;
    }

    /**
     * Easting and northing are floored to whole metres, so the MGRS offsets built from them in
     * convertGeoToMgrs are whole metres too.
     */
    @Implementation
    protected static UtmCoordinate convertGeoToUtm(int datumID, GeoPoint geoCoord) {
        double lat = geoCoord.getLatitude();
        double lon = geoCoord.getLongitude();
        if (datumID != DATUM_WGS84 || lat < -80 || lat > 84) {
            return null;
        }
        int zone = zoneOf(lat, lon);
        ProjCoordinate utm = transform(Proj.WGS84, utm(zone, lat < 0), lon, lat);
        return new UtmCoordinate(zone + band(lat), (int) Math.floor(utm.x), (int) Math.floor(utm.y));
    }

    @Implementation
    protected static GeoPoint convertUtmToGeo(int datumID, UtmCoordinate coord) {
        if (datumID != DATUM_WGS84 || coord == null || coord.m_zone == null) {
            return null;
        }
        String zoneText = coord.m_zone.trim().toUpperCase();
        int zone = leadingNumber(zoneText);
        if (zone < 1 || zone > 60 || zoneText.length() == String.valueOf(zone).length()) {
            return null;
        }
        boolean south = zoneText.charAt(String.valueOf(zone).length()) < 'N';
        ProjCoordinate geo = transform(utm(zone, south), Proj.WGS84, coord.m_easting, coord.m_northing);
        return new GeoPoint(geo.y, geo.x);
    }

    @Implementation
    protected static MgrsCoordinate convertGeoToMgrs(int datumID, GeoPoint geoCoord) {
        UtmCoordinate utm = convertGeoToUtm(datumID, geoCoord);
        if (utm == null) {
            return null;
        }
        int zone = leadingNumber(utm.m_zone);
        // Null comes back when the 100 km column index falls outside the eight letters of the
        // zone's set. For example, an easting of 50,000 m gives index -1.
        int column = utm.m_easting / 100000 - 1;
        int row = (utm.m_northing / 100000) % 20;
        String columns = Proj.COLUMN_LETTERS[zone % 3];
        if (column < 0 || column >= columns.length()) {
            return null;
        }
        char rowLetter = ROW_LETTERS.charAt((row + (zone % 2 == 0 ? 5 : 0)) % 20);
        return new MgrsCoordinate(utm.m_zone + columns.charAt(column) + rowLetter,
                utm.m_easting % 100000, utm.m_northing % 100000);
    }

    @Implementation
    protected static GeoPoint convertMgrsToGeo(int datumID, MgrsCoordinate coord) {
        if (coord == null || coord.m_zone == null) {
            return null;
        }
        String text = coord.m_zone.trim().toUpperCase();
        int zone = leadingNumber(text);
        int at = String.valueOf(zone).length();
        if (zone < 1 || zone > 60 || text.length() != at + 3) {
            return null;
        }
        char bandLetter = text.charAt(at);
        int bandIndex = BANDS.indexOf(bandLetter);
        int column = Proj.COLUMN_LETTERS[zone % 3].indexOf(text.charAt(at + 1));
        int row = ROW_LETTERS.indexOf(text.charAt(at + 2));
        if (bandIndex < 0 || column < 0 || row < 0) {
            return null;
        }
        // Even zones shift the row letters by five. For example, in zone 32 the letter F (index 5)
        // maps back to row 0.
        row = (row - (zone % 2 == 0 ? 5 : 0) + 20) % 20;
        boolean south = bandLetter < 'N';
        double easting = (column + 1) * 100000.0 + coord.m_easting;
        double northing = row * 100000.0 + coord.m_northing;
        // The row letters repeat every 2000 km: take the repeat that falls in the latitude band.
        double bandSouth = -80 + 8 * bandIndex;
        double bandNorthing = transform(Proj.WGS84, utm(zone, south), zone * 6 - 183, bandSouth).y;
        while (northing < bandNorthing - 100000) {
            northing += 2000000;
        }
        return convertUtmToGeo(datumID, new UtmCoordinate(zone + String.valueOf(bandLetter),
                (int) Math.round(easting), (int) Math.round(northing)));
    }

    static int zoneOf(double lat, double lon) {
        int zone = (int) Math.floor((lon + 180) / 6) % 60 + 1;
        if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12) {
            return 32;
        }
        if (lat >= 72) {
            if (lon >= 0 && lon < 9) return 31;
            if (lon >= 9 && lon < 21) return 33;
            if (lon >= 21 && lon < 33) return 35;
            if (lon >= 33 && lon < 42) return 37;
        }
        return zone;
    }

    private static String band(double lat) {
        return String.valueOf(BANDS.charAt(Math.min(BANDS.length() - 1, (int) Math.floor((lat + 80) / 8))));
    }

    private static int leadingNumber(String text) {
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return end == 0 ? -1 : Integer.parseInt(text.substring(0, end));
    }

    private static CoordinateReferenceSystem utm(int zone, boolean south) {
        return Proj.CRS_FACTORY.createFromParameters("UTM" + zone + (south ? "S" : "N"),
                "+proj=utm +zone=" + zone + (south ? " +south" : "") + " +datum=WGS84 +units=m +no_defs");
    }

    private static ProjCoordinate transform(CoordinateReferenceSystem from, CoordinateReferenceSystem to,
                                            double x, double y) {
        CoordinateTransform transform = Proj.TRANSFORMS.createTransform(from, to);
        ProjCoordinate out = new ProjCoordinate();
        transform.transform(new ProjCoordinate(x, y), out);
        return out;
    }
}
