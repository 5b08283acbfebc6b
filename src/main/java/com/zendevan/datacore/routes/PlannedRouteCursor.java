/*
 * Turns rows of the routes table into PlannedRoute objects. A binding map links the field IDs 0 to
 * 13 to column names from RoutesDatabase. readRoute walks that map, reads each bound column with
 * the getter its field ID selects, and records the ID in a BitSet. It returns null unless all 14
 * IDs were read and the PlannedRoute constructor succeeded. fromCursor applies the default
 * bindings to any Cursor, while getRoute applies this wrapper's own bindings to its current row
 * and turns any exception into null.
 */
package com.zendevan.datacore.routes;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteCursor;

import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Cursor for querying planned routes.
 */
public class PlannedRouteCursor extends CursorWrapper {

    /**
     * Keys are the field IDs that readRoute's switch handles, and values are routes table column
     * names; the map is unmodifiable once the static block finishes.
     */
    public static final Map<Integer, String> DEFAULT_BINDINGS;

    static {
        final Map<Integer, String> bindings = new HashMap<>();
        bindings.put(0, RoutesDatabase.ID_FIELD);
        bindings.put(1, RoutesDatabase.NAME_FIELD);
        bindings.put(2, RoutesDatabase.TRACK_ID_FIELD);
        bindings.put(3, RoutesDatabase.START_LATITUDE_FIELD);
        bindings.put(4, RoutesDatabase.START_LONGITUDE_FIELD);
        bindings.put(5, RoutesDatabase.COLOR_FIELD);
        bindings.put(6, RoutesDatabase.BORDER_COLOR_FIELD);
        bindings.put(7, RoutesDatabase.CREATED_DATE_FIELD);
        bindings.put(8, RoutesDatabase.UPDATED_DATE_FIELD);
        bindings.put(9, RoutesDatabase.IS_VISIBLE_FIELD);
        bindings.put(10, RoutesDatabase.IS_SYNCED_INREACH_FIELD);
        bindings.put(11, RoutesDatabase.IS_SYNCED_WEB_FIELD);
        bindings.put(12, RoutesDatabase.IS_HIDDEN_FIELD);
        bindings.put(13, RoutesDatabase.TRACK_SOURCE_FIELD);
        DEFAULT_BINDINGS = Collections.unmodifiableMap(bindings);
    }

    /**
     * Per-instance bindings used by getRoute; by default this is the shared DEFAULT_BINDINGS
     * object, and being package-visible it can be replaced from within the package.
     */
    Map<Integer, String> m_bindings = DEFAULT_BINDINGS;

    /**
     * Builds a PlannedRouteCursor from the given SQLiteCursor.
     *
     * @param cursor   SQLiteCursor containing routes data.
     */
    public PlannedRouteCursor(SQLiteCursor cursor) {
        super(cursor);
    }

    /**
     * Closes the wrapped cursor if it was never closed before the wrapper is collected, then
     * defers to the superclass finalizer.
     */
    @SuppressWarnings("unused")
    public void finalize() throws Throwable {
        if (!isClosed()) {
            close();
        }
        super.finalize();
    }

    /**
     * Create a PlannedRoute from a cursor using all fields.
     *
     * @param cursor   Cursor containing all possible PlannedRoute table fields.
     *
     * @return   The decoded PlannedRoute, or null on error.
     *
     * @throws IllegalArgumentException  If unexpected field IDs are found in the bindings.
     */
    static public PlannedRoute fromCursor(Cursor cursor) {
        // DEFAULT_BINDINGS only has keys 0 to 13, so the default case is not reached from here,
        // but exceptions from the cursor reads propagate to the caller, unlike in getRoute.
        return readRoute(cursor, DEFAULT_BINDINGS);
    }

