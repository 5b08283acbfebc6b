/*
 * Turns map quantities into localized display strings: bearings, compass points, distances,
 * elevations, coordinates and zoom-circle sizes. Static helpers handle declination correction,
 * format checks and plain number formatting. The instance methods read unit, format and datum
 * settings from the shared MapPreferences at each call, so a changed preference shows in the next
 * string. Coordinate text flows from formatLatLon or formatUsng into formatCoordinates, which
 * converts the datum and then hands angles to formatLatitude or formatLongitude and on to
 * formatAngle, while grid formats come from NativeGeoMath.
 */
package com.zendevan.components.map;

import android.content.Context;
import android.hardware.GeomagneticField;

import com.zendevan.earthmate.R;

import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MgrsCoordinate;
import com.zendevan.mapengine.NativeGeoMath;
import com.zendevan.mapengine.UtmCoordinate;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

public class MapStringFormatter
{
    public final static int BEARING_FORMAT_MAGNETIC = 0;
    public final static int BEARING_FORMAT_TRUE_NORTH = 1;

    /**
     * Coordinate display formats. The first three are angle formats that formatAngle can render;
     * the UTM/UPS and USNG/MGRS grid formats are built only by formatCoordinates, and formatAngle
     * throws for them.
     */
    public final static int LATLONFORMAT_DEGREES = 0;
    public final static int LATLONFORMAT_DEG_MIN = 1;
    public final static int LATLONFORMAT_DMS = 2;
    public final static int LATLONFORMAT_UTM_UPS = 3;
    public final static int LATLONFORMAT_USNG_MGRS = 4;

    /**
     * Unit pairs selected by the scale-mode preference; formatDistance shows the large unit and
     * drops to the small one at or below the matching DISTANCE_MINIMUM value, measured in the
     * large unit.
     */
    public final static int MEASURE_FORMAT_MI_FT = 0;
    public final static int MEASURE_FORMAT_MI_YD = 1;
    public final static int MEASURE_FORMAT_KM_M = 2;
    public final static int MEASURE_FORMAT_NM_FT = 3;
    public final static int MEASURE_FORMAT_NM_M = 4;

    private final static double DISTANCE_MINIMUM_NM = 0.1;
    private final static double DISTANCE_MINIMUM_MI_FT = 1 / 10.0;
    private final static double DISTANCE_MINIMUM_KM = 0.1;
    private final static double DISTANCE_MINIMUM_MI_YD = 0.5113636363636364;

    /**
     * formatDistance treats any includeUnits value other than DISTANCE_UNITS_NONE as a request for
     * the unit string.
     */
    private final static int DISTANCE_UNITS_NONE = 0;
    private final static int DISTANCE_UNITS_NORMAL = 1;

    private final static int SPEED_FORMAT_MI_PER_HR = 0;
    private final static int SPEED_FORMAT_KM_PER_HR = 1;
    private final static int SPEED_FORMAT_FT_PER_SEC = 2;
    private final static int SPEED_FORMAT_M_PER_SEC = 3;
    private static final int SPEED_FORMAT_KNOTS = 4;

    /**
     * Each separator maps to its own string template in formatCoordinates; an unrecognised value
     * gives the none message there, and MGRS output ignores the separator.
     */
    public static final int SEPARATE_BY_WHITESPACE = 0;
    public static final int SEPARATE_BY_NEWLINE = 1;
    public static final int SEPARATE_BY_COMMA = 2;

    private final Context m_context;
    /**
     * Queried on each formatting call instead of being cached here.
     */
    private final MapPreferences m_mapPreferences;

    public MapStringFormatter(Context context, MapPreferences mapPreferences)
    {
        m_context = context;
        m_mapPreferences = mapPreferences;
    }

