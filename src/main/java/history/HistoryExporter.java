package history;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.gpx.GpxWriter;
import app.gpx.KmlWriter;
import app.gpx.LocationWriter;

import com.zendevan.datacore.messaging.MessagesDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class HistoryExporter {
    public static final int OUTPUT_GPX = 1;
    public static final int OUTPUT_KML = 2;

    private static final String HISTORY_LOCATION = "/examplecorp/export/history/";
    /**
     * A shared SimpleDateFormat is not thread-safe, so calls that format with it must not run
     * concurrently. The name is "History-" followed by today's month-day-year.
     */
    private static final SimpleDateFormat DEFAULT_FILENAME_FORMAT = new SimpleDateFormat("'History'-MM-dd-yyyy", Locale.US);

    private MessagesDatabase m_db;

    /**
     * Returns the path without an extension. The extension is only used to test which names
     * already exist.
     */
    public static String buildExportPath(File externalDir, int outputFormat) {
        final String baseFileName =
                externalDir.getAbsolutePath() +
                HISTORY_LOCATION +
                DEFAULT_FILENAME_FORMAT.format(new Date());

        switch (outputFormat) {
            case OUTPUT_GPX:
                return uniqueFilePath(baseFileName, ".gpx", 0);
            case OUTPUT_KML:
                return uniqueFilePath(baseFileName, ".kml", 0);
            default:
                throw new IllegalArgumentException();
        }
    }

    public static void ensureParentDirectory(File file) {
        // A bare file name has no parent, so there is no directory to create.
        if (file.getParent() == null)
            return;

        File dir = file.getParentFile();
        // The result of mkdirs is ignored. If creation fails, the error shows up when the
        // FileOutputStream is opened.
        dir.mkdirs();
    }

    /**
     * baseFileName has no extension. The writer opens the first unused name among base, base(1),
     * base(2) and so on.
     */
    public static LocationWriter openWriter(String baseFileName,
                                            int outputFormat)
            throws IOException {
        switch (outputFormat) {
            case OUTPUT_GPX:{
                final String uniqueFilePath = uniqueFilePath(baseFileName, ".gpx", 0);
                final File gpxFile = new File(uniqueFilePath + ".gpx");
                ensureParentDirectory(gpxFile);
                return new GpxWriter(new FileOutputStream(gpxFile));
            }

            case OUTPUT_KML:{
                final String uniqueFilePath = uniqueFilePath(baseFileName, ".kml", 0);
                final File kmlFile = new File(uniqueFilePath + ".kml");
                ensureParentDirectory(kmlFile);
                return new KmlWriter(new FileOutputStream(kmlFile));
            }

            default:{
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Count 0 adds no suffix. If History.gpx and History(1).gpx exist, the result is "History(2)".
     * Each existing file adds one level of recursion.
     */
    public static String uniqueFilePath(String userFileName, String type, int count) {
        final String test =
                userFileName +
                        (count != 0 ? "(" + count + ")" : "");

        if (!new File(test + type).exists()) {
            return test;
        }

        return uniqueFilePath(userFileName, type, count + 1);
    }

    public static String getHistoryAuthority(Context context) {
        return context.getPackageName() + ".messaging.history";
    }

    public HistoryExporter(MessagesDatabase db) {
        m_db = db;
    }

    public void exportHistory(String userFileName,
                              int outputFormat)
            throws IOException {
        // A null filter and null arguments export every row of history_view.
        exportFiltered(userFileName, outputFormat, null, null);
    }

    /**
     * Export all the history data for a given list of Dates.
     */
    public void exportDays(List<Date> days,
                           String userFileName,
                           int outputFormat)
            throws IOException {
        Objects.requireNonNull(days);

        // An empty list is rejected rather than turned into an empty filter.
        if (days.isEmpty())
            throw new IllegalArgumentException();

        final ArrayList<String> args = new ArrayList<String>();
        String filter = "";
        {
            boolean first = true;
            for (final Date day : days) {
                if (!first) {
                    filter += " OR ";
                }
                first = false;

                // Each day adds one placeholder, and its argument is added in the same order, so
                // two days give "start_of_day_utc = ? OR start_of_day_utc = ?". Arguments are
                // whole seconds, e.g. 86400000 ms binds "86400".
                filter += "start_of_day_utc = ?";
                //this is utc times
                args.add(Long.toString(day.getTime() / 1000));
            }
        }

        exportFiltered(userFileName, outputFormat, filter, args.toArray(new String[args.size()]));
    }

    /**
     * Export the location and timestamp for all messages that match the filter criteria.
     * @param userFileName The base file path to use, without the extension.
     * @param outputFormat The format in which the data will be exported. This is one of the output format codes defined in this class.
     * @param dbFilter A SQL selection that is used to filter the messages to export. It should not contain the "WHERE" statement. For example: "name = ?".
     * @param dbFilterArgs Arguments that get inserted into the dbFilter. The arguments are bound in the order in which they appear in the query.
     */
    public final void exportFiltered(String userFileName,
                                     int outputFormat,
                                     String dbFilter,
                                     String[] dbFilterArgs)
            throws IOException {
        // date_utc_millis is read both for the waypoint time and for the newest-first ordering.
        final String[] locationColumns = new String[] {"latitude", "longitude", "speed",
                                                       "bearing", "altitude", "accuracy", "date_utc_millis"};
        Cursor cursor = null;
        LocationWriter writer = null;
        boolean writerOpen = false;
        try {
            // Any exception from here on, including an IOException from openWriter, is printed and
            // rethrown to the caller as an IOException.
            writer = openWriter(userFileName, outputFormat);
            writer.writeHeader();
            // Set only after the header is written, so a footer is never written without a header.
            writerOpen = true;

            cursor = m_db.queryTable("history_view",
                                     locationColumns,
                                     dbFilter,
                                     dbFilterArgs,
                                     null,
                                     null,
                                     "date_utc_millis DESC",
                                     null);

            // With no matching rows, the file holds only the header and footer.
            if (cursor.moveToFirst()) {
                do {
                    Location loc = MessagesDatabase.locationFromCursor(cursor);
                    // getColumnIndexOrThrow throws if the view lacks the column.
                    loc.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("date_utc_millis")));

                    writer.writeWaypoint(loc);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // The footer is written even after a mid-export failure, so the output always ends
            // with one once the header exists.
            if (writer != null && writerOpen) {
                writer.writeFooter();
            }
        }
    }
}
