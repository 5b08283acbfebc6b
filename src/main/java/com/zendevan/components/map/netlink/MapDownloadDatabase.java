/*
 * Stores map download records and map package records in an on-device SQLite database, using
 * SQLiteOpenHelper to create the three tables and migrate old schemas. mapdownloads holds one row
 * per file, mappackages one row per package version, and map_type_display_names maps a type string
 * to a display name. Downloads belong to a package when their packageID matches and their
 * package_version equals the package's version. open() must run before any method that checks the
 * handle, since those throw SQLiteException while it is null. The cursor-returning query methods
 * feed the count, size and list helpers, which read and close each cursor and turn a failed query
 * into 0 or an empty list.
 */
package com.zendevan.components.map.netlink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.ByteString;
import timber.log.Timber;

/**
 * Holds one helper and at most one open database handle, which is null before open() and after
 * close(); most methods synchronize on this instance before touching the handle.
 */
public class MapDownloadDatabase {
	private static final String DATABASE_NAME = "netlink.db";
	/**
	 * Matches VERSION_REVERT_NO_DOWNLOAD_SYNC, the value onUpgrade steps an old version toward; if
	 * the steps do not land on it, every table is dropped and recreated.
	 */
	private static final int DATABASE_VERSION = 15;
	/**
	 * onUpgrade has a step for each version from 7 to 14, and none for VERSION_DOWNLOAD_UNKNOWN. A
	 * version-6 database matches no step, stays at 6, and is rebuilt empty.
	 */
	public static final int VERSION_DOWNLOAD_UNKNOWN = 6;
	public static final int VERSION_DOWNLOAD_FILES_PACKAGE = 7;
	public static final int VERSION_DOWNLOAD_SYNC = 8;
	public static final int VERSION_DOWNLOAD_MD5 = 9;
	public static final int VERSION_DOWNLOAD_PACKAGE_VERSION = 10;
	public static final int VERSION_DOWNLOAD_NO_TYPE_AND_POLYGON = 11;
	public static final int VERSION_PACKAGE_LAST_CHECKED_VERSION = 12;
	public static final int VERSION_MAP_TYPE_DISPLAY_NAMES = 13;
	public static final int VERSION_NO_DOWNLOAD_SYNC = 14;
	public static final int VERSION_REVERT_NO_DOWNLOAD_SYNC = 15;

	/**
	 * cursorToDownloadItem reads these columns by index 0 to 12, and the migration copies rows
	 * positionally with this list. Its order must therefore match the CREATE TABLE statements and
	 * the reader.
	 */
	private static final String[] DOWNLOADITEMS_COLUMNS = new String[] { "_id", "name", "url", "size", "status",
			"localpath", "remoteID", "packageID", "isSynced", "dateStarted", "dateFinished", "md5", "package_version" };

	private static final String packagesWithStatusQueryString;

	static {
		// The subquery groups downloads by package and version and counts their distinct statuses.
		// A package qualifies only when all its downloads share the bound status and dateFinished
		// is NULL or later than the second argument. Example: two downloads with status 3 give
		// statuscount 1 and match status 3; statuses 3 and 1 give statuscount 2 and match nothing.
		// dateFinished is a bare column, so SQLite takes it from one row of the group.
		packagesWithStatusQueryString = "SELECT packs.name, packs.type, packs.packageID, packs.version "
				+ "from mappackages packs " + "JOIN"
				+ " (SELECT packageID, package_version, count(distinct status) as statuscount, "
				+ "status, dateFinished from mapdownloads group by packageID, package_version) status"
				+ " on packs.packageID = status.packageID AND packs.version = status.package_version"
				+ " where status.status = ? AND status.statuscount = 1 AND (status.dateFinished > ? OR status.dateFinished is NULL)";
	}

	/**
	 * Built in the constructor; it opens nothing until open() calls getWritableDatabase().
	 */
	private DatabaseHelper m_dbHelper = null;
	/**
	 * Every guarded method tests this for null and throws SQLiteException while the database is
	 * closed.
	 */
	private SQLiteDatabase m_db = null;
	private final MapTypeParser m_mapTypeParser = new MapTypeParser();

