/*
 * Writes a GPX document as XML text onto the caller's stream. The XmlWriter constructor writes the
 * XML declaration first. writeHeader then opens the gpx root element with its version, creator,
 * namespace and schema attributes. Each writeWaypoint call appends one wpt element through
 * writeLocationElement, and writeFooter closes the root element and the stream. Callers must keep
 * that order: construct, header, waypoints, footer.
 */
package app.gpx;

import android.location.Location;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Used to write waypoints and headers and footers for GPX (GPS Exchange Format)
 * files.
 * 
 */
public class GpxWriter extends XmlWriter implements LocationWriter {

    /**
     * Attribute names and their values for the root element, written by writeHeader in the order
     * it lists them.
     */
    private static final String TAG_GPX = "gpx";
    private static final String ATTR_VERSION = "version";
    private static final String DEFAULT_VERSION = "1.1";
    private static final String ATTR_CREATOR = "creator";
    private static final String DEFAULT_CREATOR = "Mapmaker Android Application - http://www.mapmaker.example";
    private static final String ATTR_XMLNS_XSI = "xmlns:xsi";
    private static final String DEFAULT_XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String ATTR_XMLNS = "xmlns";
    private static final String DEFAULT_XMLNS = "http://www.topografix.com/GPX/1/1";
    private static final String ATTR_XMLNS_ZENDEVAN = "xmlns:zendevan";
    private static final String DEFAULT_XMLNS_ZENDEVAN = "http://www.mapmaker.example/schema/gpx_extension";
    private static final String ATTR_XSI_SCHEMA_LOCATION = "xsi:schemaLocation";
    private static final String DEFAULT_XSI_SCHEMA_LOCATION = "http://www.topografix.com/GPS/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd http://www.groundspeak.com/cache/1/0 http://www.groundspeak.com/cache/1/0/cache.xsd http://www.mapmaker.example/schema/gpx_extension http://www.mapmaker.example/schema/gpx_extension/MapmakerGPXSchema1_1.xsd";

    private static final String TAG_TRACK = "trk";
    private static final String TAG_TRACK_SEGMENT = "trkseg";

    private static final String TAG_TRACK_POINT = "trkpt";
    private static final String TAG_WAYPOINT = "wpt";

    private static final String ATTR_LATITUDE = "lat";
    private static final String ATTR_LONGITUDE = "lon";

    private static final String TAG_ELEVATION = "ele";
    private static final String TAG_TIME = "time";
    private static final String TAG_FIX = "fix";

    private static final String TAG_NUMBER = "number";
    private static final String DEFAULT_NUMBER = "1";

    /**
     * Constructs a gpx writer.
     * 
     * @param outputStream the output stream to write gpx data to.
     * This value must not be null. The passed in outputStream is
     * closed when the {@link #writeFooter()} method is called.
     * @throws IOException if there's a problem writing data.
     */
    public GpxWriter(OutputStream outputStream) throws IOException {
        // The superclass constructor writes the XML declaration, so it always comes before the
        // root element.
        super(outputStream);
    }

    /**
     * Translates {@link Location#hasAccuracy() Location.hasAccuracy()} and
     * {@link Location#hasAltitude() Location.hasAltitude()} to a string
     * representing the gpx fix type: "none", "2d" or "3d".
     */
    public static String getFixType(Location location) {
        // Accuracy is checked first, so a location with altitude but no accuracy still gives
        // "none". Accuracy without altitude gives "2d", and both give "3d".
        return !location.hasAccuracy() ? "none" : !location
            .hasAltitude() ? "2d" : "3d";
    }

    @Override
    public void writeWaypoint(Location location) throws IOException {
        writeLocationElement(TAG_WAYPOINT, location);
    }

    @Override
    public void writeHeader() throws IOException {
        // The opening tag is left unterminated so the attributes that follow land inside it, and
        // PARENT_TAG_END then ends it.
        write(TAG_BEGIN + TAG_GPX);
        writeAttribute(ATTR_VERSION, DEFAULT_VERSION);
        writeAttribute(ATTR_CREATOR, DEFAULT_CREATOR);
        writeAttribute(ATTR_XMLNS_XSI, DEFAULT_XMLNS_XSI);
        writeAttribute(ATTR_XMLNS, DEFAULT_XMLNS);
        writeAttribute(ATTR_XMLNS_ZENDEVAN, DEFAULT_XMLNS_ZENDEVAN);
        writeAttribute(ATTR_XSI_SCHEMA_LOCATION, DEFAULT_XSI_SCHEMA_LOCATION);
        write(PARENT_TAG_END);
    }

    @Override
    public void writeFooter() throws IOException {
        // Closing the writer also closes the underlying stream, so nothing can be written after
        // this call.
        write(PARENT_CLOSE_TAG_BEGIN + TAG_GPX + PARENT_TAG_END);
        close();
    }

    /**
     * Latitude and longitude go into attributes of the opening tag, and elevation, time and fix
     * follow as child elements in that order.
     */
    public final void writeLocationElement(String tagName, Location location)
        throws IOException {
        write(TAG_BEGIN + tagName);
        // Values are written in Double.toString form, so 47.5 becomes "47.5", and they are escaped
        // like every attribute value.
        writeAttribute(ATTR_LATITUDE, Double.toString(location.getLatitude()));
        writeAttribute(ATTR_LONGITUDE, Double.toString(location.getLongitude()));
        write(PARENT_TAG_END);

        // Elevation is written even when the location reports no altitude.
        writeElement(TAG_ELEVATION, Double.toString(location.getAltitude()));
        // The location time is in milliseconds since the epoch. The shared format renders it in
        // UTC and ends it with a literal Z.
        writeElement(TAG_TIME, XSD_DATE_TIME_FORMAT.format(new Date(location
            .getTime())));
        writeElement(TAG_FIX, getFixType(location));

        write(PARENT_CLOSE_TAG_BEGIN + tagName + PARENT_TAG_END);
    }

}