    /**
     * Converts a bearing between true north and magnetic north using the declination
     * GeomagneticField reports for the given position, altitude and time in milliseconds. Only the
     * true-to-magnetic direction subtracts declination; any other differing pair adds it. Example:
     * a true bearing of 5° with a declination of 10° gives -5, which the wrap below turns into
     * 355. Equal formats skip the field and only wrap.
     */
    public static double adjustBearing(double latitude,
                                       double longitude,
                                       double altitude,
                                       long timestamp,
                                       double bearing,
                                       int fromFormat, int toFormat)
    {
        if (fromFormat != toFormat)
        {
            GeomagneticField geomagneticField = new GeomagneticField((float)latitude, (float)longitude, (float)altitude, timestamp);
            float decl = geomagneticField.getDeclination();
            if (fromFormat == BEARING_FORMAT_TRUE_NORTH && toFormat == BEARING_FORMAT_MAGNETIC)
            {
                bearing -= decl;
            }
            else
            {
                bearing += decl;
            }
        }
        // Wraps by a single 360 step, so inputs must lie within -360 to 720; exactly 360 is left
        // as 360 because only values above it are reduced.
        if (bearing < 0)
        {
            bearing += 360.0;
        }
        else if (bearing > 360)
        {
            bearing -= 360.0;
        }
        return bearing;
    }

    /**
     * Uses a default, locale-aware DecimalFormat, so grouping separators stay and rounding is
     * half-even. Zero or negative places give a whole number, e.g. 1234.5 becomes 1,234 in an
     * English locale. A positive count fixes exactly that many fraction digits with at least one
     * integer digit, so 0.5 with 2 places is 0.50.
     */
    public static String formatDecimal(double decimal, int placesAfterDecimalPoint)
    {
        DecimalFormat decimalFormat = new DecimalFormat();
        if (placesAfterDecimalPoint <= 0)
        {
            decimalFormat.setMinimumFractionDigits(0);
            decimalFormat.setMaximumFractionDigits(0);
        }
        else
        {
            decimalFormat.setMinimumFractionDigits(placesAfterDecimalPoint);
            decimalFormat.setMaximumFractionDigits(placesAfterDecimalPoint);
            decimalFormat.setMinimumIntegerDigits(1);
        }
        return decimalFormat.format(decimal);
    }

    /**
     * The all-# pattern gives no grouping and no fraction digits, rounding half-even, so 12.7
     * prints as 13.
     */
    public static String formatWholeNumber(double value)
    {
        DecimalFormat decimalFormat = new DecimalFormat("#########");
        return decimalFormat.format(value);
    }