	/**
	 * The helper keeps the application context instead of the passed one, and no database file is
	 * touched until open().
	 */
	public MapDownloadDatabase(Context context) {
		m_dbHelper = new DatabaseHelper(context.getApplicationContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * Returns the shared array itself, not a copy, so writing into it would change the columns
	 * every download query reads.
	 */
	public static String[] getDownloadItemColumns() {
		return DOWNLOADITEMS_COLUMNS;
	}

	/**
	 * SQLiteOpenHelper calls onCreate when the file has no tables yet, and calls onUpgrade when
	 * the stored version is below DATABASE_VERSION.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
			// Column order matches DOWNLOADITEMS_COLUMNS. localpath is NOT NULL, which is why
			// insertDownloadItem and updateDownloadItem replace a null path with an empty string.
			sqLiteDatabase
					.execSQL("CREATE TABLE mapdownloads("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT NOT NULL, "
							+ "url TEXT NOT NULL, "
							+ "size INTEGER NOT NULL, "
							+ "status INTEGER NOT NULL, "
							+ "localpath TEXT NOT NULL,"
							+ "remoteID TEXT NOT NULL,"
							+ "packageID TEXT NOT NULL,"
							+ "isSynced INTEGER NOT NULL,"
							+ "dateStarted INTEGER,"
							+ "dateFinished INTEGER,"
							+ "md5 TEXT,"
							+ "package_version INTEGER DEFAULT NULL"
							+ ");"
					);

			// There is no unique constraint, so one packageID can be stored once per version;
			// addPackage checks for an existing packageID and version pair before inserting.
			sqLiteDatabase
					.execSQL("CREATE TABLE mappackages("
							+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "name TEXT NOT NULL, "
							+ "type TEXT NOT NULL, "
                            + "packageID TEXT, "
                            + "version INTEGER, "
                            + "lastCheckedVersion INTEGER"
                            + ");"
					);

			// The primary key on type makes a second insert for the same type conflict, and
			// saveMapTypeDisplayNames relies on that to switch to an update.
			sqLiteDatabase.execSQL("CREATE TABLE map_type_display_names("
					+ "type TEXT PRIMARY KEY, "
					+ "name TEXT NOT NULL);");
		}

		/**
		 * Each step checks the current oldVersion, alters the schema, then increments, so one call
		 * chains through every later step. Example: version 12 creates map_type_display_names and
		 * becomes 13, then jumps to 15, which equals newVersion, so no rebuild follows. Version 14
		 * instead re-adds isSynced and becomes 15.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Timber.i("upgrading from %d to %d", oldVersion, newVersion);
            // An SQLException from any step is logged and the remaining steps are skipped.
            // oldVersion then stays below newVersion, so the fallback below drops and recreates
            // all tables.
            try {
                // SQLite requires a default when adding a NOT NULL column to a table that may
                // already have rows, hence DEFAULT(0) on isSynced.
                if (oldVersion == VERSION_DOWNLOAD_FILES_PACKAGE) {
                    database.execSQL("ALTER TABLE mapdownloads ADD COLUMN isSynced INTEGER NOT NULL DEFAULT(0)");
                    database.execSQL("ALTER TABLE mapdownloads ADD COLUMN dateStarted INTEGER");
                    database.execSQL("ALTER TABLE mapdownloads ADD COLUMN dateFinished INTEGER");
                    ++oldVersion;
                }

                if (oldVersion == VERSION_DOWNLOAD_SYNC) {
                    database.execSQL("ALTER TABLE mapdownloads ADD COLUMN md5 TEXT");
                    ++oldVersion;
                }

                if (oldVersion == VERSION_DOWNLOAD_MD5) {
                    database.execSQL("ALTER TABLE mapdownloads ADD COLUMN package_version INTEGER DEFAULT NULL");
                    ++oldVersion;
                }

                // The copy, drop and recreate run in one transaction. A failure ends it without
                // setTransactionSuccessful, which rolls back to the old table, and the exception
                // still reaches the outer catch.
                if (oldVersion == VERSION_DOWNLOAD_PACKAGE_VERSION) {
                    // Rebuild mapdownloads through a temporary table, keeping its rows.
                    database.beginTransaction();
                    try {
                        // The joined list of 13 column names is used on both sides of each INSERT
                        // ... SELECT. Those inserts fill columns by position, so both tables must
                        // declare columns in this list's order.
                        final String downloadItemColumns = TextUtils.join(",", MapDownloadDatabase.getDownloadItemColumns());
                        final String downloadItemTableNameOld = "mapdownloads";
                        final String downloadItemTableNameNew = "temp";
                        // replaceFirst changes only the first occurrence, the table name after
                        // CREATE TABLE, so temp gets exactly the mapdownloads schema.
                        database.execSQL(
                                ("CREATE TABLE mapdownloads("
                                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                        + "name TEXT NOT NULL, "
                                        + "url TEXT NOT NULL, "
                                        + "size INTEGER NOT NULL, "
                                        + "status INTEGER NOT NULL, "
                                        + "localpath TEXT NOT NULL,"
                                        + "remoteID TEXT NOT NULL,"
                                        + "packageID TEXT NOT NULL,"
                                        + "isSynced INTEGER NOT NULL,"
                                        + "dateStarted INTEGER,"
                                        + "dateFinished INTEGER,"
                                        + "md5 TEXT,"
                                        + "package_version INTEGER DEFAULT NULL"
                                        + ");")
                                        .replaceFirst("mapdownloads",
                                                downloadItemTableNameNew)
                        );
                        // _id is copied too, so each row keeps its identifier across the rebuild.
                        database.execSQL("INSERT INTO "
                                + downloadItemTableNameNew
                                + " SELECT "
                                + downloadItemColumns
                                + " FROM "
                                + downloadItemTableNameOld);
                        database.execSQL("DROP TABLE IF EXISTS " + downloadItemTableNameOld);
                        // Recreated with the same definition as onCreate, so the final schema
                        // matches a freshly created database.
                        database.execSQL("CREATE TABLE mapdownloads("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "name TEXT NOT NULL, "
                                + "url TEXT NOT NULL, "
                                + "size INTEGER NOT NULL, "
                                + "status INTEGER NOT NULL, "
                                + "localpath TEXT NOT NULL,"
                                + "remoteID TEXT NOT NULL,"
                                + "packageID TEXT NOT NULL,"
                                + "isSynced INTEGER NOT NULL,"
                                + "dateStarted INTEGER,"
                                + "dateFinished INTEGER,"
                                + "md5 TEXT,"
                                + "package_version INTEGER DEFAULT NULL"
                                + ");"
                        );
                        // Copies the rows back, again by position and with their original _id
                        // values.
                        database.execSQL("INSERT INTO "
                                + downloadItemTableNameOld
                                + " SELECT "
                                + downloadItemColumns
                                + " FROM "
                                + downloadItemTableNameNew);
                        database.execSQL("DROP TABLE " + downloadItemTableNameNew);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }

                    ++oldVersion;
                }

                // Seeding lastCheckedVersion with version means no migrated package counts as
                // outdated. getOutdatedPackageIds needs version < lastCheckedVersion, and equal
                // values fail that test.
                if (oldVersion == VERSION_DOWNLOAD_NO_TYPE_AND_POLYGON) {
                    database.execSQL("ALTER TABLE mappackages ADD COLUMN lastCheckedVersion INTEGER");
                    database.execSQL("UPDATE mappackages SET lastCheckedVersion = version");

                    ++oldVersion;
                }

                // Same definition as in onCreate.
                if( oldVersion == VERSION_PACKAGE_LAST_CHECKED_VERSION) {
                    database.execSQL("CREATE TABLE map_type_display_names("
                            + "type TEXT PRIMARY KEY, "
                            + "name TEXT NOT NULL);");

                    ++oldVersion;
                }

                // Version 13 jumps straight to 15 with no schema change, so the version-14 step
                // below does not run for it.
                if( oldVersion == VERSION_MAP_TYPE_DISPLAY_NAMES) {
                    oldVersion = VERSION_REVERT_NO_DOWNLOAD_SYNC;
                }

                // Re-adds isSynced with default 0 for existing rows, as for version 7.
                if( oldVersion == VERSION_NO_DOWNLOAD_SYNC) {
                    database.execSQL("ALTER TABLE mapdownloads ADD COLUMN isSynced INTEGER NOT NULL DEFAULT(0)");

                    ++oldVersion;
                }
            } catch (SQLException e) {
                Timber.e(e, "Failed to Upgrade Database");
            }

			// Reached for an unknown starting version and after a failed step. All records are
			// lost because the tables are dropped and rebuilt empty. If a drop fails, the error is
			// logged and the transaction rolls back, and onCreate still runs with its own failure
			// only logged.
			if (oldVersion != newVersion) {
				try {
					database.beginTransaction();
					database.execSQL("DROP TABLE IF EXISTS mapdownloads");
					database.execSQL("DROP TABLE IF EXISTS mappackages");
					database.execSQL("DROP TABLE IF EXISTS map_type_display_names");
					database.setTransactionSuccessful();
				} catch (Exception e) {
					Timber.e(e, "Failed to Upgrade Database");
				} finally {
					database.endTransaction();
				}

				try {
					onCreate(database);
				} catch (SQLException e) {
					Timber.e(e, "Failed to Create Database After Upgrade");
				}
			}
		}
	}

	/**
	 * Reads the row at the cursor's current position by index, so the cursor must select
	 * DOWNLOADITEMS_COLUMNS in that order. Nullable columns are tested with isNull first: dates
	 * become Date objects from stored milliseconds or null. md5 is stored as hex by
	 * ByteString.hex() and decoded back into a ByteString.
	 */
	public static DownloadItem cursorToDownloadItem(Cursor cursor) {
		final long id = cursor.getLong(0);
		final String name = cursor.getString(1);
		final String url = cursor.getString(2);
		final long size = cursor.getLong(3);
		final int status = cursor.getInt(4);
		final String localpath = cursor.getString(5);
		final String remoteID = cursor.getString(6);
		final String packageID = cursor.getString(7);
		// isNull is checked because getInt would read a NULL version as 0, which would then look
		// like a real version.
		final Integer packageVersion = (cursor.isNull(12) ? null : cursor.getInt(12));
		final boolean isSynced = cursor.getInt(8) != 0;

		final Date dateStarted;
		if (!cursor.isNull(9))
			dateStarted = new Date(cursor.getLong(9));
		else
			dateStarted = null;

		final Date dateFinished;
		if (!cursor.isNull(10))
			dateFinished = new Date(cursor.getLong(10));
		else
			dateFinished = null;

		final String md5Str = cursor.isNull(11) ? null : cursor.getString(11);
		final ByteString md5 = md5Str == null ? null : ByteString.decodeHex(md5Str);

		final DownloadItem item;

		item = new DownloadItem(id, name, url, remoteID, size, status, localpath, isSynced, dateStarted, dateFinished, md5);

		// The constructor takes neither the package ID nor its version, so both are assigned on
		// the object afterwards.
		item.m_packageID = packageID;
		item.m_packageVersion = packageVersion;

		return item;
	}

	/**
	 * Matches packageID with LIKE, so SQLite treats % and _ in the ID as wildcards and compares
	 * ASCII letters without case. Only the first row is used, whatever its version. Query errors
	 * are logged and give null, while a closed database or null ID throws. The passed downloads
	 * list goes into the package as given.
	 */
	public synchronized DownloadPackage loadPackage(String packageID, List downloads) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		if (packageID == null)
			throw new NullPointerException("Null package ID specified.");
		final String[] columns = new String[] { "name", "type", "version" };
		Cursor cursor = null;
		DownloadPackage pack = null;
		try {
			final String selection = "packageID LIKE ?";
			cursor = m_db.query("mappackages", columns, selection, new String[] { packageID }, null, null, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				final String name = cursor.getString(0);
				final String type = cursor.getString(1);
				final int version = cursor.getInt(2);
				// The raw type string and its parsed form are both stored in the package.
				final ParsedMapType parsedMapType = m_mapTypeParser.parse(type);
				pack = new DownloadPackage(name, packageID, type, parsedMapType, version, downloads);
			}
		} catch (Exception exc) {
			Timber.e(exc);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return (pack);
	}

	/**
	 * Holds the lock only while running the query; moving through and closing the cursor happen
	 * outside it. An SQLiteException from the query gives null, and a match gives name, type,
	 * packageID and nullable version from the first row.
	 */
	public LabeledPackageId findPackageRecord(final String pkgId, final Integer pkgVersion) {
		Cursor cursor;
        synchronized (this)
        {
            if (m_db == null)
                throw new SQLiteException("Downloads database not open.");

            final String[] columns = new String[] {"name", "type", "packageID", "version"};
            final String[] selarg = new String[] {pkgId, (pkgVersion == null
                    ? "NULL" : pkgVersion.toString())};
            try {
                cursor = m_db.query("mappackages", columns, "packageID = ? AND version = ?",
                        selarg, null, null, null);
            } catch (SQLiteException sqe) {
                return null;
            }
        }

		// The finally closes the cursor on both the match and no-match paths.
		try {
			if (cursor.moveToFirst())
				return new LabeledPackageId(cursor.getString(0), cursor.getString(1), cursor.getString(2), (cursor.isNull(3)
						? null : cursor.getInt(3)));
		} finally {
			cursor.close();
		}
		
		return null;
	}

	/**
	 * Status 2 is answered by queryPackagesWithDownloads, which ignores the argument and lists
	 * packages with downloads in status 1 or 2. Other statuses use the all-downloads-share-status
	 * query with time 0, so any positive or NULL dateFinished passes. An SQLiteException,
	 * including a closed database, gives an empty list.
	 */
	public List listPackagesWithStatus(int status) {
		Cursor cursor = null;
		try {
			if (status != 2)
				cursor = queryPackagesByStatus(status, 0);
			else
				cursor = queryPackagesWithDownloads();
		} catch (SQLiteException sqe) {
			return Collections.emptyList();
		}

		if (cursor != null) {
			try {
				// Presized from the row count. The loop then builds one descriptor per row with a
				// nullable version.
				final List packs = new ArrayList(cursor.getCount());
				if (cursor.moveToFirst()) {
					while (true) {
						final LabeledPackageId pkgDescriptor = new LabeledPackageId(cursor.getString(0), cursor
								.getString(1), cursor.getString(2), (cursor.isNull(3) ? null : cursor.getInt(3)));

						packs.add(pkgDescriptor);
						if (!cursor.moveToNext()) {
							break;
						}
					}
				}

				return packs;
			} finally {
				cursor.close();
			}
		} else {
			return Collections.emptyList();
		}
	}

    /**
     * Lists packages whose stored version is lower than lastCheckedVersion; a row where either is
     * NULL fails the comparison and is left out. Example: version 4 with lastCheckedVersion 5 is
     * listed. Errors are logged and the IDs read so far are returned.
     */
    public synchronized List getOutdatedPackageIds() {
        if (m_db == null)
            throw new SQLiteException("Downloads database not open.");

        final List ids = new ArrayList();
        final String[] columns = new String[] {"packageID"};
        Cursor cursor = null;
        try {
            cursor = m_db.query("mappackages", columns,
                    "version < lastCheckedVersion", null, null, null, null);
            if (cursor.moveToFirst()) {
                while (true) {
                    ids.add(cursor.getString(0));
                    if (!cursor.moveToNext())
                        break;
                }
            }
        } catch (Exception exc) {
            Timber.e(exc);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return (ids);
    }

	/**
	 * Gets the total size of all active downloads.
	 * 
	 * @return the total size of all active downloads
	 */
	public long getActiveDownloadSize() {
		Cursor cursor = null;
		try {
			// Statuses 2, 1 and 0 count as active, the same set countActiveDownloads uses. A query
			// error or a closed database gives 0.
			cursor = sumDownloadSizeWhere("status IN (?, ?, ?)",
					new String[] { Integer.toString(2), Integer.toString(1), Integer.toString(0) });
		} catch (SQLiteException sqe) {
			cursor = null;
		}

		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					return (cursor.getLong(0));
			} finally {
				cursor.close();
			}
		}
		return 0;
	}

    /**
     * Sets lastCheckedVersion to each package's m_version on every row with that packageID, across
     * all its stored versions. It returns the total number of rows changed. List elements must be
     * DownloadPackage or the cast throws. The ContentValues object is cleared and reused on each
     * pass.
     */
    public synchronized int updateLastCheckedVersions(final List packages) {
        if (m_db == null)
            throw new SQLiteException("Downloads database not open.");

        final ContentValues values = new ContentValues();
        int count = 0;
        for (Object obj : packages) {
            final DownloadPackage pack = (DownloadPackage)obj;
            values.clear();
            values.put("lastCheckedVersion", pack.m_version);
            count += m_db.update("mappackages", values, "packageID = ?",
                    new String[] {pack.m_pkgId});
        }

        return (count);
    }

	/**
	 * Calling it again while open does nothing. The first getWritableDatabase call is where
	 * onCreate or onUpgrade run, and it throws if the file cannot be opened.
	 */
	public synchronized void open() {
		if (m_db != null)
			return;
		m_db = m_dbHelper.getWritableDatabase();
	}

	/**
	 * Moves every download with status 2, 0 or 6 to status 1 and returns how many rows changed.
	 * Stored dates are left as they are here.
	 */
	public synchronized int resetActiveDownloads() {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		final ContentValues values = new ContentValues();
		values.put("status", 1);

		final String selection = "status IN (?, ?, ?)";
		final String[] selectionArgs = new String[] { Integer.toString(2),
				Integer.toString(0),
				Integer.toString(6) };

		return (m_db.update("mapdownloads", values, selection, selectionArgs));
	}

    /**
     * Returns true when at least one package has a stored lastCheckedVersion lower than its
     * m_version. Example: stored 5 with a package version of 6 counts. A NULL lastCheckedVersion
     * never matches, an empty list gives false, and per-package errors are logged and skipped.
     */
    public synchronized boolean anyPackageNeedsCheck(final List packages) {
        if (m_db == null)
            throw new SQLiteException("Downloads database not open.");

        final String[] columns = new String[] {"packageID"};
        Cursor cursor = null;
        int count = 0;
        for (Object obj : packages) {
            final DownloadPackage pack = (DownloadPackage)obj;
            try {
                cursor = m_db.query("mappackages", columns,
                        "packageID = ? AND lastCheckedVersion < ?", new String[] {pack.m_pkgId,
                                String.valueOf(pack.m_version)}, null, null, null, null);
                if (cursor.moveToFirst())
                    ++count;
            } catch (Exception exc) {
                Timber.e(exc);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return (count != 0);
    }

	/**
	 * Rewrites the row with the item's _id and returns true when a row changed. A null localpath
	 * is replaced on the item itself, because the column is NOT NULL.
	 */
	public synchronized boolean updateDownloadItem(DownloadItem item) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		if (item == null)
			throw new NullPointerException("Null download item.");
		if (item.m_id < 0)
			throw new IllegalArgumentException("Invalid download item ID specified.");
		if (item.m_name == null)
			throw new IllegalArgumentException("Invalid download item name specified.");
		if (item.m_url == null)
			throw new IllegalArgumentException("Invalid download item URL specified.");

		if (item.m_localpath == null)
			item.m_localpath = "";

		ContentValues values = new ContentValues();
		values.put("name", item.m_name);
		values.put("url", item.m_url);
		values.put("size", item.m_size);
		values.put("status", item.m_status);
		values.put("localpath", item.m_localpath);
		values.put("remoteID", item.m_remoteID);
		values.put("packageID", item.m_packageID);
		values.put("isSynced", item.m_isSynced ? 1 : 0);

		// Status 1 clears both dates on the item and in the row. Any other status writes only
		// dates that are non-null, so a null date leaves the stored value in place.
		if (item.m_status == 1) {
			item.m_dateStarted = null;
			item.m_dateFinished = null;
			values.putNull("dateStarted");
			values.putNull("dateFinished");
		} else {
			if (item.m_dateStarted != null)
				values.put("dateStarted", item.m_dateStarted.getTime());
			if (item.m_dateFinished != null)
				values.put("dateFinished", item.m_dateFinished.getTime());
		}

		// A null md5 leaves the stored hash untouched. package_version is always written, so a
		// null version clears it.
		final ByteString md5 = item.getMd5();
		if (md5 != null)
			values.put("md5", md5.hex());

        values.put("package_version", item.m_packageVersion);

		final long id = item.m_id;
		// The id is a long, so concatenating it into the WHERE clause cannot inject text.
		return (m_db.update("mapdownloads", values, "_id = " + id, null) != 0);
	}

	/**
	 * Stores each type and name pair: the insert ignores a conflicting type, and a -1 result falls
	 * back to updating the existing row by type. Keys must be Strings and values are cast to
	 * String. It does not synchronize, and each pair is written as its own statement with no
	 * enclosing transaction.
	 */
	public void saveMapTypeDisplayNames(final Map namesMap) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");

		final Set<String> keys = namesMap.keySet();
		for (final String key : keys) {
			final ContentValues values = new ContentValues();
			values.put("type", key);
			values.put("name", (String) namesMap.get(key));

			final int id = (int) m_db.insertWithOnConflict("map_type_display_names", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			if (id == -1)
				m_db.update("map_type_display_names", values, "type = ?", new String[] { key });
		}
	}

	/**
	 * Inserts a new row and writes the resulting row id into item.m_id. SQLiteDatabase.insert
	 * returns -1 on failure, for example when a NOT NULL column such as remoteID or packageID is
	 * null, and the method then returns false. Null dates and md5 are omitted, so those columns
	 * stay NULL.
	 */
	public synchronized boolean insertDownloadItem(DownloadItem item) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		if (item == null)
			throw new NullPointerException("Null download item.");
		if (item.m_name == null)
			throw new IllegalArgumentException("Download item has no name.");
		if (item.m_url == null)
			throw new IllegalArgumentException("Download item has no URL.");

		if (item.m_localpath == null)
			item.m_localpath = "";

		final ContentValues values = new ContentValues();
		values.put("name", item.m_name);
		values.put("url", item.m_url);
		values.put("size", item.m_size);
		values.put("status", item.m_status);
		values.put("localpath", item.m_localpath);
		values.put("remoteID", item.m_remoteID);
		values.put("packageID", item.m_packageID);
		values.put("isSynced", item.m_isSynced ? 1 : 0);

		if (item.m_dateStarted != null)
			values.put("dateStarted", item.m_dateStarted.getTime());
		if (item.m_dateFinished != null)
			values.put("dateFinished", item.m_dateFinished.getTime());

		final ByteString md5 = item.getMd5();
		if (md5 != null)
			values.put("md5", md5.hex());
        values.put("package_version", item.m_packageVersion);

		final long id = m_db.insert("mapdownloads", null, values);
		item.m_id = id;
		return (id != -1);
	}

	/**
	 * Inserts only when findPackageId finds no row for this packageID and version; an existing row
	 * also counts as success. lastCheckedVersion starts equal to version. A null type fails the
	 * NOT NULL constraint, so insert returns -1 and the method returns false.
	 */
	public synchronized boolean addPackage(DownloadPackage pack) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		if (pack == null)
			throw new NullPointerException("Null map package.");
		if (pack.m_name == null)
			throw new IllegalArgumentException("Map package has no name.");
		if (pack.m_pkgId == null)
			throw new IllegalArgumentException("Map package has no ID.");

		long id = findPackageId(pack.m_pkgId, pack.m_version);
		if (id == -1) {
			final ContentValues values = new ContentValues();
			values.put("name", pack.m_name);
			values.put("type", pack.m_type);
			values.put("packageID", pack.m_pkgId);
			values.put("version", pack.m_version);
			values.put("lastCheckedVersion", pack.m_version);
			id = m_db.insert("mappackages", null, values);
		}

		return (id != -1);
	}

