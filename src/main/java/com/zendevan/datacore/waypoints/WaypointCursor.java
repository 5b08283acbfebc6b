package com.zendevan.datacore.waypoints;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteCursor;

import java.util.Date;

/**
 * A view into a Cursor for the Waypoint table. This simply defines an abstract typed cursor an adds accessors for
 * accessing the data in a type-safe fashion.
 * 
 */
public class WaypointCursor extends CursorWrapper
{
    /**
     * The default Waypoint cursor bindings, mapping every Waypoint field to the cursor column of the same index.
     */
    public static final int[] DEFAULT_BINDINGS = {
            Waypoint.WPT_Id,
            Waypoint.WPT_Name,
            Waypoint.WPT_Latitude,
            Waypoint.WPT_Longitude,
            Waypoint.WPT_SymbolIndex,
            Waypoint.WPT_CreatedDate,
            Waypoint.WPT_UpdatedDate,
            Waypoint.WPT_IsSending,
            Waypoint.WPT_IsSyncedWithInReach,
            Waypoint.WPT_IsSyncedWithWeb, 
            Waypoint.WPT_IsHidden
    };

    /**
     * Wraps and returns a Waypoint item at the current location of a cursor laid out as DEFAULT_BINDINGS.
     * 
     * @param cursor A waypoint query, containing data laid out in the layout specified by DEFAULT_BINDINGS. This is
     *        presumed to be in a valid, non-moving query state (i.e., the cursor index must not be modified from another
     *        thread while fromCursor() is executing).
     * @return A Waypoint representing the current row of the cursor, or null if the Waypoint cannot be constructed.
     * @see Waypoint#WPT_Id
     * @see Waypoint#WPT_Name
     * @see Waypoint#WPT_Latitude
     * @see Waypoint#WPT_Longitude
     * @see Waypoint#WPT_SymbolIndex
     * @see Waypoint#WPT_CreatedDate
     * @see Waypoint#WPT_UpdatedDate
     * @see #DEFAULT_BINDINGS
     */
    public static Waypoint fromCursor(Cursor cursor)
    {
        return fromCursorWithBindings(cursor, DEFAULT_BINDINGS);
    }

    // bindings[i] names the Waypoint field held in cursor column i.
    public static Waypoint fromCursorWithBindings(Cursor cursor, int[] bindings)
    {
        // Defaults for any field the bindings leave out. A missing date ends up as time zero via
        // the constructor.
        int id = 0;
        String name = null;
        double latitude = 0.0;
        double longitude = 0.0;
        int symbolIndex = 0;

        Date createdDate = null;
        Date updatedDate = null;

        boolean isSending = false;
        boolean isSyncedWithInReach = false;
        boolean isSyncedWithWeb = false;
        boolean isHidden = false;

        // Column i holds the field bindings[i]. If a field id repeats, the later column wins. An
        // unknown id throws before the try below, so fromCursor passes the exception on.
        for (int i = 0; i < bindings.length; ++i)
        {
            switch (bindings[i])
            {
            case Waypoint.WPT_Id:
                id = cursor.getInt(i);
                break;
            case Waypoint.WPT_Name:
                name = cursor.getString(i);
                break;
            case Waypoint.WPT_Latitude:
                latitude = cursor.getDouble(i);
                break;
            case Waypoint.WPT_Longitude:
                longitude = cursor.getDouble(i);
                break;
            case Waypoint.WPT_SymbolIndex:
                symbolIndex = cursor.getInt(i);
                break;
            case Waypoint.WPT_CreatedDate:
                // The column holds milliseconds; the constructor truncates them to seconds.
                createdDate = new Date(cursor.getLong(i));
                break;
            case Waypoint.WPT_UpdatedDate:
                updatedDate = new Date(cursor.getLong(i));
                break;
            case Waypoint.WPT_IsSending:
                // Any non-zero stored int counts as true.
                isSending = cursor.getInt(i) == 0 ? false : true;
                break;
            case Waypoint.WPT_IsSyncedWithInReach:
                isSyncedWithInReach = cursor.getInt(i) == 0 ? false : true;
                break;
            case Waypoint.WPT_IsSyncedWithWeb:
                isSyncedWithWeb = cursor.getInt(i) == 0 ? false : true;
                break;
            case Waypoint.WPT_IsHidden:
                isHidden = cursor.getInt(i) == 0 ? false : true;
                break;
            default:
                throw new IllegalArgumentException("Unexpected Waypoint field ID.");
            }
        }
        // Only failures while constructing the Waypoint become null; cursor read errors above
        // propagate to the caller.
        try
        {
            return new Waypoint(id, name, latitude, longitude, symbolIndex, createdDate, updatedDate, isSending,
                    isSyncedWithInReach, isSyncedWithWeb, isHidden);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Always DEFAULT_BINDINGS, so this cursor's columns must follow that layout.
     */
    final int[] m_bindings = DEFAULT_BINDINGS; // Always the default bindings; they cannot be changed after
                                               // construction.

    /**
     * Wraps a waypoint query cursor.
     * 
     * @param wrappedCursor The cursor to wrap.
     */
    public WaypointCursor(SQLiteCursor wrappedCursor)
    {
        super(wrappedCursor);
    }

    /**
     * Exception-wrapped short form for fromCursorWithBindings(Cursor, int[])
     * 
     * @return A new Waypoint from the current Waypoint instance data, or null if invalid.
     */
    public Waypoint getWaypoint()
    {
        Waypoint wpt = null;
        try
        {
            // Also catches cursor read errors, such as being off a row, and unknown field ids.
            // These are logged and turned into null.
            wpt = fromCursorWithBindings(this, m_bindings);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            wpt = null;
        }
        return wpt;
    }

    @Override
    public void finalize() throws Throwable
    {
        // Closes the wrapped cursor on collection if the owner never did. The isClosed check
        // avoids a second close.
        if (!isClosed())
            close();
        super.finalize();
    }
}
