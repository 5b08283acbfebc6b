package com.zendevan.datacore.download;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Data-definition statics for the download and firmware table schemas.
 * Primary or foreign key constraints are declared inline where necessary.
 */
public abstract class DownloadTables {

    /**
     * COL_ID is also the primary key column of the firmware table, so firmware queries use it too.
     */
    static final String DOWNLOAD_TABLE_NAME = "download";
    static final String COL_ID = "_id";
    static final String COL_DOWNLOAD_MANAGER_ID = "download_manager_id";
    static final String COL_REMOTE_URI = "remote_uri";
    static final String COL_LOCAL_URI = "local_uri";
    static final String COL_HASH_FUNCTION = "hash_function";
    static final String COL_HASH_EXPECTED = "hash_expected";
    static final String COL_HASH_ACTUAL = "hash_actual";
    static final String COL_SIZE_EXPECTED = "size_expected";
    static final String COL_SIZE_ACTUAL = "size_actual";

    /**
     * SQLite command to create the Download table.
     */
    private static final String DOWNLOAD_TABLE_CREATE =
        "create table " + DOWNLOAD_TABLE_NAME + "("
        + COL_ID + " integer primary key autoincrement, "
        + COL_DOWNLOAD_MANAGER_ID + " integer,"
        + COL_REMOTE_URI + " text not null,"
        + COL_LOCAL_URI + " text,"
        + COL_SIZE_EXPECTED + " integer, "
        + COL_SIZE_ACTUAL + " integer, "
        + COL_HASH_FUNCTION + " integer not null default 0,"
        + COL_HASH_EXPECTED + " text,"
        + COL_HASH_ACTUAL + " text"
        + ");";

    static final String FIRMWARE_TABLE_NAME = "firmware";
    static final String COL_FIRMWARE_WATERMARK = "watermark";
    static final String COL_FIRMWARE_IMEI = "imei";
    static final String COL_LOCAL_FILENAME = "filename";
    static final String COL_DOWNLOAD_ID = "download_id";

    /**
     * SQLite command to create the Firmware table.
     */
    private static final String FIRMWARE_TABLE_CREATE =
        "create table " + FIRMWARE_TABLE_NAME + "("
        + COL_ID + " integer primary key autoincrement, "
        + COL_DOWNLOAD_ID + " integer,"
        + COL_FIRMWARE_WATERMARK + " integer not null,"
        + COL_FIRMWARE_IMEI + " integer not null,"
        + COL_LOCAL_FILENAME + " text"
        + ",foreign key(" + COL_DOWNLOAD_ID + ") references "
            + DOWNLOAD_TABLE_NAME + "(" + COL_ID + ")"
        + ");";

    /**
     * The projection for download queries. readDownload looks columns up by name, so order does
     * not matter, but every column must be present.
     */
    static final String[] DOWNLOAD_TABLE_COLUMNS = { COL_ID, COL_DOWNLOAD_MANAGER_ID, COL_REMOTE_URI, COL_LOCAL_URI, COL_HASH_FUNCTION, COL_HASH_EXPECTED, COL_HASH_ACTUAL, COL_SIZE_EXPECTED, COL_SIZE_ACTUAL };

    /**
     * Built from the array above, so the set and the array always list the same columns. The set
     * is read-only.
     */
    static final Set<String> DOWNLOAD_TABLE_COLUMNSET = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(DownloadTables.DOWNLOAD_TABLE_COLUMNS)));

    /**
     * The projection for firmware queries. readFirmware needs every column listed here.
     */
    static final String[] FIRMWARE_TABLE_COLUMNS = { COL_ID, COL_DOWNLOAD_ID, COL_FIRMWARE_WATERMARK, COL_FIRMWARE_IMEI, COL_LOCAL_FILENAME };

    static final Set<String> FIRMWARE_TABLE_COLUMNSET = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(DownloadTables.FIRMWARE_TABLE_COLUMNS)));

    /**
     * Create the download table in the database.
     *
     * @param db {@link SQLiteDatabase} to create the download table in. If it is not open
     *          read-write, throws {@code SQLiteException}.
     */
    public static void createDownloadTable(final SQLiteDatabase db) {
        // The statement has no IF NOT EXISTS clause, so it fails on a database that already has
        // this table. Call it only on a fresh database or after a drop.
        db.execSQL(DOWNLOAD_TABLE_CREATE);
    }

    /**
     * Upgrade the download table to a new schema by dropping and recreating it.
     *
     * @param db {@link SQLiteDatabase} to upgrade the download table in. If it is not open
     *          read-write, throws {@code SQLiteException}.
     * @param oldVersion old version of the database
     * @param newVersion new version to upgrade to
     */
    public static void upgradeDownloadTable(final SQLiteDatabase db,
                                            final int oldVersion,
                                            final int newVersion) {
        // Rows are not migrated. The log records that all data is lost on any version change.
        Timber.w("Upgrading database version %d to %d, which will destroy all data",
                oldVersion, newVersion);

        // Drop the table and recreate it.
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE_NAME);
        // Recreates the table with the current schema, which starts empty.
        createDownloadTable(db);
    }


    /**
     * Create the firmware table in the database.
     *
     * @param db {@link SQLiteDatabase} to create the firmware table in. If it is not open
     *          read-write, throws {@code SQLiteException}.
     */
    public static void createFirmwareTable(final SQLiteDatabase db) {
        db.execSQL(FIRMWARE_TABLE_CREATE);
    }

    /**
     * Upgrade the firmware table to a new schema by dropping and recreating it.
     *
     * @param db {@link SQLiteDatabase} to upgrade the firmware table in. If it is not open
     *          read-write, throws {@code SQLiteException}.
     * @param oldVersion old version of the database
     * @param newVersion new version to upgrade to
     */
    public static void upgradeFirmwareTable(final SQLiteDatabase db,
                                            final int oldVersion,
                                            final int newVersion) {
        // Logs the same message as the download table upgrade, so one upgrade writes it twice.
        Timber.w("Upgrading database version %d to %d, which will destroy all data",
                oldVersion, newVersion);

        // Drop the table and recreate it.
        db.execSQL("DROP TABLE IF EXISTS " + FIRMWARE_TABLE_NAME);
        // Recreates the table with the current schema, which starts empty.
        createFirmwareTable(db);
    }

}
