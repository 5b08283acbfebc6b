package com.zendevan.datacore.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class for the download database.
 */
public final class DownloadDbHelper extends SQLiteOpenHelper {

    /** Name of the database file. */
    private static final String DATABASE_NAME = "download.db";

    /**
     * Version of the database.
     *
     * Upgrade when the database structure is enhanced.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Construct a new database helper using the given context.
     *
     * @param context application context
     */
    public DownloadDbHelper(final Context context) {
        // SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
        // lower than DATABASE_VERSION.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database is first created. This calls all the helper functions for
     * creating tables in the database.
     *
     * @param db database being created.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The download table is created first because firmware rows reference download rows by ID.
        DownloadTables.createDownloadTable(db);
        DownloadTables.createFirmwareTable(db);
    }

    /**
     * Called when the version of the database was increased from an older version to the
     * latest version, and the database needs to be upgraded.
     * <p>
     * All the tables are upgraded.
     * </p>
     *
     * @param db database being upgraded
     * @param oldVersion old version of the database
     * @param newVersion new version the database should be upgraded to
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Both upgrades drop and recreate their tables, so any version bump discards every stored
        // download and firmware row. The version numbers are only logged.
        DownloadTables.upgradeDownloadTable(db, oldVersion, newVersion);
        DownloadTables.upgradeFirmwareTable(db, oldVersion, newVersion);
    }

}
