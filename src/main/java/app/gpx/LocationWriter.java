package app.gpx;

import android.location.Location;

import java.io.IOException;

/**
 * Writes locations as a document with a header and a footer.
 */
public interface LocationWriter {

    /**
     * Writes the formatted locationElement to the output stream.
     * 
     * @param location the location to write formatted to the output
     * stream. This value must not be null.
     * @throws IOException if there's a problem writing data.
     */
    void writeWaypoint(Location location)
        throws IOException ;

    /**
     * Writes the header.
     * 
     * @throws IOException if there's a problem writing data.
     */
    void writeHeader()
        throws IOException ;

    /**
     * Writes the footer. The underlying output stream is closed when this
     * method is called.
     * 
     * @throws IOException if there's a problem writing data.
     */
    void writeFooter()
        throws IOException ;
}
