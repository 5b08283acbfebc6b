/*
 * Owns one shared SQLite database of planned routes and a small key/value table of sync times and
 * versions. The inner open helper creates the tables and upgrades them step by step from older
 * schema versions, dropping and recreating everything when no step path reaches the target
 * version. open and releaseReference count references, so all getInstance callers share one
 * SQLiteDatabase until the last close. Routes are written through toContentValues and read back
 * through PlannedRouteCursor. Insert, update and delete also notify RoutesDatabaseFeedback, and
 * hiding a route goes through setRouteFlags and updateRoute, which may delete a hidden row once it
 * is synced.
 */
package com.zendevan.datacore.routes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendevan.datacore.waypoints.WaypointsDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RoutesDatabase {

    /**
     * Schema versions in upgrade order; onUpgrade steps from 1 to 2 to 3, and DATABASE_VERSION,
     * which is passed to the helper, equals the last one.
     */
    public static final int VERSION_INITIAL_ROUTESDB = 1;
    public static final int VERSION_ROUTES_SYNC_WITH_WEB = 2;
    public static final int VERSION_ROUTE_TRACK_SOURCE = 3;
    public static final int DATABASE_VERSION = 3;
    // Be sure to bump the version number when a new version is created!
    private int m_version = VERSION_ROUTE_TRACK_SOURCE;
    public static final String DATABASE_NAME = "routes.db";
    public static final String ROUTES_TABLE_NAME = "routes";
    /**
     * Key/value table whose _id holds one of the *_FIELD_ID constants below and whose value holds
     * a long.
     */
    public static final String INTEGER_TABLE_NAME = "integer_values";
    public static final String VERSION_TABLE_NAME = "version";
    /**
     * This table is never created here; it appears only in the drop statements and in the version
     * 1 upgrade step.
     */
    public static final String DELETED_ROUTES_TABLE_NAME = "deleted_routes";

    public static final String ID_FIELD = "_id";

    public static final String NAME_FIELD = "name";

    public static final String TRACK_ID_FIELD = "track_id";

    public static final String START_LATITUDE_FIELD = "start_latitude";

    public static final String START_LONGITUDE_FIELD = "start_longitude";

    public static final String COLOR_FIELD = "color";

    public static final String BORDER_COLOR_FIELD = "border_color";

    public static final String CREATED_DATE_FIELD = "created_date";
    public static final String UPDATED_DATE_FIELD = "updated_date";
    public static final String IS_VISIBLE_FIELD = "is_visible";
    public static final String IS_SYNCED_INREACH_FIELD = "is_synced_inreach";
    public static final String IS_SYNCED_WEB_FIELD = "is_synced_web";
    public static final String IS_HIDDEN_FIELD = "is_hidden";
    public static final String TRACK_SOURCE_FIELD = "track_source";

    public static final String VALUE_FIELD = "value";
    public static final String VERSION_FIELD = "version";

    /**
     * Keys for the integer_values table, read and written through putIntegerValue and
     * queryIntegerValue.
     */
    public static final int INREACH_SYNC_TIME_FIELD_ID = 1;
    public static final int INREACH_SYNC_VERSION_FIELD_ID = 2;
    public static final int WEB_SYNC_TIME_FIELD_ID = 3;
    public static final int WEB_UPDATE_TIME_FIELD_ID = 4;

    /**
     * Lazily created in getInstance with the application context and never reset.
     */
    private static RoutesDatabase s_instance;

    private final Context m_context;

    /**
     * CREATE statements keyed by table name; onCreate runs the values in HashMap iteration order.
     */
    private static final Map<String, String> CREATE_TABLES;

    static {
        final Map<String, String> tables = new HashMap<>();

        // _id is the first column, and queryIds relies on this by reading column 0; columns added
        // later by ALTER TABLE are appended after it.
        final StringBuilder routesSb = new StringBuilder();
        routesSb.append("CREATE TABLE ");
        routesSb.append(ROUTES_TABLE_NAME);
        routesSb.append(" (");
        routesSb.append(ID_FIELD);
        routesSb.append(" INTEGER PRIMARY KEY NOT NULL, ");
        // name is the only routes column declared without NOT NULL, so it is the one field that
        // can be stored as NULL.
        routesSb.append(NAME_FIELD);
        routesSb.append(" TEXT, ");
        routesSb.append(TRACK_ID_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(START_LATITUDE_FIELD);
        routesSb.append(" REAL NOT NULL, ");
        routesSb.append(START_LONGITUDE_FIELD);
        routesSb.append(" REAL NOT NULL, ");
        routesSb.append(COLOR_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(BORDER_COLOR_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(CREATED_DATE_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(UPDATED_DATE_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(IS_VISIBLE_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(IS_SYNCED_INREACH_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(IS_SYNCED_WEB_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(IS_HIDDEN_FIELD);
        routesSb.append(" INTEGER NOT NULL, ");
        routesSb.append(TRACK_SOURCE_FIELD);
        routesSb.append(" INTEGER NOT NULL");
        routesSb.append(')');
        tables.put(ROUTES_TABLE_NAME, routesSb.toString());

        final StringBuilder integerSb = new StringBuilder();
        integerSb.append("CREATE TABLE ");
        integerSb.append(INTEGER_TABLE_NAME);
        integerSb.append(" (");
        integerSb.append(ID_FIELD);
        integerSb.append(" INTEGER PRIMARY KEY NOT NULL, ");
        integerSb.append(VALUE_FIELD);
        integerSb.append(" INTEGER NOT NULL)");
        tables.put(INTEGER_TABLE_NAME, integerSb.toString());

        // Holds the schema version as a row, next to the SQLite user_version set by setVersion on
        // the db.
        final StringBuilder versionSb = new StringBuilder();
        versionSb.append("CREATE TABLE ");
        versionSb.append(VERSION_TABLE_NAME);
        versionSb.append(" (");
        versionSb.append(ID_FIELD);
        versionSb.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        versionSb.append(VERSION_FIELD);
        versionSb.append(" INTEGER)");
        tables.put(VERSION_TABLE_NAME, versionSb.toString());

        CREATE_TABLES = Collections.unmodifiableMap(tables);
    }

    /**
     * Includes deleted_routes so that a rebuild also removes that table left over from version 1.
     */
    private static final List<String> DROP_TABLES;

    static {
        final List<String> tables = new ArrayList<>();
        tables.add("DROP TABLE IF EXISTS " + ROUTES_TABLE_NAME);
        tables.add("DROP TABLE IF EXISTS " + DELETED_ROUTES_TABLE_NAME);
        tables.add("DROP TABLE IF EXISTS " + INTEGER_TABLE_NAME);
        tables.add("DROP TABLE IF EXISTS " + VERSION_TABLE_NAME);

        DROP_TABLES = Collections.unmodifiableList(tables);
    }

    /**
     * m_db is non-null exactly while m_dbReferenceCount is above zero; open sets it on the first
     * reference and releaseReference clears it on the last.
     */
    private SQLiteDatabase m_db = null;
    private long m_dbReferenceCount = 0;

    public RoutesDatabase(Context context) {
        m_context = context;
    }

    /**
     * Inner, non-static class, so its callbacks read and change the enclosing instance's m_version
     * through getVersion and setVersion.
     */
    public class RoutesOpenHelper extends SQLiteOpenHelper {
        public RoutesOpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Fresh install: creates every table, then stores m_version both as the one row of the
            // version table and as the SQLite user_version.
            for (String table : CREATE_TABLES.values()) {
                db.execSQL(table);
            }
            ContentValues cv = new ContentValues();
            // m_version is 3 unless onUpgrade's rebuild path has just set it to newVersion before
            // calling onCreate.
            cv.put(VERSION_FIELD, getVersion(RoutesDatabase.this));
            db.insert(VERSION_TABLE_NAME, null, cv);
            db.setVersion(getVersion(RoutesDatabase.this));
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            handleOpen(RoutesDatabase.this, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each step adds its columns and advances version, so later steps chain. For example
            // oldVersion 1 and newVersion 3 runs both blocks, reaches 3 and rewrites the version
            // row. An oldVersion of 3 or more matches neither block and, unless it equals
            // newVersion, falls to the rebuild.
            int version = oldVersion;
            if (version == VERSION_INITIAL_ROUTESDB) {
                // Drop the deleted routes table on the V2 upgrade.
                db.execSQL("DROP TABLE IF EXISTS " + DELETED_ROUTES_TABLE_NAME);
                //add database columns
                db.execSQL("ALTER TABLE " + ROUTES_TABLE_NAME + " ADD COLUMN " + IS_SYNCED_INREACH_FIELD + " INTEGER NOT NULL DEFAULT(1)");
                // Existing rows take the column defaults: is_synced_inreach becomes 1 while
                // is_synced_web and is_hidden become 0.
                db.execSQL("ALTER TABLE " + ROUTES_TABLE_NAME + " ADD COLUMN " + IS_SYNCED_WEB_FIELD + " INTEGER NOT NULL DEFAULT(0)");
                db.execSQL("ALTER TABLE " + ROUTES_TABLE_NAME + " ADD COLUMN " + IS_HIDDEN_FIELD + " INTEGER NOT NULL DEFAULT(0)");
                version = VERSION_ROUTES_SYNC_WITH_WEB;
                setVersion(RoutesDatabase.this, version);
            }

            if (version == VERSION_ROUTES_SYNC_WITH_WEB) {
                // Add new column to store track source.
                db.execSQL("ALTER TABLE " + ROUTES_TABLE_NAME + " ADD COLUMN " + TRACK_SOURCE_FIELD + " INTEGER NOT NULL DEFAULT(0)");
                // Rows that existed before this step get track_source 0.
                version = VERSION_ROUTE_TRACK_SOURCE;
                setVersion(RoutesDatabase.this, version);
            }

            // The walk reached the target, so the version row is replaced; deleting first leaves
            // exactly one row after the insert.
            if (version == newVersion) {
                ContentValues cv = new ContentValues();
                cv.put(VERSION_FIELD, getVersion(RoutesDatabase.this));
                db.delete(VERSION_TABLE_NAME, null, null);
                db.insert(VERSION_TABLE_NAME, null, cv);
                db.setVersion(getVersion(RoutesDatabase.this));
            }
            else {
                // no known upgrade path, drop everything and recreate the tables
                try {
                    // With no upgrade path, all tables are dropped in one transaction; a failure
                    // is logged, and the transaction then ends without being marked successful.
                    db.beginTransaction();
                    for (String table : DROP_TABLES) {
                        db.execSQL(table);
                    }
                    db.setTransactionSuccessful();
                }
                catch (Exception e) {
                    Timber.e(e, "Failed to upgrade routes database");
                }
                finally {
                    db.endTransaction();
                }

                // Set before onCreate so that the recreated version row and user_version record
                // newVersion.
                setVersion(RoutesDatabase.this, newVersion);

                try {
                    onCreate(db);
                }
                catch (SQLException e) {
                    Timber.e(e, "Failed to create routes database after upgrade");
                }
            }
            handleOpen(RoutesDatabase.this, db);
        }


    }

    /**
     * Called when the database is opened or after an upgrade. Does nothing.
     *
     * @param db DB to use
     */
    public final void onDatabaseOpened(SQLiteDatabase db) {
    }

    /**
     * Every call also calls open, adding a reference, so each getInstance must be matched by one
     * close or the database stays open.
     */
    public static synchronized RoutesDatabase getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new RoutesDatabase(context.getApplicationContext());
        }
        s_instance.open();
        return s_instance;
    }

    /**
     * Only the first reference opens the file; this is where the helper may run onCreate or
     * onUpgrade, and failure throws SQLiteException. Later calls only increment the count.
     */
    public final synchronized void open() {
        if (m_dbReferenceCount == 0) {
            if (m_db != null) {
                throw new SQLiteException("RoutesDatabase already opened");
            }
            SQLiteOpenHelper openHelper = new RoutesOpenHelper(m_context, DATABASE_NAME, DATABASE_VERSION);
            try {
                m_db = openHelper.getWritableDatabase();
            }
            catch (Exception e) {
                m_db = null;
                e.printStackTrace();
            }
            if (m_db == null) {
                throw new SQLiteException("Failed to open RoutesDatabase");
            }
            // Balanced by the releaseReference on m_db when the count drops back to zero.
            m_db.acquireReference();
        }
        ++m_dbReferenceCount;
    }

    /**
     * Throws when the object is collected while still holding an open database, which flags an
     * open without a matching close.
     */
    @SuppressWarnings("unused")
    public void finalize() throws Throwable {
        if (isOpen()) {
            throw new IllegalStateException("RoutesDatabase opened and never closed");
        }
        super.finalize();
    }

    /**
     * Example: two getInstance calls give a count of 2; the first close leaves 1 and the database
     * open, and the second closes it and clears m_db so the next open reopens it. Extra calls stay
     * clamped at 0.
     */
    public final synchronized void releaseReference() {
        --m_dbReferenceCount;
        if (m_dbReferenceCount < 0) {
            m_dbReferenceCount = 0;
        }
        if (m_dbReferenceCount == 0) {
            if (m_db != null) {
                m_db.releaseReference();
                m_db.close();
                m_db = null;
            }
        }
    }

    public synchronized void close() {
        releaseReference();
    }

    /**
     * Every query and write method calls this first, so use after the last close throws
     * IllegalStateException.
     */
    public final void checkOpen() {
        if (!isOpen()) {
            throw new IllegalStateException("RoutesDatabase not open");
        }
    }

    public final boolean isOpen() {
        return m_db != null;
    }

    /**
     * Fetches all columns for the selection and converts each row; a row that fails conversion
     * adds a null element, so the list size always equals the row count.
     */
    public final synchronized ArrayList queryRoutes(String selection, String[] selectionArgs) {
        checkOpen();

        ArrayList routes = new ArrayList<>();

        PlannedRouteCursor cursor = null;
        try {
            cursor = new PlannedRouteCursor((SQLiteCursor) m_db.query(ROUTES_TABLE_NAME, null, selection, selectionArgs, null, null, null));
            //noinspection WhileLoopReplaceableByForEach
            while (cursor.moveToNext()) {
                routes.add(cursor.getRoute());
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return routes;
    }

    /**
     * The array is sized from getCount and filled from column 0, which is _id; an empty result
     * gives a zero-length array.
     */
    public final synchronized int[] queryIds(String selection, String... selectionArgs) {
        checkOpen();

        int[] ids = null;

        SQLiteCursor cursor = null;
        try {
            cursor = (SQLiteCursor) m_db.query(ROUTES_TABLE_NAME, null, selection, selectionArgs, null, null, null);
            int count = cursor.getCount();
            ids = new int[count];
            for (int i = 0; i < count && cursor.moveToNext(); ++i) {
                ids[i] = cursor.getInt(0);
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Takes and releases its own reference on the waypoints database singleton; if that database
     * cannot be opened it answers false.
     */
    public final boolean isWaypointsSynced() {
        WaypointsDatabase db;
        try {
            db = WaypointsDatabase.getInstance(m_context);
        }
        catch (SQLiteException e) {
            Timber.e(e);
            return false;
        }
        try {
            return db.isNavFeaturesEnabled();
        }
        finally {
            db.close();
        }
    }

    //includes visible and hidden
    public ArrayList getAll() {
        return queryRoutes(null, null);
    }


    /**
     * Rows synced with inReach but not yet with the web, whether hidden or not.
     */
    public ArrayList getPendingWebSync() {
        return queryRoutes(RoutesDatabase.IS_SYNCED_INREACH_FIELD + "=1 AND " + RoutesDatabase.IS_SYNCED_WEB_FIELD + "=0", null);
    }

    public ArrayList getHiddenPendingWeb() {
        return queryRoutes(RoutesDatabase.IS_HIDDEN_FIELD + "=1 AND " + RoutesDatabase.IS_SYNCED_WEB_FIELD + "=0", null);
    }

    public ArrayList getVisibleRoutes() {
        return queryRoutes(RoutesDatabase.IS_HIDDEN_FIELD + "=0", null);
    }

    public int[] getHiddenIds() {
        return queryIds(RoutesDatabase.IS_HIDDEN_FIELD + "=?", "1");
    }

    /**
     * Strictly later than the given time in milliseconds, and only rows that are not hidden;
     * dateUpdated must not be null.
     */
    public int[] getIdsUpdatedAfter(Date dateUpdated) {
         return queryIds(RoutesDatabase.UPDATED_DATE_FIELD + ">? AND " + RoutesDatabase.IS_HIDDEN_FIELD + "=?",
                Long.toString(dateUpdated.getTime()), "0");
    }

    /**
     * Looks the route up by primary key; returns null when no row matches, when conversion fails,
     * or after a printed exception.
     */
    public synchronized PlannedRoute loadRoute(int routeId) {
        checkOpen();

        PlannedRoute route = null;
        Cursor cursor = m_db.query(ROUTES_TABLE_NAME, null, (ID_FIELD + "=?"),
                new String[] { Integer.toString(routeId) }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                route = PlannedRouteCursor.fromCursor(cursor);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return route;
    }

    /**
     * Booleans become 1 or 0, and dates become millisecond longs, so both dates must be non-null.
     * The route's own ID is written to _id, so an insert uses it rather than letting SQLite assign
     * one.
     */
    public static ContentValues toContentValues(PlannedRoute route) {
        final ContentValues map = new ContentValues();
        map.put(RoutesDatabase.ID_FIELD, route.getRouteId());
        map.put(RoutesDatabase.NAME_FIELD, route.getName());
        map.put(RoutesDatabase.TRACK_ID_FIELD, route.getTrackId());
        map.put(RoutesDatabase.START_LATITUDE_FIELD, route.getStartLatitude());
        map.put(RoutesDatabase.START_LONGITUDE_FIELD, route.getStartLongitude());
        map.put(RoutesDatabase.CREATED_DATE_FIELD, route.getCreatedDate().getTime());
        map.put(RoutesDatabase.UPDATED_DATE_FIELD, route.getUpdatedDate().getTime());
        map.put(RoutesDatabase.COLOR_FIELD, route.getColor());
        map.put(RoutesDatabase.BORDER_COLOR_FIELD, route.getBorderColor());
        map.put(RoutesDatabase.IS_VISIBLE_FIELD, route.isVisible() ? 1 : 0);
        map.put(RoutesDatabase.IS_SYNCED_INREACH_FIELD, route.isSyncedWithInReach() ? 1 : 0);
        map.put(RoutesDatabase.IS_SYNCED_WEB_FIELD, route.isSyncedWithWeb() ? 1 : 0);
        map.put(RoutesDatabase.IS_HIDDEN_FIELD, route.isHidden() ? 1 : 0);
        map.put(RoutesDatabase.TRACK_SOURCE_FIELD, route.getTrackSource().getValue());

        return map;
    }

    /**
     * Only the write runs under the lock; the feedback call depends on the hidden flag alone, not
     * on the insert's result.
     */
    public void insertRoute(PlannedRoute route) {
        if (route == null) {
            throw new SQLiteException("Null planned route.");
        }

        ContentValues map = toContentValues(route);
        synchronized (this) {
            checkOpen();
            m_db.insert(ROUTES_TABLE_NAME, null, map);
        }
        if (!route.isHidden()) {
            RoutesDatabaseFeedback.sendInsert(m_context, route);
        }
    }

    /**
     * Update a planned route.
     *
     * @param route   The full route details to update.
     *
     * @return   True if it was able to update the database, false otherwise.
     *
     * @throws SQLiteException  If null route is given.
     */
    public boolean updateRoute(PlannedRoute route) {
        if (route == null) {
            throw new SQLiteException("Null planned route.");
        }
        ContentValues map = toContentValues(route);
        final boolean update;
        synchronized (this) {
            checkOpen();
            // A hidden route already synced with the web is deleted instead of updated when it is
            // also synced with inReach or isWaypointsSynced is false. For example hidden,
            // web-synced and not inReach-synced is deleted only when isWaypointsSynced returns
            // false; deleteRoute sends its own feedback.
            if (route.isHidden() && route.isSyncedWithWeb() && (route.isSyncedWithInReach() || !isWaypointsSynced())) {
                deleteRoute(route.getRouteId());
                return true;
            }
            else {
                // Counts as success only when exactly one row with this ID changed.
                update = (m_db.update(ROUTES_TABLE_NAME,
                               map,
                               RoutesDatabase.ID_FIELD + " = ?",
                               new String[]{Integer.toString(route.getRouteId())}) == 1);
            }
        }
        if (update) {
            if (!route.isHidden()) {
                RoutesDatabaseFeedback.sendUpdate(m_context, route);
            }
            else {
                // A successfully updated hidden route is reported to listeners as deleted.
                RoutesDatabaseFeedback.sendDelete(m_context, route.getRouteId());
            }
        }

        return update;
    }

    /**
     * The delete feedback is sent even when no row had this ID.
     */
    public void deleteRoute(int routeId) {
        synchronized (this) {
            checkOpen();
            m_db.delete(ROUTES_TABLE_NAME,
                        RoutesDatabase.ID_FIELD + " = ?",
                        new String[]{Integer.toString(routeId)});
        }
        RoutesDatabaseFeedback.sendDelete(m_context, routeId);
    }

    /**
     * REPLACE on an _id conflict keeps one value per key, so calling it again overwrites the
     * value; errors are printed, not thrown.
     */
    public final synchronized void putIntegerValue(int keyId, long value) {
        checkOpen();

        try {
            ContentValues map = new ContentValues();
            map.put(RoutesDatabase.ID_FIELD, keyId);
            map.put(RoutesDatabase.VALUE_FIELD, value);
            m_db.insertWithOnConflict(INTEGER_TABLE_NAME,
                                      null,
                                      map,
                                      SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column 1 is value, the second column of integer_values; returns null when the key has never
     * been written.
     */
    public final synchronized Long queryIntegerValue(int keyId) {
        checkOpen();

        Cursor cursor = m_db.query(INTEGER_TABLE_NAME,
                                   null,
                                   "_id=?",
                                   new String[]{Integer.toString(keyId)},
                                   null,
                                   null,
                                   null);

        Long value = null;
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getLong(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public synchronized void setInreachSync(Date inreachSyncTime, long inreachResponseVersion) {
        // A null time is stored as 0, so after clearAll getInreachSyncTime returns the epoch
        // rather than null.
        putIntegerValue(INREACH_SYNC_TIME_FIELD_ID, inreachSyncTime != null ? inreachSyncTime.getTime() : 0);
        putIntegerValue(INREACH_SYNC_VERSION_FIELD_ID, inreachResponseVersion);

    }

    public Date getInreachSyncTime() {
        Long value = queryIntegerValue(INREACH_SYNC_TIME_FIELD_ID);
        return value == null ? null : new Date(value);
    }

    public long getInreachSyncVersion() {
        Long value = queryIntegerValue(INREACH_SYNC_VERSION_FIELD_ID);
        return value == null ? 0 : value;
    }

    public synchronized void setWebSyncTime(Date webSyncTime) {
        // As with the inReach time, a null date is stored as 0, not removed.
        putIntegerValue(WEB_SYNC_TIME_FIELD_ID, webSyncTime != null ? webSyncTime.getTime() : 0);
    }

    public Date getWebSyncTime() {
        Long value = queryIntegerValue(WEB_SYNC_TIME_FIELD_ID);
        return value == null ? null : new Date(value);
    }

    public void setWebUpdateTime(Date webUpdateTime) {
        final long time = webUpdateTime != null ? webUpdateTime.getTime() : 0L;
        synchronized (this) {
            putIntegerValue(WEB_UPDATE_TIME_FIELD_ID, time);
        }
    }

    public Date getWebUpdateTime() {
        Long value = queryIntegerValue(WEB_UPDATE_TIME_FIELD_ID);
        return value == null ? null : new Date(value);
    }

    /**
     * Deletes only rows that are hidden and synced on both sides; no feedback is sent.
     */
    public synchronized void purgeSyncedHidden() {
        checkOpen();
        m_db.delete(ROUTES_TABLE_NAME, IS_HIDDEN_FIELD + "=1 AND " +
                                       IS_SYNCED_INREACH_FIELD + "=1 AND " +
                                       IS_SYNCED_WEB_FIELD + "=1",
                    null);
    }

    /**
     * Resets the inReach sync time and version to 0 but leaves the web sync and web update keys in
     * place.
     */
    public synchronized void clearAll() {
        checkOpen();
        m_db.delete(ROUTES_TABLE_NAME, null, null);
        setInreachSync(null, 0);
        RoutesDatabaseFeedback.sendDeleteAll(m_context);
    }

    public void hideSyncedInreach(int routeId) {
        setRouteFlags(routeId, true, false);
    }

    public void hideUnsynced(int routeId) {
        setRouteFlags(routeId, false, false);
    }

    public void hideSyncedWeb(int routeId) {
        setRouteFlags(routeId, false, true);
    }

    /**
     * On an already hidden route the flags are ORed with the stored ones, so a true flag stays
     * true; on a visible route they simply replace the stored ones. For example hideSyncedWeb on a
     * hidden route already synced with inReach yields inReach and web both true, and updateRoute
     * then deletes the row.
     */
    public final synchronized void setRouteFlags(int routeId, boolean inReach, boolean web) {
        PlannedRoute route = loadRoute(routeId);
        if (route == null) {
            return;
        }
        if (route.isHidden()) {
            inReach = inReach || route.isSyncedWithInReach();
            web = web || route.isSyncedWithWeb();
        }
        route.setHidden(true);
        route.setSyncedWithInReach(inReach);
        route.setSyncedWithWeb(web);
        updateRoute(route);
    }

    /**
     * IDs go into IN lists of at most 10000 per UPDATE. For 25000 IDs the loop runs over the
     * ranges 0 to 10000, 10000 to 20000 and 20000 to 25000, then stops at i equals 25000. Only
     * hidden rows change, and the final purge then removes those synced on both sides.
     */
    public synchronized void markSyncedInreach(int[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        checkOpen();
        final int total = ids.length;
        final int MAX_QUERY_COUNT = 10000;
        final ContentValues values = new ContentValues();
        values.put(IS_SYNCED_INREACH_FIELD, 1);
        for (int i = 0, n = Math.min(total, MAX_QUERY_COUNT); i < total; i = n, n = Math.min(total, i + MAX_QUERY_COUNT)) {
            // This is only an initial capacity, 34 characters for the prefix plus 7 per ID, and
            // the builder grows if longer IDs need more.
            final StringBuilder idsClause = new StringBuilder(34 + ((n - i) * 7));
            idsClause.append(IS_HIDDEN_FIELD + "=1 AND _id IN (");
            idsClause.append(Integer.toString(ids[i]));
            for (int j = i + 1; j < n; ++j) {
                idsClause.append(',').append(Integer.toString(ids[j]));
            }
            idsClause.append(')');
            final String whereClause = idsClause.toString();
            m_db.update(ROUTES_TABLE_NAME, values, whereClause, null);
        }
        purgeSyncedHidden();
    }

    /**
     * Static accessors for m_version, used by the inner helper to read and change the shared
     * version during create and upgrade.
     */
    public static int getVersion(RoutesDatabase instance) {
        return instance.m_version;
    }

    public static void setVersion(RoutesDatabase instance, int version) {
        instance.m_version = version;
    }

    public static void handleOpen(RoutesDatabase instance, SQLiteDatabase db) {
        instance.onDatabaseOpened(db);
    }

    /**
     * Exposes the unmodifiable create map and drop list without type parameters.
     */
    public static Map getCreateTables() {
        return CREATE_TABLES;
    }

    public static List getDropTables() {
        return DROP_TABLES;
    }

    /**
     * Get the planned route from the database with the given ID.
     *
     * @param context   Context
     * @param id        ID of a planned route.
     *
     * @return   A PlannedRoute or null if not found or on error.
     */
    public static PlannedRoute getRoute(Context context, int id) {
        // Opens a reference for this one lookup and releases it in finally; an open failure or any
        // other exception gives null.
        RoutesDatabase db = null;
        PlannedRoute route = null;
        try {
            db = getInstance(context);
            if (db != null) {
                route = db.loadRoute(id);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
        return route;
    }
}
