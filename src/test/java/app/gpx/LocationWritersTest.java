/*
 * Checks that GpxWriter and KmlWriter turn one Location into a complete GPX or KML document, and
 * that GpxWriter.getFixType picks its label from which values the fix carries. Each writer is
 * built over the same ByteArrayOutputStream that the test decodes afterwards, so the string holds
 * everything the writer emitted.
 */
package app.gpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** History export writes one point as GPX and KML. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationWritersTest {

    /**
     * Builds a fix at a fixed place, at epoch time zero. Accuracy and altitude are set only when
     * asked for, so Location reports them as present only in those cases.
     */
    private static Location point(boolean withAccuracy, boolean withAltitude) {
        Location location = new Location("test");
        location.setLatitude(47.25);
        location.setLongitude(-122.5);
        location.setTime(0L);
        if (withAccuracy) location.setAccuracy(5f);
        if (withAltitude) location.setAltitude(120.0);
        return location;
    }

    /**
     * Calls header, waypoint and footer in the order a document needs. The stream is decoded as
     * UTF-8 only after the footer, so the checks see the whole document, including its closing
     * tag.
     */
    private static String write(LocationWriter writer, ByteArrayOutputStream out, Location location) throws IOException {
        writer.writeHeader();
        writer.writeWaypoint(location);
        writer.writeFooter();
        return out.toString("UTF-8");
    }

    @Test
    public void gpxHoldsTheWaypointWithItsFix() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String gpx = write(new GpxWriter(out), out, point(true, true));
        assertTrue(gpx, gpx.startsWith("<?xml"));
        // The expected text has two spaces before lon and one before the closing bracket, so it
        // must match the writer's spacing exactly.
        assertTrue(gpx, gpx.contains("<wpt lat=\"47.25\"  lon=\"-122.5\" >"));
        assertTrue(gpx, gpx.contains("<ele>120.0</ele>"));
        assertTrue(gpx, gpx.contains("<fix>3d</fix>"));
        assertTrue(gpx, gpx.trim().endsWith("</gpx>"));
    }

    @Test
    public void fixTypeFollowsAccuracyThenAltitude() {
        // Accuracy is what matters first: with no accuracy the label is none even when an altitude
        // is present. Accuracy alone gives 2d, and accuracy with altitude gives 3d.
        assertEquals("none", GpxWriter.getFixType(point(false, true)));
        assertEquals("2d", GpxWriter.getFixType(point(true, false)));
        assertEquals("3d", GpxWriter.getFixType(point(true, true)));
    }

    @Test
    public void kmlHoldsThePointAsLongitudeLatitude() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String kml = write(new KmlWriter(out), out, point(true, true));
        assertTrue(kml, kml.contains("<Placemark>"));
        // KML writes coordinates longitude first, so -122.5 comes before 47.25.
        assertTrue(kml, kml.contains("-122.5,47.25"));
        assertTrue(kml, kml.trim().endsWith("</kml>"));
    }
}