	/**
	 * Nulls the handle after closing, so guarded methods throw until open() runs again; calling it
	 * twice is harmless.
	 */
	public synchronized void close() {
		if (m_db == null)
			return;
		m_db.close();
		m_db = null;
	}

	/**
	 * Collects every packageID stored with this exact type, then deletes those packages and their
	 * downloads across all versions. A null type does nothing. The nested synchronized calls work
	 * because Java monitors are reentrant.
	 */
	public synchronized void deletePackagesOfType(String type) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		if (type != null) {
            deletePackagesById(getPackageIdsOfType(type));
        }
	}

    /**
     * For each descriptor it matches the exact version, using IS NULL and a one-argument selection
     * when the version is null. It collects the localpath of each matching download, then deletes
     * the package row and those downloads. A query failure skips that descriptor entirely, deletes
     * included. A read failure keeps the paths already read and still deletes. Files on disk are
     * not touched, and paths may be empty strings.
     */
    public synchronized List deletePackagesAndGetPaths(final List packages) {
        if (m_db == null)
            throw new SQLiteException("Downloads database not open.");

        final String[] columns = new String[] {"localpath"};
        final List paths = new ArrayList();
        for (Object obj : packages) {
            final LabeledPackageId pkgDescriptor = (LabeledPackageId)obj;
            final Integer pkgVersion = pkgDescriptor.getPackageVersion();
            final String[] selargs = (pkgVersion == null ? new String[] {pkgDescriptor.getPackageId()}
                    : new String[] {pkgDescriptor.getPackageId(), Integer.toString(pkgVersion)});
            final String versionMatch = (pkgVersion == null ? " IS NULL" : " = ?");
            Cursor cursor;
            try {
                cursor = m_db.query("mapdownloads", columns, "packageID = ? AND package_version" + versionMatch,
                        selargs, null, null, null);
            } catch (Exception exc) {
                continue;
            }
            try {
                while (cursor.moveToNext())
                    paths.add(cursor.getString(0));
            } catch (Exception exc) {
                ;
            } finally {
                cursor.close();
            }
            Timber.d("Deleting package %s", pkgDescriptor.getPackageId());
            m_db.delete("mappackages", "packageID = ? AND version" + versionMatch, selargs);
            m_db.delete("mapdownloads", "packageID = ? AND package_version" + versionMatch, selargs);
        }
        return (paths);
    }

    /**
     * Deletes by packageID alone, so every stored version goes; elements must be Strings. Each
     * delete is its own statement with no transaction.
     */
    public synchronized void deletePackagesById(final List ids) {
        if (m_db == null)
            throw new SQLiteException("Downloads database not open.");
        for (Object obj : ids) {
            final String id = (String)obj;
            m_db.delete("mappackages", "packageID = ?", new String[] {id});
            m_db.delete("mapdownloads", "packageID = ?", new String[] {id});
        }
    }

	/**
	 * Removes every download whose status is not 3 and returns true if any row went; mappackages
	 * is left unchanged.
	 */
	public synchronized boolean deleteUnfinishedDownloads() {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		final String selection = "status != 3";
		return (m_db.delete("mapdownloads", selection, null) != 0);
	}

    /**
     * Matches each item to a stored row by package, version and remoteID. A new item gets the
     * given status and is inserted, which updates its m_id. An existing one is replaced in the
     * result by a fresh read of its row, so stored values win over the passed object. Result order
     * matches input order, and the list cannot be modified. A failed insert still adds the item,
     * with m_id set to -1.
     */
    public List saveDownloadItems(final List downloads, final int status) {
        final List result = new ArrayList(downloads.size());
        for (Object obj : downloads) {
            DownloadItem item = (DownloadItem)obj;
            final long id = findDownloadId(item.m_packageID, item.m_packageVersion,
                    item.m_remoteID);
            if (id == -1) {
                item.m_status = status;
                insertDownloadItem(item);
            } else {
                final String[] selargs = new String[] {Long.toString(id)};
                final Cursor cursor = m_db.query("mapdownloads", DOWNLOADITEMS_COLUMNS,
                        "_id = ?", selargs, null, null, null);
                try {
                    if (cursor.moveToFirst())
                        item = cursorToDownloadItem(cursor);
                } finally {
                    cursor.close();
                }
            }
            result.add(item);
        }
        return (Collections.unmodifiableList(result));
    }

    /**
     * Sums sizes of downloads whose status is not 4 and that are unfinished or finished after
     * time. Example with time 1000: finished at 900 is excluded, finished at 1200 is included, and
     * unfinished is included. Errors give 0.
     */
    public long getSizeActiveSince(final long time) {
        Cursor cursor = null;
        try {
            cursor = sumDownloadSizeWhere("status != ? AND" +
                    " (dateFinished IS NULL OR dateFinished > ?)",
                    new String[] {Integer.toString(4),
                            Long.toString(time)});
        } catch (SQLiteException sqe) {
            cursor = null;
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return (cursor.getLong(0));
            } finally {
                cursor.close();
            }
        }
        return (0L);
    }

	/**
	 * Returns an open cursor that the caller must close. A null version uses IS NULL because "= ?"
	 * never matches NULL. Rows come in DOWNLOADITEMS_COLUMNS order, ready for
	 * cursorToDownloadItem.
	 */
	public final Cursor queryDownloadsForPackage(String packageId, Integer pkgVersion) {
		synchronized (this) {
			if (m_db == null)
				throw new SQLiteException("Downloads database not open.");
			final String selection = (pkgVersion == null ? "packageID = ? AND package_version IS NULL"
					: "packageID = ? AND package_version = ?");
            final String[] selargs = (pkgVersion == null ? new String[] {packageId}
                    : new String[] {packageId, pkgVersion.toString()});
			return (m_db.query("mapdownloads", DOWNLOADITEMS_COLUMNS, selection, selargs, null, null,
                    null));
		}
	}

	/**
	 * The selection is pasted into the SQL as given, so callers pass values through selectionArgs
	 * placeholders. The result is a single row with the count, and the caller closes the cursor.
	 */
	public final Cursor countDownloadsWhere(String selection, String[] selectionArgs) {
		synchronized (this) {
			if (m_db == null)
				throw new SQLiteException("Downloads database not open.");
			final String query = "SELECT COUNT(*) FROM mapdownloads WHERE " + selection;
			return (m_db.rawQuery(query, selectionArgs));
		}
	}

	/**
	 * Same contract as countDownloadsWhere, returning one row with the summed size.
	 */
	public final Cursor sumDownloadSizeWhere(String selection, String[] selectionArgs) {
		synchronized (this) {
			if (m_db == null)
				throw new SQLiteException("Downloads database not open.");
			final String query = "SELECT SUM(size) FROM mapdownloads WHERE " + selection;
			return (m_db.rawQuery(query, selectionArgs));
		}
	}

	/**
	 * Yields one row per package and version that has at least one download in the given status,
	 * with dateFinished NULL or after time. This differs from queryPackagesByStatus, which needs
	 * all downloads to share the status. Example: downloads with statuses 2 and 3 count here for
	 * status 2 but not there.
	 */
	public final Cursor queryPackageStatusGroups(int status, long time) {
		synchronized (this) {
			if (m_db == null)
				throw new SQLiteException("Downloads database not open.");
			final String query = "SELECT mappackages.name, mappackages.type, mappackages.packageID, mappackages.version, mapdownloads.status"
					+ " FROM mapdownloads, mappackages WHERE"
					+ " mapdownloads.packageID = mappackages.packageID"
					+ " AND mapdownloads.package_version = mappackages.version"
					+ " AND mapdownloads.status = ?"
					+ " AND (mapdownloads.dateFinished > ? OR mapdownloads.dateFinished is NULL)"
					+ " GROUP BY mappackages.packageID, mappackages.version";
			return (m_db.rawQuery(query, new String[] { Integer.toString(status), Long.toString(time) }));
		}
	}

	/**
	 * Selects packages having downloads in status 1 or 2. GROUP BY forms one group per type,
	 * packageID and status, and DISTINCT then merges groups with identical output rows. The
	 * version shown for a group comes from one of its rows.
	 */
	public final Cursor queryPackagesWithDownloads() {
		synchronized (this) {
			if (m_db == null)
				throw new SQLiteException("Downloads database not open.");
			final String query = "SELECT DISTINCT mappackages.name, mappackages.type,"
					+ " mappackages.packageID, mappackages.version"
					+ " FROM mappackages JOIN mapdownloads WHERE"
					+ " mappackages.packageID = mapdownloads.packageID"
					+ " AND mappackages.version = mapdownloads.package_version"
					+ " AND mapdownloads.status IN (1, 2)"
					+ " GROUP BY mappackages.type, mappackages.packageID, mapdownloads.status";
			return (m_db.rawQuery(query, null));
		}
	}

	/**
	 * Binds status and time into the shared subquery statement; the caller closes the returned
	 * cursor.
	 */
	public final Cursor queryPackagesByStatus(int status, long time) {
		synchronized (this) {
			if (m_db == null)
				throw new SQLiteException("Downloads database not open.");
			return (m_db.rawQuery(packagesWithStatusQueryString, new String[] { Integer.toString(status),
					Long.toString(time) }));
		}
	}

	/**
	 * Not synchronized. It returns the _id of the first download matching package, version and
	 * remoteID, or -1 when none matches or the query throws SQLiteException.
	 */
	public long findDownloadId(String packageId, Integer pkgVersion, String downloadId) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		Cursor cursor = null;
		try {
			final String[] columns = new String[] { "_id" };
			final String selection = (pkgVersion == null
					? "packageID = ? AND package_version IS NULL AND remoteID = ?"
					: "packageID = ? AND package_version = ? AND remoteID = ?");
			final String[] selarg = (pkgVersion == null ? new String[] { packageId, downloadId }
					: new String[] { packageId, pkgVersion.toString(), downloadId });
			cursor = m_db.query("mapdownloads", columns, selection, selarg, null, null, null);
		} catch (SQLiteException sqe) {
			cursor = null;
		}

		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					return (cursor.getLong(0));
			} finally {
				cursor.close();
			}
		}
		return -1;
	}

	/**
	 * Returns the first matching _id, or -1 when no row matches or an error is logged. A null
	 * version is matched with IS NULL.
	 */
	public synchronized long findPackageId(String packageId, Integer pkgVersion) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		if (packageId == null)
			throw new NullPointerException("Null package ID specified.");
		long id = -1;
		Cursor cursor = null;
		try {
			final String[] columns = new String[] { "_id" };
			final String[] selarg = (pkgVersion == null ? new String[] { packageId }
					: new String[] { packageId, pkgVersion.toString() });
			cursor = m_db.query("mappackages", columns, (pkgVersion == null ? "packageID = ? AND version IS NULL"
					: "packageID = ? AND version = ?"), selarg, null, null, null);
			if ((cursor != null) && cursor.moveToFirst())
				id = cursor.getLong(0);
		} catch (Exception exc) {
			Timber.e(exc);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return id;
	}

	/**
	 * Not synchronized, and it matches type exactly. An ID appears once per stored version, so a
	 * package kept at two versions is listed twice. Errors are logged and the IDs read so far are
	 * returned.
	 */
	public final List getPackageIdsOfType(String type) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		final List ids = new ArrayList();
		final String[] columns = new String[] { "packageID" };
		Cursor cursor = null;
		try {
			cursor = m_db.query("mappackages", columns, "type = ?", new String[] { type }, null, null, null);
			if (cursor.moveToFirst()) {
				while (true) {
					final String id = cursor.getString(0);
					ids.add(id);
					if (!cursor.moveToNext())
						break;
				}
			}
		} catch (Exception exc) {
			Timber.e(exc);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return (ids);
	}

	/**
	 * Builds the WHERE clause piece by piece. Status 0 skips the status filter, and synced -1
	 * skips the sync filter. Any other synced value filters on isSynced (0 for 0, 1 otherwise) and
	 * also requires both dates. A non-null packageId is matched with LIKE. Example: (3, 1, "P")
	 * gives "status = 3 AND isSynced = 1 AND dateStarted IS NOT NULL AND dateFinished IS NOT NULL
	 * AND packageID LIKE ?". Rows are appended to dest without clearing it, and query errors
	 * propagate.
	 */
	public synchronized void loadDownloadItems(List dest, int status, int synced, String packageId) {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");
		String selection = null;
		String[] selectionArgs = null;
		if (status != 0)
			selection = "status = " + status;
		if (synced != -1) {
			if (selection != null)
				selection += " AND ";
			else
				selection = "";
			selection += "isSynced = " + (synced == 0 ? 0 : 1);
			selection += " AND ";
			selection += "dateStarted IS NOT NULL";
			selection += " AND ";
			selection += "dateFinished IS NOT NULL";
		}
		if (packageId != null) {
			if (selection != null)
				selection += " AND ";
			else
				selection = "";
			selection += "packageID LIKE ?";
			selectionArgs = new String[] { packageId };
		}
		Cursor cursor = null;
		cursor = m_db.query("mapdownloads", DOWNLOADITEMS_COLUMNS, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					while (true) {
						dest.add(cursorToDownloadItem(cursor));
						if (!cursor.moveToNext())
							break;
					}
				}
			} finally {
				cursor.close();
			}
		}
	}

    /**
     * An SQLiteException, including a closed database, gives an immutable empty list; otherwise a
     * new mutable list of items is returned.
     */
    public List getDownloadItems(final String packageId, final Integer pkgVersion) {
        Cursor cursor = null;
        try {
            cursor = queryDownloadsForPackage(packageId, pkgVersion);
        } catch (SQLiteException sqe) {
            cursor = null;
        }
        if (cursor != null) {
            try {
                final List downloads = new ArrayList(cursor.getCount());
                if (cursor.moveToFirst()) {
                    while (true) {
                        final DownloadItem item = cursorToDownloadItem(cursor);
                        downloads.add(item);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
                return downloads;
            } finally {
                cursor.close();
            }
        } else {
            return Collections.emptyList();
        }
    }

	/**
	 * All four counts share one dateFinished threshold. Statuses 2 and 6 count packages with any
	 * download in that status, while 1 and 3 count packages whose downloads all share it.
	 */
	public DownloadCounts computeDownloadCounts(long dateFinished) {

		return new DownloadCounts(countPackageGroups(2, dateFinished),
				countPackagesWithStatus(1, dateFinished),
				countPackagesWithStatus(3, dateFinished),
				countPackageGroups(6, dateFinished));
	}

	/**
	 * SELECT * depends on the table's declared order, type then name. It does not synchronize, and
	 * errors are logged, returning the pairs read so far.
	 */
	public Map getMapTypeDisplayNames() {
		if (m_db == null)
			throw new SQLiteException("Downloads database not open.");

		final Map map = new HashMap();
		Cursor cursor = null;
		try {
			final String query = "SELECT * FROM map_type_display_names";
			cursor = m_db.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				while (true) {
					map.put(cursor.getString(0), cursor.getString(1));
					if (!cursor.moveToNext())
						break;
				}
			}
		} catch (Exception e) {
			Timber.e(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return map;
	}

	/**
	 * The grouped query yields one row per package and version, so the row count is the package
	 * count; an SQLiteException gives 0.
	 */
	public final int countPackageGroups(int status, long time) {
		Cursor cursor = null;
		try {
			cursor = queryPackageStatusGroups(status, time);
		} catch (SQLiteException sqe) {
			cursor = null;
		}
		if (cursor != null) {
			try {
				return cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Counts packages whose downloads all have this status, via the shared subquery; an
	 * SQLiteException gives 0.
	 */
	public int countPackagesWithStatus(int status, long time) {
		Cursor cursor = null;
		try {
			cursor = queryPackagesByStatus(status, time);
		} catch (SQLiteException sqe) {
			cursor = null;
		}

		if (cursor != null) {
			try {
				return cursor.getCount();
			} finally {
				cursor.close();
			}
		}
		return 0;
	}

	public int countActiveDownloads() {
		Cursor cursor = null;
		try {
			// Uses the same status set as getActiveDownloadSize, so the count and the summed size
			// cover the same rows.
			cursor = countDownloadsWhere("status IN (?, ?, ?)",
					new String[] { Integer.toString(2), Integer.toString(1), Integer.toString(0) });
		} catch (SQLiteException sqe) {
			cursor = null;
		}

		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					return (cursor.getInt(0));
			} finally {
				cursor.close();
			}
		}
		return 0;
	}
}
