package app.gpx;

import android.location.Location;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Used to write waypoints and headers and footers for KML (Keyhole Markup
 * Language) files.
 * 
 */
public class KmlWriter extends XmlWriter implements LocationWriter {

    private static final String TAG_KML = "kml";
    private static final String ATTR_XMLNS = "xmlns";
    private static final String DEFAULT_XMLNS = "http://www.opengis.net/kml/2.2";

    private static final String TAG_PLACEMARK = "Placemark";
    private static final String TAG_MULTI_GEOMETRY = "MultiGeometry";

    private static final String TAG_POINT = "Point";
    private static final String TAG_EXTRUDE = "extrude";
    private static final String DEFAULT_EXTRUDE = "1";
    private static final String TAG_ALTITUDE_MODE = "altitudeMode";
    private static final String DEFAULT_ALTITUDE_MODE = "absolute";

    private static final String TAG_COORDINATES = "coordinates";

    /**
     * Constructs a kml writer.
     * 
     * @param outputStream the output stream to write kml data to.
     * This value must not be null. The passed in outputStream is
     * closed when the {@link #writeFooter()} method is called.
     * @throws IOException if there's a problem writing data.
     */
    public KmlWriter(OutputStream outputStream) throws IOException {
        super(outputStream);
    }

    @Override
    public void writeWaypoint(Location location) throws IOException {
        // Each waypoint is its own Point inside the single MultiGeometry opened by writeHeader, so
        // the header must come first.
        write(TAG_BEGIN + TAG_POINT + PARENT_TAG_END);
        // extrude and the absolute altitude mode only apply to a height, so both are left out when
        // the location has none.
        if (location.hasAltitude()) {
            writeElement(TAG_EXTRUDE, DEFAULT_EXTRUDE);
            writeElement(TAG_ALTITUDE_MODE, DEFAULT_ALTITUDE_MODE);
        }
        // Longitude comes before latitude. For lon 13.4, lat 52.5 and alt 34.0 this gives
        // "13.4,52.5,34.0", and "13.4,52.5" without altitude.
        writeElement(TAG_COORDINATES, location.getLongitude() + ","
            + location.getLatitude()
            + (location.hasAltitude() ? "," + location.getAltitude() : ""));
        write(PARENT_CLOSE_TAG_BEGIN + TAG_POINT + PARENT_TAG_END);
    }

    @Override
    public void writeHeader() throws IOException {
        write(TAG_BEGIN + TAG_KML);
        writeAttribute(ATTR_XMLNS, DEFAULT_XMLNS);
        write(PARENT_TAG_END);
        write(TAG_BEGIN + TAG_PLACEMARK + PARENT_TAG_END);
        write(TAG_BEGIN + TAG_MULTI_GEOMETRY + PARENT_TAG_END);
    }

    @Override
    public void writeFooter() throws IOException {
        // Closes the elements in the reverse of writeHeader's order, then closes the stream.
        write(PARENT_CLOSE_TAG_BEGIN + TAG_MULTI_GEOMETRY + PARENT_TAG_END);
        write(PARENT_CLOSE_TAG_BEGIN + TAG_PLACEMARK + PARENT_TAG_END);
        write(PARENT_CLOSE_TAG_BEGIN + TAG_KML + PARENT_TAG_END);
        close();
    }
}
