/*
 * Opens the "web.db" SQLite file at schema version 5 and supplies the create and upgrade callbacks
 * that SQLiteOpenHelper runs on first open. A fresh install gets all four tables from
 * WebTableSchema. An existing file at a lower version runs every table's upgrade routine in turn,
 * and those routines drop and recreate the tables, discarding the cached Web data.
 */
package com.zendevan.datacore.web;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates and upgrades the web database.
 */
@SuppressWarnings("WeakerAccess")
public final class WebDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "web.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs. A stored
     * version above it reaches the default onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 5;

    public WebDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        WebTableSchema.createFirmwareTable(database);
        WebTableSchema.createFeaturesTable(database);
        WebTableSchema.createDevicesTable(database);
        WebTableSchema.createActivatedDevicesTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WebTableSchema.upgradeFirmwareTable(db, oldVersion, newVersion);
        WebTableSchema.upgradeFeaturesTable(db, oldVersion, newVersion);
        WebTableSchema.upgradeDevicesTable(db, oldVersion, newVersion);
        WebTableSchema.upgradeActivatedDevicesTable(db, oldVersion, newVersion);
        // Runs last and drops and recreates the devices and activatedDevices tables a second time,
        // right after their own upgrade calls.
        WebTableSchema.upgradeDevicesAndActivatedDevices(db, oldVersion, newVersion);
    }
}