    /**
     * Reads the PlannedRoute data of the current row.
     *
     * @return The PlannedRoute data, or null if errors are encountered.
     */
    static public PlannedRoute readRoute(Cursor cursor, Map bindings) {
        // These starting values never reach the constructor, because the loop after the reads
        // returns null unless every field ID was read.
        int routeId = 0;
        int trackId = 0;
        double startLatitude = 0.0;
        double startLongitude = 0.0;
        Date createdDate = null;
        Date updatedDate = null;

        String name = null;

        int color = 0;
        int borderColor = 0;
        boolean visible = true;
        boolean syncedWithInReach = false;
        boolean syncedWithWeb = false;
        boolean hidden = false;
        PlannedRoute.TrackSource trackSource = PlannedRoute.TrackSource.inReach;

        // One bit per field ID; a bit is set only after that field's column was present, non-NULL
        // and read.
        final BitSet fieldsSet = new BitSet(14);
        for (Object o1 : bindings.entrySet()) {
            Map.Entry entry = (Map.Entry) o1;
            final int fieldId = (Integer) entry.getKey();
            final String fieldName = (String) entry.getValue();
            // A null column name, a column missing from the result set (index -1) and an SQL NULL
            // value are all skipped, which leaves the bit clear and makes the row yield null; for
            // example a row whose nullable name column is NULL gives null.
            if (fieldName == null) {
                continue;
            }

            int index = cursor.getColumnIndex(fieldName);
            if (index == -1) {
                continue;
            }
            else if (cursor.isNull(index)) {
                continue;
            }
            // Booleans are stored as integers where any nonzero value means true, and dates are
            // stored as millisecond longs.
            switch (fieldId) {
                case 0:
                    routeId = cursor.getInt(index);
                    break;
                case 1:
                    name = cursor.getString(index);
                    break;
                case 2:
                    trackId = cursor.getInt(index);
                    break;
                case 3:
                    startLatitude = cursor.getDouble(index);
                    break;
                case 4:
                    startLongitude = cursor.getDouble(index);
                    break;
                case 5:
                    color = cursor.getInt(index);
                    break;
                case 6:
                    borderColor = cursor.getInt(index);
                    break;
                case 7:
                    createdDate = new Date(cursor.getLong(index));
                    break;
                case 8:
                    updatedDate = new Date(cursor.getLong(index));
                    break;
                case 9:
                    visible = cursor.getInt(index) != 0;
                    break;
                case 10:
                    syncedWithInReach = cursor.getInt(index) != 0;
                    break;
                case 11:
                    syncedWithWeb = cursor.getInt(index) != 0;
                    break;
                case 12:
                    hidden = cursor.getInt(index) != 0;
                    break;
                case 13:
                    trackSource = PlannedRoute.TrackSource.fromValue(cursor.getInt(index));
                    break;
                // A binding key outside 0 to 13 throws out of readRoute; getRoute catches this,
                // while fromCursor lets it through.
                default:
                    throw new IllegalArgumentException("Unexpected PlannedRoute field ID.");
            }
            fieldsSet.set(fieldId);
        }

        // Every field must have been read.
        for (int i = 0; i <= 13; i++) {
            if (!fieldsSet.get(i)) {
                return null;
            }
        }

        PlannedRoute route;
        // Any exception the constructor throws is mapped to a null result, just like a missing
        // field.
        try {
            route = new PlannedRoute(routeId,
                                     name,
                                     trackId,
                                     trackSource,
                                     startLatitude,
                                     startLongitude,
                                     createdDate,
                                     updatedDate,
                                     color,
                                     borderColor,
                                     visible,
                                     syncedWithInReach,
                                     syncedWithWeb,
                                     hidden);
        }
        catch (Exception e) {
            return null;
        }
        return route;
    }

    /**
     * Reads whatever row the wrapper is positioned on, so the caller must move it first, as
     * queryRoutes does with moveToNext; errors are printed and give null.
     */
    public PlannedRoute getRoute() {
        try {
            return readRoute(this, m_bindings);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