    public static boolean isValidLatLonFormat(int format)
    {
        switch (format)
        {
            case LATLONFORMAT_DEGREES:
            case LATLONFORMAT_DEG_MIN:
            case LATLONFORMAT_DMS:
            case LATLONFORMAT_UTM_UPS:
            case LATLONFORMAT_USNG_MGRS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the argument unchanged so the check can sit inline in an expression; invalid values
     * throw IllegalArgumentException.
     */
    public static int checkLatLonFormat(int format)
    {
        if (!isValidLatLonFormat(format))
        {
            throw new IllegalArgumentException("Invalid Latitude/Longitude Format (" + format + ")");
        }
        return format;
    }

    public String formatBearing(int gpsBearingFormat, double latitude, double longitude, double altitude, double bearing, Date time)
    {
        int userBearingFormat = m_mapPreferences.getDistanceUnit();
        // The input bearing is in gpsBearingFormat and is converted to the preference's format,
        // then rounded to whole degrees, so 359.6 displays as 360. Any preference value other than
        // true north picks the magnetic string.
        long adjustedBearing = Math.round(adjustBearing(latitude, longitude, altitude, time.getTime(), bearing, gpsBearingFormat, userBearingFormat));

        if (userBearingFormat == BEARING_FORMAT_TRUE_NORTH)
        {
            return m_context.getString(R.string.bearing_true, adjustedBearing);
        }
        else
        {
            return m_context.getString(R.string.bearing_magnetic, adjustedBearing);
        }
    }


    /**
     * Marks the input bearing as true north, so formatBearing converts from that to the user's
     * preferred reference.
     */
    public String formatTrueBearing(Context context, double latitude, double longitude, double altitude, double bearing, Date time)
    {
        return formatBearing(BEARING_FORMAT_TRUE_NORTH, latitude, longitude, altitude, bearing, time);
    }

    /**
     * Maps a bearing in degrees to one of sixteen compass-point string resources. Negative values
     * get one 360 added, so -90 becomes 270 (W); anything still below 0, or at or above 360,
     * returns the none resource.
     */
    public int getCompassPointResId(double bearing)
    {
        if (bearing < 0)
        {
            bearing += 360;
        }
        if (bearing < 0 || bearing >= 360)
        {
            return R.string.compass_point_none;
        }
        // Adding 11.25 centres each 22.5° sector on its point, and the modulo folds 348.75–360
        // back into sector 0. Example: 100 gives 111.25 / 22.5 = 4.94, so sector 4 (E); 350 gives
        // 1.25, so sector 0 (N).
        switch ((int) (((bearing + 11.25) % 360) / 22.5d))
        {
            case 0:
            {
                return R.string.compass_point_n;
            }
            case 1:
            {
                return R.string.compass_point_nne;
            }
            case 2:
            {
                return R.string.compass_point_ne;
            }
            case 3:
            {
                return R.string.compass_point_ene;
            }
            case 4:
            {
                return R.string.compass_point_e;
            }
            case 5:
            {
                return R.string.compass_point_ese;
            }
            case 6:
            {
                return R.string.compass_point_se;
            }
            case 7:
            {
                return R.string.compass_point_sse;
            }
            case 8:
            {
                return R.string.compass_point_s;
            }
            case 9:
            {
                return R.string.compass_point_ssw;
            }
            case 10:
            {
                return R.string.compass_point_sw;
            }
            case 11:
            {
                return R.string.compass_point_wsw;
            }
            case 12:
            {
                return R.string.compass_point_w;
            }
            case 13:
            {
                return R.string.compass_point_wnw;
            }
            case 14:
            {
                return R.string.compass_point_nw;
            }
            case 15:
            {
                return R.string.compass_point_nnw;
            }
        }
        return R.string.compass_point_none;
    }

    /**
     * Formats a distance given in kilometres in the scale-mode units, returning either the bare
     * number or the number inside its unit string. Each mode converts to its large unit. At or
     * below that unit's minimum it multiplies into the small unit and marks the result for
     * whole-number output. An unknown scale mode throws IllegalArgumentException.
     */
    final public String formatDistance(double distance, int userPrecision, int includeUnits)
    {
        boolean boolIncludeUnits = ((includeUnits != DISTANCE_UNITS_NONE) ? true : false);
        int stringResId;
        int useMaxPrecision;
        double dDistanceInMilesOrKm;

        switch (m_mapPreferences.getScaleMode())
        {
            // miles and feet
            case MEASURE_FORMAT_MI_FT:
                dDistanceInMilesOrKm = (distance * 0.621371192237334);
                // Example: 0.1 km is 0.0621 mi, at or below 0.1, so it becomes 328.08 ft and
                // prints as 328.
                if (dDistanceInMilesOrKm > DISTANCE_MINIMUM_MI_FT)
                {
                    useMaxPrecision = 0;
                    stringResId = R.string.measure_mi;
                }
                else
                {
                    useMaxPrecision = 1;
                    dDistanceInMilesOrKm *= 5280.0; // feet
                    stringResId = R.string.measure_ft;
                }
                break;

            // miles and yards
            case MEASURE_FORMAT_MI_YD:
                dDistanceInMilesOrKm = (distance * 0.621371192237334);
                if (dDistanceInMilesOrKm > DISTANCE_MINIMUM_MI_YD)
                {
                    useMaxPrecision = 0;
                    stringResId = R.string.measure_mi;
                }
                else
                {
                    useMaxPrecision = 1;
                    dDistanceInMilesOrKm *= 1760.0; // yards
                    stringResId = R.string.measure_yd;
                }
                break;

            // kilometers and meters
            case MEASURE_FORMAT_KM_M:
                dDistanceInMilesOrKm = distance;
                if (dDistanceInMilesOrKm > DISTANCE_MINIMUM_KM)
                {
                    useMaxPrecision = 0;
                    stringResId = R.string.measure_km;
                }
                else
                {
                    useMaxPrecision = 1;
                    dDistanceInMilesOrKm *= 1000; // meters
                    stringResId = R.string.measure_m;
                }
                break;

            // nautical miles and feet
            case MEASURE_FORMAT_NM_FT:
                dDistanceInMilesOrKm = (distance * 0.5399568034557235);
                if (dDistanceInMilesOrKm > DISTANCE_MINIMUM_NM)
                {
                    useMaxPrecision = 0;
                    stringResId = R.string.measure_nms;
                }
                else
                {
                    useMaxPrecision = 1;
                    dDistanceInMilesOrKm *= 6076.115485564304; // feet
                    stringResId = R.string.measure_ft;
                }
                break;

            // nautical miles and meters
            case MEASURE_FORMAT_NM_M:
                dDistanceInMilesOrKm = (distance * 0.5399568034557235);
                if (dDistanceInMilesOrKm > DISTANCE_MINIMUM_NM)
                {
                    useMaxPrecision = 0;
                    stringResId = R.string.measure_nms;
                }
                else
                {
                    useMaxPrecision = 1;
                    dDistanceInMilesOrKm *= 1852; // meters
                    stringResId = R.string.measure_m;
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown distance format: " + m_mapPreferences.getScaleMode());

        }

        // force 0-dp if we're already using smaller units
        // force 1-min-dp if it's smaller than 1
        int decimalPlace = (useMaxPrecision != 0) ? 0 : ((userPrecision == 0) && (dDistanceInMilesOrKm < 1.0) && (dDistanceInMilesOrKm >= DISTANCE_MINIMUM_MI_FT)) ? 1 : userPrecision;

        // Small units always get 0 places. In the large unit, a user precision of 0 is raised to 1
        // for values from 0.1 up to 1, so 1 km in miles-and-feet mode shows 0.6 rather than 1;
        // other values use the user precision as given.
        String formatedDistance = formatDecimal(dDistanceInMilesOrKm, decimalPlace);
        if (boolIncludeUnits)
        {
            return m_context.getString(stringResId, formatedDistance);
        }
        else
        {
            return formatedDistance;
        }
    }

    /**
     * Passing false gives 0 places, which formatDistance still lifts to one decimal for large-unit
     * values below 1; true gives two.
     */
    public String formatDistanceOption(double distance, boolean showDecimalPlaces)
    {
        return formatDistance(distance, showDecimalPlaces ? 2 : 0, DISTANCE_UNITS_NORMAL);
    }

    public String formatElevation(Context context, double distanceInKm)
    {
        distanceInKm /= 1000;

        // Feet for the mile modes and nautical-miles-with-feet, metres for the metric and
        // nautical-miles-with-metres modes, rounded to whole numbers; unknown modes give the none
        // message.
        switch (m_mapPreferences.getScaleMode())
        {
            // feet
            case MEASURE_FORMAT_NM_FT:
            case MEASURE_FORMAT_MI_FT:
            case MEASURE_FORMAT_MI_YD:
                return m_context.getString(R.string.measure_ft, formatWholeNumber(distanceInKm * 0.621371192237334 * 5280.0));

            // meters
            case MEASURE_FORMAT_NM_M:
            case MEASURE_FORMAT_KM_M:
                return m_context.getString(R.string.measure_elevation_m, formatWholeNumber(distanceInKm * 1000));

            default:
                return m_context.getString(R.string.msg_none);
        }

    }

    public String formatLatLon(double latitude, double longitude, int separator)
    {
        return formatCoordinates(latitude, longitude, separator, false);
    }

    /**
     * Same as formatLatLon but with leadingZero set, which zero-pads degrees to a fixed width, UTM
     * easting and northing to seven digits and a four-character MGRS zone to five.
     */
    public String formatUsng(double latitude, double longitude, int separator)
    {
        return formatCoordinates(latitude, longitude, separator, true);
    }

    public final String formatCoordinates(double latitude, double longitude, int separator, boolean leadingZero)
    {
        int orientationFormat = m_mapPreferences.getMapOrientation();
        int datumCode = m_mapPreferences.getMapDatum();

        GeoPoint src = new GeoPoint(latitude, longitude);
        // dst refers to the same GeoPoint as src, not a copy, so any change the datum conversion
        // makes to dst is also visible through src.
        GeoPoint dst = src;

        // A return code of 0 counts as success. On failure the angle and UTM branches still fill
        // their templates, but with the none message in place of each value; the MGRS branch
        // returns the none message alone.
        boolean success = (NativeGeoMath.convertWGS84ToLocal(datumCode, src, dst)  == 0);

        String strLatitude = m_context.getString(R.string.msg_none);
        String strLongitude = m_context.getString(R.string.msg_none);

        switch (orientationFormat)
        {
            case LATLONFORMAT_DMS:
            case LATLONFORMAT_DEG_MIN:
            case LATLONFORMAT_DEGREES:

                if (success)
                {
                    strLatitude = formatLatitude(dst.getLatitude(), orientationFormat, leadingZero);
                    strLongitude = formatLongitude(dst.getLongitude(), orientationFormat, leadingZero);
                }

                switch (separator)
                {
                    case SEPARATE_BY_WHITESPACE:
                        return m_context.getString(R.string.measure_lat_lon_on_space_format, strLatitude, strLongitude);

                    case SEPARATE_BY_NEWLINE:
                        return m_context.getString(R.string.measure_lat_lon_on_separate_line_format, strLatitude, strLongitude);

                    case SEPARATE_BY_COMMA:
                        return m_context.getString(R.string.measure_lat_lon_on_comma_format, strLatitude, strLongitude);

                    // An unknown separator falls out of this switch and ends with the none message
                    // at the bottom of the method.
                    default:
                        // do nothing.
                }
                break;

            case LATLONFORMAT_UTM_UPS:

                String strZone = m_context.getString(R.string.msg_none);
                String strEasting = m_context.getString(R.string.msg_none);
                String strNorthing = m_context.getString(R.string.msg_none);
                UtmCoordinate utm = NativeGeoMath.convertGeoToUtm(datumCode, src);
                if (success && utm != null)
                {
                    // With leadingZero the pattern pads to seven digits, so an easting of 500000
                    // becomes 0500000; otherwise values print with no padding. Both round to whole
                    // units, half-even.
                    DecimalFormat df = new DecimalFormat(leadingZero ? "0000000" : "0");
                    strZone = utm.m_zone;
                    strEasting = df.format(utm.m_easting);
                    strNorthing = df.format(utm.m_northing);
                }

                switch (separator)
                {
                    case SEPARATE_BY_WHITESPACE:
                        return m_context.getString(R.string.measure_utm_on_space_format, strZone, strEasting, strNorthing);

                    case SEPARATE_BY_NEWLINE:
                        return m_context.getString(R.string.measure_utm_on_separate_line_format, strZone, strEasting, strNorthing);

                    case SEPARATE_BY_COMMA:
                        return m_context.getString(R.string.measure_utm_on_comma_format, strZone, strEasting, strNorthing);

                    default:
                        // do nothing.
                }
                break;

            case LATLONFORMAT_USNG_MGRS:

                // MGRS output is the zone followed by easting and northing, each padded to five
                // digits, with no separator, so an easting of 1234 appears as 01234.
                MgrsCoordinate mgrs = NativeGeoMath.convertGeoToMgrs(datumCode, src);
                if (success && mgrs != null)
                {
                    DecimalFormat df = new DecimalFormat("00000");
                    String strUsngEasting = df.format(mgrs.m_easting);
                    String strUsngNorthing = df.format(mgrs.m_northing);
                    String zone = mgrs.m_zone;
                    // Pads a short zone with one leading 0, e.g. 4QFJ becomes 04QFJ; zones of five
                    // or more characters are left alone.
                    if (leadingZero && zone.length() < 5)
                    {
                        zone = "0" + zone;
                    }
                    return zone + strUsngEasting + strUsngNorthing;
                }
                return m_context.getString(R.string.msg_none);

            default:
                // do nothing.
                break;
        }

        return m_context.getString(R.string.msg_none);
    }

    /**
     * Renders an angle in degrees as decimal degrees, degrees-minutes or degrees-minutes-seconds.
     * When both labels are given, the sign moves into a label placed before the number, e.g. -5.5
     * with N/S gives S followed by the digits. If either label is null, the minus sign stays in
     * the number and no label is added. Output uses the default locale's decimal separator.
     */
    public final String formatAngle(double arcs, int format, String positive, String negative, boolean longitude, boolean forceDigits)
    {
        String postfix = "";
        if (positive != null && negative != null)
        {
            postfix = positive;
            if (arcs < 0)
            {
                arcs *= -1;
                postfix = negative;
            }
        }

        // Most places only need two digits,
        // but longitude might need three.
        int digitFormatLength;
        // forceDigits pads degrees to two digits, or three for longitude; without it the width is
        // 1, meaning no padding.
        if (longitude && forceDigits)
        {
            digitFormatLength = 3;
        }
        else if (forceDigits)
        {
            digitFormatLength = 2;
        }
        else
        {
            digitFormatLength = 1;
        }

        switch (format)
        {
            case LATLONFORMAT_DEGREES:
                // Builds a pattern such as %09.6f at run time, whose width is the degree digits
                // plus the point plus six decimals, so 5.5 with two-digit padding becomes
                // 05.500000. That text is then spliced into a %s…° pattern so the label comes
                // first, giving N05.500000°.
                String degrees = String.format(String.format(Locale.getDefault(), "%%0%d.%df", digitFormatLength + 1 + 6, 6), arcs);
                degrees = String.format("%%s%s\u00b0", degrees);
                return String.format(degrees, postfix);  // deg component

                // DEG MIN
            case LATLONFORMAT_DEG_MIN:
                int deg = (int) arcs; // deg component
                double min = (arcs - deg) * 60;
                String fmt = "%%s%s\u00b0%s\u2032";
                // Produces a pattern like %s%02d°%07.4f′ for forced digits. Example: 45.5125 gives
                // degree 45 and 0.5125 × 60 = 30.75 minutes, printed as N45°30.7500′.
                fmt = String.format(fmt
                        , String.format(Locale.getDefault(), "%%0%dd", digitFormatLength)
                        , String.format(Locale.getDefault(), "%%0%d.%df", (forceDigits ? 2 : 1) + 5, 4));
                return String.format(fmt, postfix, deg, min);

            // DEG MIN SEC
            case LATLONFORMAT_DMS:
                deg = (int) arcs; // deg component
                // Seconds are rounded to the two places shown before they are split into minutes,
                // so 122.6 gives 36′00.00″ and not 35′60.00″. Example: 45.5125 gives 45°, 30′
                // and 45.00″.
                double totalSec = Math.round((arcs - deg) * 3600 * 100) / 100d;
                int min_whole = (int) (totalSec / 60);
                double sec = totalSec - min_whole * 60;
                fmt = "%%s%s\u00b0%s\u2032%s\u2033";
                int minSecFormatLength = (forceDigits ? 2 : 1);
                // The seconds width is the minute digits plus three for the point and two
                // decimals, so forced digits give %05.2f and 7.5 seconds prints as 07.50.
                return String.format(String.format(fmt
                                , String.format(Locale.getDefault(), "%%0%dd", digitFormatLength)
                                , String.format(Locale.getDefault(), "%%0%dd", minSecFormatLength)
                                , String.format(Locale.getDefault(), "%%0%d.%df", minSecFormatLength + 3, 2))
                        , postfix, deg, min_whole, sec);
            // Grid formats are not single angles, so they are rejected here; any other unknown
            // format returns the -- placeholder.
            case LATLONFORMAT_USNG_MGRS:
            case LATLONFORMAT_UTM_UPS:
                throw new IllegalArgumentException("Can't format lat or lon as: " + format);
            default:
                return "--";
        }
    }

    /**
     * Latitude takes north/south labels and two-digit degree padding when padding is forced.
     */
    public final String formatLatitude(double deltaArcs, int format, boolean forceDigits)
    {
        return formatAngle(deltaArcs, format, m_context.getString(R.string.north), m_context.getString(R.string.south), false, forceDigits);
    }

    /**
     * Longitude takes east/west labels and, when padding is forced, three degree digits, so 5°
     * prints as 005.
     */
    public final String formatLongitude(double deltaArcs, int format, boolean forceDigits)
    {
        return formatAngle(deltaArcs, format, m_context.getString(R.string.east), m_context.getString(R.string.west), true, forceDigits);
    }

    /**
     * @param kilometers if null, null is returned
     */
    public String formatMeasure(Long kilometers)
    {
        // Returns null for null input; otherwise it picks the string by size: above 1,000,000 the
        // value is divided by a million, above 2,000 by a thousand, and anything smaller is shown
        // as is. The #.# pattern keeps at most one decimal, so 2500 gives 2.5.
        DecimalFormat numFormat = new DecimalFormat("#.#");
        if (kilometers == null)
            return null;
        if (kilometers > 1000000L)
            return m_context.getString(R.string.zoom_circle_size_km_M, numFormat.format(kilometers / 1000000.0));
        if (kilometers > 2000L)
            return m_context.getString(R.string.zoom_circle_size_km, numFormat.format(kilometers / 1000.0));

        return m_context.getString(R.string.zoom_circle_size_m, numFormat.format(kilometers));
    }

    public String formatAltitude(double elevationInKm, int decimalPlaces)
    {
        int scaleMode = m_mapPreferences.getScaleModeValue();
        switch (scaleMode)
        {
            // feet and miles
            case MEASURE_FORMAT_MI_FT:
                return formatElevationInUnit(elevationInKm, SPEED_FORMAT_MI_PER_HR, decimalPlaces);

            case MEASURE_FORMAT_MI_YD:
                return formatElevationInUnit(elevationInKm, SPEED_FORMAT_MI_PER_HR, decimalPlaces);

            case MEASURE_FORMAT_KM_M:
                return formatElevationInUnit(elevationInKm, SPEED_FORMAT_KM_PER_HR, decimalPlaces);

            case MEASURE_FORMAT_NM_FT:
                return formatElevationInUnit(elevationInKm, SPEED_FORMAT_KNOTS, decimalPlaces);

            case MEASURE_FORMAT_NM_M:
                return formatElevationInUnit(elevationInKm, SPEED_FORMAT_KNOTS, decimalPlaces);
        }
        return m_context.getString(R.string.msg_none);
    }

    public final String formatElevationInUnit(double elevationInKm, int unit, int decimalPlaces)
    {
        String shape = (elevationInKm != 0) ? "@##" : "#";
        DecimalFormat df = new DecimalFormat(shape);
        df.setMaximumFractionDigits(decimalPlaces);
        switch (unit)
        {
            case SPEED_FORMAT_MI_PER_HR:
                return m_context.getString(R.string.speed_mph, df.format(elevationInKm * 100 * 60 * 60 / 30.48 / 5280));

            case SPEED_FORMAT_KM_PER_HR:
                return m_context.getString(R.string.speed_kmh, df.format(elevationInKm * 60 * 60 / 1000));

            case SPEED_FORMAT_KNOTS:
                return m_context.getString(R.string.speed_knots, df.format(elevationInKm * 100 * 60 * 60 / 30.48 / 6076.115485564304));

            case SPEED_FORMAT_FT_PER_SEC:
                return m_context.getString(R.string.speed_ft_per_sec, df.format(elevationInKm * 100 / 30.48));

            case SPEED_FORMAT_M_PER_SEC:
                return m_context.getString(R.string.speed_m_per_sec, df.format(elevationInKm));
        }
        return m_context.getString(R.string.msg_none);
    }

    public String formatAltitudeDefault(Context context, double altitude)
    {
        return formatAltitude(altitude, 0);
    }
}
