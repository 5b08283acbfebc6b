/*
 * Stores waypoints in a local SQLite database and routes every read and write through one shared,
 * reference-counted instance. Callers either take the shared instance with getInstance and later
 * call close, or hand an Operation to runWithDatabase, which does both around the work. Each
 * getInstance call raises the open count, and the connection is released only when the count
 * returns to zero. Waypoints are soft-deleted by setting the hidden flag and are removed from the
 * table once hidden and synced; several successful writes also report the change through
 * WaypointsDatabaseFeedback. Sync times, a sync version and the navigation-features flag live as
 * numbered rows in the integer values table, and the nested helper creates or upgrades the schema
 * step by step using the instance's m_version as the running version.
 */
package com.zendevan.datacore.waypoints;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class WaypointsDatabase {

    /**
     * Running schema version, read and written by the upgrade steps in DatabaseHelper; it starts
     * at the newest version, so onCreate records that value unless onUpgrade has already changed
     * it.
     */
    private int m_version = VERSION_WAYPOINTS_SYNC_WITH_WEB;

    /**
     * Work run by runWithDatabase against an open instance; its return value is passed back to the
     * caller, or null is returned if no instance was obtained.
     */
    public interface Operation {
        Object perform(WaypointsDatabase db);
    }

    /**
     * Thrown by nextWaypointId when the clock gives no usable ID or every candidate ID in its
     * search window is taken.
     */
    public static class WaypointIDException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public WaypointIDException(String message) {super(message);}
    }

    /**
     * Source of the current time in milliseconds, read only by nextWaypointId when it derives a
     * new ID.
     */
    public interface CurrentTimeProvider {
        long getCurrentTimeMillis();
    }

    /**
     * Open connection, or null while the reference count is zero; checkOpen treats null as closed.
     */
    private SQLiteDatabase m_db = null;
    /**
     * Number of open calls not yet matched by close; the connection is opened when the count
     * leaves zero and closed when it returns to zero.
     */
    private long m_dbReferenceCount = 0;
    private CurrentTimeProvider m_currentTimeMillisProvider = DEFAULT_CURRENT_TIME_MILLIS_PROVIDER;
    private final Context m_context;

    /**
     * Process-wide instance, created lazily by getInstance and never cleared.
     */
    private static WaypointsDatabase s_instance;

    public static final String WAYPOINTS_TABLE_NAME = "waypoints";
    public static final String DELETED_WAYPOINTS_TABLE_NAME = "deleted_waypoints";
    public static final String INTEGER_TABLE_NAME = "integer_values";
    public static final String VERSION_TABLE_NAME = "version";

    public static final String ID_FIELD = "_id";
    public static final String NAME_FIELD = "name";
    public static final String LATITUDE_FIELD = "latitude";
    public static final String LONGITUDE_FIELD = "longitude";
    public static final String SYMBOL_INDEX_FIELD = "symbol_index";
    public static final String CREATED_DATE_FIELD = "created_date";
    public static final String UPDATED_DATE_FIELD = "updated_date";
    public static final String IS_SENDING_FIELD = "is_sending";
    public static final String IS_SYNCED_INREACH_FIELD = "is_synced";
    public static final String IS_SYNCED_WEB_FIELD = "is_synced_web";
    public static final String IS_HIDDEN_FIELD = "is_hidden";

    /**
     * Creation statements keyed by table name; the deleted waypoints table has a drop statement
     * but no creation statement.
     */
    private static final Map<String, String> CREATE_TABLES;
    private static final List<String> DROP_TABLES;

    public static final String DATABASE_NAME = "waypoints.db";
    public static final int DATABASE_VERSION = 4;

    public static final String VALUE_FIELD = "value";

    /**
     * Offset in seconds subtracted from the current time by nextWaypointId, so that new IDs fit in
     * an int.
     */
    static final long WAYPOINT_ID_EPOCH = 1420070400L;
    // Number of candidate IDs tried before giving up on finding an unused one
    static final int MAX_NEXT_ID_TRIES_BEFORE_FAILURE = 10;
    static final CurrentTimeProvider DEFAULT_CURRENT_TIME_MILLIS_PROVIDER = new CurrentTimeProvider() {
        @Override
        public long getCurrentTimeMillis() {
            return new Date().getTime();
        }
    };

    public static final String VERSION_FIELD = "version";
    /**
     * Schema versions in upgrade order; DATABASE_VERSION equals the last of them.
     */
    public static final int VERSION_INITIAL_WAYPOINTS = 1;
    public static final int VERSION_WAYPOINTS_SYNC = 2;
    public static final int VERSION_WAYPOINTS_IS_SYNCED_COLUMN = 3;
    public static final int VERSION_WAYPOINTS_SYNC_WITH_WEB = 4;

    /**
     * Keys of rows in the integer values table, each row holding one long value.
     */
    public static final int INREACH_SYNC_TIME_FIELD_ID = 2;
    public static final int INREACH_SYNC_VERSION_FIELD_ID = 3;
    public static final int INREACH_NAV_FEATURES_FIELD_ID = 4;
    public static final int WEB_SYNC_TIME_FIELD_ID = 5;

    /**
     * Opens the shared instance, reads every row whose hidden flag is 0 and closes it again; the
     * cast holds because getVisibleWaypoints returns an ArrayList.
     */
    public static ArrayList<Waypoint> loadVisibleWaypoints(Context context) {
        return (ArrayList<Waypoint>) runWithDatabase(context, new Operation() {
            @Override
            public Object perform(WaypointsDatabase db) {
                return db.getVisibleWaypoints();
            }
        });
    }

    public WaypointsDatabase(Context context) {
        m_context = context;
    }

    /**
     * Returned as raw types, so the helper casts the values and elements back to strings.
     */
    public static Map getCreateTables() {
        return CREATE_TABLES;
    }

    public static List getDropTables() {
        return DROP_TABLES;
    }

    /**
     * The instance is built on first use from the application context, so any later context
     * argument is ignored; it is opened on every call, so each call must be matched by exactly one
     * close.
     */
    public static synchronized WaypointsDatabase getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new WaypointsDatabase(context.getApplicationContext());
        }
        s_instance.open();
        return s_instance;
    }

    static {
        // Builds the schema for the newest version; both collections are wrapped as unmodifiable,
        // so the helper can read them but nothing can change them.
        Map<String, String> tables = new HashMap<String, String>();
        tables.put(WAYPOINTS_TABLE_NAME,
                "CREATE TABLE " + WAYPOINTS_TABLE_NAME + " (" +
                        ID_FIELD + " INTEGER PRIMARY KEY NOT NULL, " +
                        NAME_FIELD + " TEXT, " +
                        LATITUDE_FIELD + " REAL NOT NULL, " +
                        LONGITUDE_FIELD + " REAL NOT NULL, " +
                        SYMBOL_INDEX_FIELD + " INTEGER NOT NULL, " +
                        CREATED_DATE_FIELD + " INTEGER NOT NULL, " +
                        UPDATED_DATE_FIELD + " INTEGER NOT NULL, " +
                        IS_SENDING_FIELD + " INTEGER NOT NULL, " +
                        IS_SYNCED_INREACH_FIELD + " INTEGER NOT NULL, " +
                        IS_SYNCED_WEB_FIELD + " INTEGER NOT NULL, " +
                        IS_HIDDEN_FIELD + " INTEGER NOT NULL" +
                        ")"
        );
        tables.put(INTEGER_TABLE_NAME,
                "CREATE TABLE " + INTEGER_TABLE_NAME + " (" +
                        ID_FIELD + " INTEGER PRIMARY KEY NOT NULL, " +
                        VALUE_FIELD + " INTEGER NOT NULL)"
        );
        tables.put(VERSION_TABLE_NAME,
                "CREATE TABLE " + VERSION_TABLE_NAME + " (" +
                        ID_FIELD + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        VERSION_FIELD + " INTEGER)"
        );
        CREATE_TABLES = Collections.unmodifiableMap(tables);

        // Covers every table, including the deleted waypoints table that the upgrade from version
        // 3 also drops; IF EXISTS lets each statement succeed whether or not the table is present.
        List<String> dropTables = new ArrayList<String>();
        dropTables.add("DROP TABLE IF EXISTS " + WAYPOINTS_TABLE_NAME);
        dropTables.add("DROP TABLE IF EXISTS " + DELETED_WAYPOINTS_TABLE_NAME);
        dropTables.add("DROP TABLE IF EXISTS " + INTEGER_TABLE_NAME);
        dropTables.add("DROP TABLE IF EXISTS " + VERSION_TABLE_NAME);
        DROP_TABLES = Collections.unmodifiableList(dropTables);
    }

    /**
     * Inner class so its callbacks can read and change the enclosing instance's m_version;
     * SQLiteOpenHelper calls onCreate for a new file, onUpgrade when the stored version is lower
     * than the requested one, and onOpen afterwards.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String databaseName, int version) {
            super(context, databaseName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Need to create all tables
            for (String table : (Collection<String>) getCreateTables().values()) {
                db.execSQL(table);
            }

            // Record the database version in the version table
            ContentValues values = new ContentValues();
            // The version row and the file's user version both come from m_version, which is the
            // newest version unless onUpgrade set it first.
            values.put(VERSION_FIELD, getVersion(WaypointsDatabase.this));
            db.insert(VERSION_TABLE_NAME, null, values);
            db.setVersion(getVersion(WaypointsDatabase.this));
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            WaypointsDatabase.this.onDatabaseOpened(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each step moves oldVersion on by one through m_version, so the checks fall through
            // in order; starting at 1 with newVersion 4, all three steps run in turn and leave
            // oldVersion at 4.
            if (oldVersion == VERSION_INITIAL_WAYPOINTS) {
                // Existing rows take 0 from the column default, which ALTER TABLE needs when
                // adding a NOT NULL column.
                String add_sending_column = "ALTER TABLE " + WAYPOINTS_TABLE_NAME + " ADD COLUMN " + IS_SENDING_FIELD + " INTEGER NOT NULL DEFAULT(0)";
                db.execSQL(add_sending_column);

                String create_integer_values_table =
                        "CREATE TABLE " + INTEGER_TABLE_NAME + " (" +
                                ID_FIELD + " INTEGER PRIMARY KEY NOT NULL, " +
                                VALUE_FIELD + " INTEGER NOT NULL)";
                db.execSQL(create_integer_values_table);

                setVersion(WaypointsDatabase.this, oldVersion + 1);
                oldVersion = getVersion(WaypointsDatabase.this);
            }

            if (oldVersion == VERSION_WAYPOINTS_SYNC) {
                String is_synced_column = "ALTER TABLE " + WAYPOINTS_TABLE_NAME + " ADD COLUMN " + IS_SYNCED_INREACH_FIELD + " INTEGER NOT NULL DEFAULT(0)";
                db.execSQL(is_synced_column);

                setVersion(WaypointsDatabase.this, oldVersion + 1);
                oldVersion = getVersion(WaypointsDatabase.this);
            }

            // Drops the deleted waypoints table without copying its rows, then adds the web sync
            // and hidden flags with default 0, so every existing waypoint starts visible and not
            // synced to the web.
            if (oldVersion == VERSION_WAYPOINTS_IS_SYNCED_COLUMN) {
                String drop_deleted_waypoints_table = "DROP TABLE IF EXISTS " + DELETED_WAYPOINTS_TABLE_NAME;
                db.execSQL(drop_deleted_waypoints_table);

                String is_synced_column = "ALTER TABLE " + WAYPOINTS_TABLE_NAME + " ADD COLUMN " + IS_SYNCED_WEB_FIELD + " INTEGER NOT NULL DEFAULT(0)";
                db.execSQL(is_synced_column);

                String is_deleted_column = "ALTER TABLE " + WAYPOINTS_TABLE_NAME + " ADD COLUMN " + IS_HIDDEN_FIELD + " INTEGER NOT NULL DEFAULT(0)";
                db.execSQL(is_deleted_column);

                setVersion(WaypointsDatabase.this, oldVersion + 1);
                oldVersion = getVersion(WaypointsDatabase.this);}

            // Reached when the steps end exactly at the target version; the version table is
            // emptied before the insert so it holds a single row.
            if (oldVersion == newVersion) {
                // Record the upgraded version
                ContentValues values = new ContentValues();
                values.put(VERSION_FIELD, getVersion(WaypointsDatabase.this));
                db.delete(VERSION_TABLE_NAME, null, null);
                db.insert(VERSION_TABLE_NAME, null, values);
                db.setVersion(getVersion(WaypointsDatabase.this));
            }
            else {
                // A starting version with no step falls here: every table is dropped and recreated
                // empty, losing all waypoints. Failures are only logged, and the drops commit only
                // if all of them succeed.
                try {
                    db.beginTransaction();

                    // Need to drop all tables
                    for (String table : (List<String>) getDropTables()) {
                        db.execSQL(table);
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception e) {
                    Timber.e(e, "Failed to upgrade waypoints database");
                }
                finally {
                    db.endTransaction();
                }

                // Set before onCreate so that the new version row and user version record
                // newVersion.
                setVersion(WaypointsDatabase.this, newVersion);

                try {
                    // Need to re-create all tables
                    this.onCreate(db);
                }
                catch (SQLException e) {
                    Timber.e(e, "Failed to create waypoints database after upgrade");
                }
            }
            // onDatabaseOpened has an empty body, so this call changes nothing.
            onDatabaseOpened(db);
        }

    }

    /**
     * Static accessors for m_version, used by the helper's upgrade steps.
     */
    public static int getVersion(WaypointsDatabase db) {
        return db.m_version;
    }

    public static void setVersion(WaypointsDatabase db, int version) {
        db.m_version = version;
    }

    /**
     * Pairs getInstance with close in a finally block, so the reference taken here is released
     * even if the operation throws; a SQLiteException from getInstance when the file cannot be
     * opened propagates to the caller.
     */
    public static Object runWithDatabase(Context context, Operation op) {
        Object result = null;
        WaypointsDatabase db = null;
        try {
            db = WaypointsDatabase.getInstance(context);
            if (db != null) {
                result = op.perform(db);
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Maps a waypoint to one column per field, storing dates as milliseconds and booleans as 1 or
     * 0; the ID is included, so the same values serve both insert and update.
     */
    final static public ContentValues toContentValues(Waypoint waypoint) {
        ContentValues values = new ContentValues();
        values.put(ID_FIELD, waypoint.getId());
        values.put(NAME_FIELD, waypoint.getName());
        values.put(LATITUDE_FIELD, waypoint.getLatitude());
        values.put(LONGITUDE_FIELD, waypoint.getLongitude());
        values.put(SYMBOL_INDEX_FIELD, waypoint.getSymbolIndex());
        values.put(CREATED_DATE_FIELD, waypoint.getCreatedDate().getTime());
        values.put(UPDATED_DATE_FIELD, waypoint.getUpdatedDate().getTime());
        values.put(IS_SENDING_FIELD, (waypoint.isSending() ? 1 : 0));
        values.put(IS_SYNCED_INREACH_FIELD, (waypoint.isSyncedWithInReach() ? 1 : 0));
        values.put(IS_SYNCED_WEB_FIELD, waypoint.isSyncedWithWeb() ? 1 : 0);
        values.put(IS_HIDDEN_FIELD, waypoint.isHidden() ? 1 : 0);

        return values;
    }

    /**
     * The flag is stored under INREACH_NAV_FEATURES_FIELD_ID, which updateWaypointRecord reads to
     * decide whether an inReach sync is needed before a hidden row can be deleted.
     */
    public static void setNavFeaturesEnabled(Context context, final boolean isEnabled) {
        runWithDatabase(context, new Operation() {
            @Override
            public Object perform(WaypointsDatabase db) {
                db.setNavFeaturesFlag(isEnabled);
                return null;
            }
        });
    }

    /**
     * Visible waypoints whose web sync flag is 0.
     */
    public ArrayList<Waypoint> getUnsyncedWebWaypoints() {
        return queryWaypoints(IS_SYNCED_WEB_FIELD + "=0 AND " + IS_HIDDEN_FIELD + "=0", null, null);
    }

    public ArrayList<Waypoint> getVisibleWaypoints() {
        return queryWaypoints(IS_HIDDEN_FIELD + "=0", null, null);
    }

    /**
     * Queries the waypoints table with the caller's WHERE clause, arguments and row limit, where a
     * null selection matches every row; each row becomes a Waypoint through WaypointCursor, and
     * the cursor is closed on every path.
     */
    public final synchronized ArrayList<Waypoint> queryWaypoints(String selection, String[] selectionArgs, String limit) {
        checkOpen();
        ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        WaypointCursor cursor = null;
        try {
            cursor = new WaypointCursor((SQLiteCursor) m_db.query(WAYPOINTS_TABLE_NAME, null, selection, selectionArgs, null, null, null, limit));
            waypoints.ensureCapacity(cursor.getCount());
            while (cursor.moveToNext()) {
                waypoints.add(cursor.getWaypoint());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return waypoints;
    }

    /**
     * Returns false when runWithDatabase yields null, so callers never unbox null.
     */
    public static boolean updateWaypoint(Context context, final Waypoint wpt) {
        Boolean updated = (Boolean) runWithDatabase(context, new Operation() {
            @Override
            public Object perform(WaypointsDatabase db) {
                return db.updateWaypointRecord(wpt);
            }
        });
        if (updated == null) {
            return false;
        }
        return updated;
    }

    /**
     * A waypoint that is hidden, synced to the web, and either synced to inReach or exempt because
     * navigation features are off, is removed from the table instead of updated, and true is
     * returned.
     */
    public boolean updateWaypointRecord(Waypoint waypoint) {
        if (waypoint == null)
            throw new android.database.sqlite.SQLiteException("Null waypoint.");

        boolean result = false;

        int numberRowsAffected = 0;
        synchronized (this) {
            checkOpen();
            boolean alreadyDeleted = waypoint.isHidden() && waypoint.isSyncedWithWeb()
                    && (waypoint.isSyncedWithInReach() || !isNavFeaturesEnabled());
            if (alreadyDeleted) {
                deleteWaypoint(waypoint.getId());
                return true;
            }

            ContentValues values = toContentValues(waypoint);
            // Update keyed by ID; only the database work is inside the lock, and the feedback
            // below runs after the lock is released.
            numberRowsAffected = m_db.update(WAYPOINTS_TABLE_NAME, values, "_id = ?", new String[]{Integer.toString(waypoint.getId())});
        }

        // Exactly one row must match; an ID with no row gives false and sends no feedback.
        result = (numberRowsAffected == 1);
        if (result) {
            // A visible waypoint is reported as updated and a hidden one as deleted, so listeners
            // see hiding as deletion.
            if (!waypoint.isHidden())
                WaypointsDatabaseFeedback.sendUpdate(m_context, waypoint);
            else
                WaypointsDatabaseFeedback.sendDelete(m_context, waypoint.getId());
        }

        return result;
    }



    /**
     * The result is unboxed directly, so a null from runWithDatabase would throw
     * NullPointerException here.
     */
    public static boolean hasVisibleWaypoints(Context context) {
        return (Boolean) runWithDatabase(context, new Operation() {
            @Override
            public Object perform(WaypointsDatabase db) {
                return db.hasVisibleWaypointsInDb();
            }
        });
    }

    public boolean hasVisibleWaypointsInDb() {
        // A limit of 1 stops the query after the first visible row, which is enough to answer
        // whether any exist.
        return !queryWaypoints(IS_HIDDEN_FIELD + "=0", null, "1").isEmpty();
    }

    // Called whenever the underlying database is opened or upgraded; nothing to do by default
    public final void onDatabaseOpened(SQLiteDatabase db) {
    }

    final public boolean isOpen() {
        return m_db != null;
    }

    /**
     * Values are built outside the lock; a hidden waypoint is stored without any feedback being
     * sent.
     */
    public void insertWaypoint(Waypoint waypoint) {
        if (waypoint == null)
            throw new android.database.sqlite.SQLiteException("Null waypoint.");
        ContentValues values = toContentValues(waypoint);
        synchronized(this) {
            checkOpen();
            m_db.insert(WAYPOINTS_TABLE_NAME, null, values);
        }
        if (!waypoint.isHidden()) {
            WaypointsDatabaseFeedback.sendInsert(m_context, waypoint);
        }
    }
    /**
     * Only the step from zero references opens the file, and a non-null m_db at that point means
     * the count and the connection disagree. Any exception from the helper is printed and turned
     * into SQLiteException, leaving the count unchanged.
     */
    public final synchronized void open() {
        if (m_dbReferenceCount == 0) {
            if (m_db != null) {
                throw new SQLiteException("WaypointsDatabase already opened");
            }
            SQLiteOpenHelper helper = new DatabaseHelper(m_context, DATABASE_NAME, DATABASE_VERSION);
            try {
                m_db = helper.getWritableDatabase();
            }
            catch (Exception e) {
                m_db = null;
                e.printStackTrace();
            }
            if (m_db == null) {
                throw new SQLiteException("Failed to open WaypointsDatabase");
            }
            // Extra reference on the connection, released again in releaseReference just before
            // close.
            m_db.acquireReference();
        }

        ++m_dbReferenceCount;
    }

    public synchronized void close() {
        releaseReference();
    }

    /**
     * Removes the row outright and reports a deletion even when no row had that ID.
     */
    public synchronized void deleteWaypoint(int id) {
        checkOpen();
        String[] args = {Integer.toString(id)};
        synchronized (this) {
            m_db.delete(WAYPOINTS_TABLE_NAME, "_id=?", args);
        }
        WaypointsDatabaseFeedback.sendDelete(m_context, id);
    }

    /**
     * Through markUnsyncedById this also hides the waypoint; see updateSyncState.
     */
    public static void markUnsynced(Context context, final int wptId) {
        runWithDatabase(context, new Operation() {
            @Override
            public Object perform(WaypointsDatabase db) {
                db.markUnsyncedById(wptId);
                return null;
            }
        });
    }

    /**
     * These three setters all go through updateSyncState, which also sets the hidden flag.
     */
    public void markSyncedToInReach(int wptId) {
        updateSyncState(wptId, true, false);
    }

    public void markUnsyncedById(int wptId) {
        updateSyncState(wptId, false, false);
    }

    public void markSyncedToWeb(int wptId) {
        updateSyncState(wptId, false, true);
    }

    /**
     * Clears waypoints and every integer value, so sync times, the sync version and the navigation
     * flag are lost, while the version table is kept.
     */
    public synchronized void deleteAll() {
        checkOpen();
        synchronized (this) {
            m_db.delete(WAYPOINTS_TABLE_NAME, null, null);
            m_db.delete(INTEGER_TABLE_NAME, null, null);
        }
        WaypointsDatabaseFeedback.sendDeleteAll(m_context);
    }

    /**
     * CONFLICT_REPLACE makes this an upsert keyed by ID, so each key holds at most one row; errors
     * are printed and otherwise ignored.
     */
    public final synchronized void putIntegerValue(int id, long value) {
        checkOpen();

        try {
            final ContentValues values = new ContentValues();
            values.put(ID_FIELD, id);
            values.put(VALUE_FIELD, value);
            m_db.insertWithOnConflict(INTEGER_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    synchronized public void setNavFeaturesFlag(boolean isEnabled) {
        putIntegerValue(INREACH_NAV_FEATURES_FIELD_ID, (isEnabled ? 1 : 0));
    }

    public final synchronized Long getIntegerValue(int id) {
        checkOpen();

        // Column 1 is the value column, since the table is created with the ID first and the value
        // second.
        Cursor cursor = m_db.query(INTEGER_TABLE_NAME, null, ID_FIELD + "=?", new String[]{Integer.toString(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Null means there is no row for the key or reading it failed; the getters below map it to
        // null or 0.
        return null;
    }

    /**
     * Sets the inReach sync flag to 1 on those listed waypoints that are already hidden; the
     * hidden flag itself is not changed. A null or empty array does nothing.
     */
    public void hideWaypoints(int[] wptIds) {
        if (wptIds == null || wptIds.length == 0) return;
        ArrayList<Integer> waypointIdList = new ArrayList<Integer>(wptIds.length);
        for (int id : wptIds) {
            waypointIdList.add(id);
        }
        markSyncedWhere(waypointIdList, IS_HIDDEN_FIELD + "=1");
    }

    synchronized public void setSyncTime(Date date, long version) {
        putIntegerValue(INREACH_SYNC_TIME_FIELD_ID, date.getTime());
        putIntegerValue(INREACH_SYNC_VERSION_FIELD_ID, version);
    }

    synchronized public void setWebSyncTime(Date date) {
        // A null date is stored as 0, so getWebSyncTime then returns a Date of 0 milliseconds
        // rather than null.
        putIntegerValue(WEB_SYNC_TIME_FIELD_ID, (date != null) ? date.getTime() : 0L);
    }

    /**
     * Null only when no sync time has been stored, or when reading it fails.
     */
    public Date getSyncTime() {
        Long time = getIntegerValue(INREACH_SYNC_TIME_FIELD_ID);
        if (time == null)
            return null;

        return new Date(time);
    }

    /**
     * Returns 0 when no version has been stored.
     */
    public long getSyncVersion() {
        Long version = getIntegerValue(INREACH_SYNC_VERSION_FIELD_ID);
        if (version == null)
            return 0;
        return version;
    }

    public Date getWebSyncTime() {
        Long time = getIntegerValue(WEB_SYNC_TIME_FIELD_ID);
        if (time == null)
            return null;

        return new Date(time);
    }

    /**
     * Guards every database access; callers must hold an open reference taken through open or
     * getInstance.
     */
    public final void checkOpen() {
        if (!isOpen()) {
            throw new IllegalStateException("WaypointsDatabase not open");
        }
    }

    /**
     * Throws if the object is finalized while still open, before the superclass finalizer runs.
     */
    @Override
    public void finalize() throws Throwable {
        if (isOpen()) {
            throw new IllegalStateException("WaypointsDatabase opened and never closed");
        }

        super.finalize();
    }
    synchronized public boolean isNavFeaturesEnabled() {
        Long featuresEnabled = getIntegerValue(INREACH_NAV_FEATURES_FIELD_ID);
        // A missing key and 0 both mean disabled; any other stored value means enabled.
        return (featuresEnabled == null) ? false : (featuresEnabled == 0) ? false : true;
    }
    /**
     * Loads every visible ID just to test for one; hasVisibleWaypointsInDb answers the same with a
     * limit of 1.
     */
    public synchronized boolean hasVisibleWaypointIds() {
        String selection = IS_HIDDEN_FIELD + " = 0";
        int[] ids = queryWaypointIds(selection, null);
        return ids.length > 0;
    }
    public final synchronized void releaseReference() {
        // The count is clamped at zero, so extra close calls leave it at zero; the connection is
        // closed only when the count is zero and a connection exists.
        --m_dbReferenceCount;
        if (m_dbReferenceCount < 0) {
            m_dbReferenceCount = 0;
        }
        if (m_dbReferenceCount == 0 && m_db != null) {
            m_db.releaseReference();
            m_db.close();
            m_db = null;
        }
    }
    /**
     * Loads the row, sets the requested flags and always hides it, then writes it back through
     * updateWaypointRecord, which may delete it instead. For a visible waypoint the flags become
     * exactly the arguments, so markUnsyncedById hides it with both flags false; for a hidden one
     * a flag that is already true stays true, so a hidden web-synced waypoint passed to
     * markSyncedToInReach ends with both flags true and is deleted.
     */
    public final synchronized void updateSyncState(int wptId, boolean syncToInReach, boolean syncToWeb) {
        Waypoint waypoint = getWaypoint(wptId);
        // An ID with no row does nothing.
        if (waypoint == null) return;
        boolean updatingInReachSync = false;
        boolean updatingWebSync = false;
        // An already hidden waypoint keeps any sync state it has reached
        if (!waypoint.isHidden()) {
            updatingInReachSync = syncToInReach;
            updatingWebSync = syncToWeb;
        } else {
            updatingInReachSync = syncToInReach || waypoint.isSyncedWithInReach();
            updatingWebSync = syncToWeb || waypoint.isSyncedWithWeb();
        }
        waypoint.setHidden(true);
        waypoint.setSyncedWithInReach(updatingInReachSync);
        waypoint.setSyncedWithWeb(updatingWebSync);
        updateWaypointRecord(waypoint);
    }
    /**
     * Sets the inReach sync flag to 1 for the listed IDs, optionally narrowed by an extra
     * condition joined with AND, issuing one UPDATE per batch of up to 10000 IDs. For example,
     * 25000 IDs give three statements covering 10000, 10000 and 5000 IDs.
     */
    public synchronized void markSyncedWhere(Collection<Integer> wptIds, String otherSelection) {
        if (wptIds == null || wptIds.isEmpty()) return;
        checkOpen();
        final int addCount = wptIds.size();
        String wptIdSelection;
        StringBuilder wptIdInsert;
        final ContentValues values = new ContentValues();
        values.put(IS_SYNCED_INREACH_FIELD, 1);
        Iterator<Integer> iterator = wptIds.iterator();
        int startIndex = 0;
        int stopIndex = Math.min(addCount, 10000);
        while(startIndex < addCount && iterator.hasNext()) {
            // The capacity is only a size hint, and the builder grows if the text turns out
            // longer.
            if (otherSelection != null && otherSelection.length() > 0)
                wptIdInsert = new StringBuilder(((stopIndex - startIndex) * (Integer.SIZE/4+1)) + otherSelection.length() + 18);
            else
                wptIdInsert = new StringBuilder((stopIndex - startIndex) * (Integer.SIZE/4+1) + 13);
            if (otherSelection != null && otherSelection.length() > 0) {
                wptIdInsert.append(otherSelection).append(" AND ");
            }
            wptIdInsert.append(ID_FIELD).append(" IN (");
            // The first ID is appended without a comma and the loop adds the rest of the batch, so
            // the iterator advances exactly stopIndex minus startIndex times per batch.
            wptIdInsert.append(Integer.toString(iterator.next()));
            for (int i = startIndex + 1; i < stopIndex; i++) {
                wptIdInsert.append(',').append(Integer.toString(iterator.next()));
            }
            wptIdInsert.append(')');
            wptIdSelection = wptIdInsert.toString();
            m_db.update(WAYPOINTS_TABLE_NAME, values, wptIdSelection, null);
            // Moves the window on; the last batch ends at addCount.
            startIndex = stopIndex;
            stopIndex = Math.min(addCount, stopIndex+10000);
        }
    }
    public void markSynced(Collection<Integer> wptIds) {
        markSyncedWhere(wptIds, null);
    }
    /**
     * The date is only tested for null: with no date every visible ID is returned, otherwise only
     * visible IDs not yet synced to inReach.
     */
    public synchronized int[] getUnsyncedVisibleIds(Date webSyncTime) {
        String selection = IS_HIDDEN_FIELD + "=0";
        if (webSyncTime != null)
            selection += " AND " + IS_SYNCED_INREACH_FIELD + "=0";
        return queryWaypointIds(selection, null);
    }
    public int[] getHiddenWaypointIds() {
        String selection = IS_HIDDEN_FIELD + "=1";
        return queryWaypointIds(selection, null);
    }
    /**
     * Returns null both when no row has the ID and when reading the row fails, and nextWaypointId
     * treats either as the ID being free.
     */
    public synchronized Waypoint getWaypoint(int id) {
        checkOpen();

        Cursor cursor = m_db.query(WAYPOINTS_TABLE_NAME, null, ID_FIELD + "=?", new String[]{Integer.toString(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return WaypointCursor.fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }
    /**
     * Column 0 is the ID, since it is the first column in the created table and ALTER TABLE only
     * appends columns; the array is sized from the row count before reading.
     */
    public final synchronized int[] queryWaypointIds(String selection, String[] selectionArgs) {
        checkOpen();
        SQLiteCursor cursor = null;
        try {
            cursor = (SQLiteCursor) m_db.query(WAYPOINTS_TABLE_NAME, null, selection, selectionArgs, null, null, null);
            int[] ids = new int[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()) {
                ids[i++] = cursor.getInt(0);
            }
            return ids;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    public synchronized int[] getWebUnsyncedIds() {
        String selection = IS_SYNCED_WEB_FIELD + "=0";
        return queryWaypointIds(selection, null);
    }
    /**
     * With a clock at WAYPOINT_ID_EPOCH plus 5000 seconds, the first candidate is 5000 and
     * firstTry is 4990, so IDs 5000 down to 4991 are tried, ten in all; two calls in the same
     * second get different IDs only if the first ID was inserted in between.
     */
    public synchronized int nextWaypointId() {
        // IDs are seconds since the waypoint ID epoch, counting down until an unused one is found
        long epochSeconds = TimeUnit.MILLISECONDS.toSeconds(m_currentTimeMillisProvider.getCurrentTimeMillis());
        final long uniqueSecondsSinceEpoch = epochSeconds - WAYPOINT_ID_EPOCH;
        // A clock at or before the epoch leaves no positive ID.
        if (uniqueSecondsSinceEpoch < 1) {
            throw new WaypointIDException("Unable to create a waypoint ID because the system time was before January 1, 2015.");
        }
        if (uniqueSecondsSinceEpoch > Integer.MAX_VALUE) {
            throw new WaypointIDException("Unable to create a waypoint ID because no IDs were available.");
        }
        int wptId = (int) uniqueSecondsSinceEpoch;
        // Clamped at 0 so the search never goes below ID 1; with a first candidate of 3, only 3, 2
        // and 1 are tried.
        int firstTry = Math.max(0, wptId - MAX_NEXT_ID_TRIES_BEFORE_FAILURE);
        while(wptId > firstTry) {
            Waypoint temp = getWaypoint(wptId);
            if (temp == null) {return wptId;}
            wptId--;
        }
        throw new WaypointIDException("Unable to create a waypoint ID because an unused waypoint ID could not be found.");
    }
    public synchronized Set getVisibleWaypointSet() {
        String selection = IS_HIDDEN_FIELD + " = 0";
        return queryWaypointSet(selection, null);
    }
    /**
     * Same query as queryWaypointIds, but it collects the IDs into a set, so the order of the rows
     * is not kept.
     */
    public final synchronized Set queryWaypointSet(String selection, String[] selectionArgs) {
        checkOpen();
        HashSet<Integer> wptSet = new HashSet<Integer>();
        SQLiteCursor cursor = null;
        try {
            cursor = (SQLiteCursor) m_db.query(WAYPOINTS_TABLE_NAME, null, selection, selectionArgs, null, null, null);
            while(cursor.moveToNext()) {
                wptSet.add(cursor.getInt(0));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wptSet;
    }
    /**
     * Removes every row that is hidden and synced to both inReach and the web; unlike
     * deleteWaypoint it sends no feedback.
     */
    public synchronized void deleteHiddenSynced() {
        checkOpen();
        synchronized (this) {
            String whereClause = IS_HIDDEN_FIELD + "=1 AND " + IS_SYNCED_INREACH_FIELD + "=1 AND " + IS_SYNCED_WEB_FIELD + "=1";
            m_db.delete(WAYPOINTS_TABLE_NAME, whereClause, null);
        }
    }

    /**
     * Hidden waypoints whose web sync flag is 0.
     */
    public ArrayList<Waypoint> getHiddenUnsyncedWebWaypoints() {
        return queryWaypoints(IS_SYNCED_WEB_FIELD + "=0 AND " + IS_HIDDEN_FIELD + "=1", null, null);
    }
}
