/*
 * Holds the table and column names, CREATE statements and create or upgrade routines for the four
 * Web cache tables: firmware, features, devices and activatedDevices. WebDataStore builds its
 * queries and ContentValues from these names, and WebDatabaseHelper calls the create routines on
 * first open and the upgrade routines on version changes. Column constants such as _id, account
 * and imei are shared across tables, so renaming one changes every table that uses it. On upgrade,
 * the firmware table can be kept, while the other three are always dropped and rebuilt empty.
 */
package com.zendevan.datacore.web;

import timber.log.Timber;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public abstract class WebTableSchema {

    /**
     * Every table has this autoincrement key, but WebDataStore never reads it; rows are matched
     * through each table's unique constraint.
     */
    static final String COL_ID = "_id";
    /**
     * Scopes the features, devices and activatedDevices tables; the firmware table has no account
     * column.
     */
    static final String COL_ACCOUNT = "account";
    // firmware table
    static final String FIRMWARE_TABLE_NAME = "firmware";
    static final String COL_IMEI = "imei";
    static final String COL_FIRMWARE_REV_ID = "FirmwareRevId";
    static final String COL_URL = "URL";
    static final String COL_CHECKSUM = "CheckSum";
    static final String COL_COMPRESSED_URL = "CompressedURL";
    static final String COL_COMPRESSED_CHECK = "CompressedCheck";
    static final String COL_NAME = "Name";
    static final String COL_RELEASE_DATE = "ReleaseDate";
    static final String COL_RELEASE_NOTES_URL = "ReleaseNotesUrl";
    static final String COL_VERSION_MAJOR = "VersionMajor";
    static final String COL_VERSION_MINOR = "VersionMinor";
    static final String COL_VERSION_REV = "VersionRev";

    /**
     * The unique(imei, VersionRev) pair is the conflict key that lets saveFirmware replace an
     * existing entry. The checksum columns are text because they hold hex strings.
     */
    private static final String FIRMWARE_TABLE_CREATE = "create table "
            + FIRMWARE_TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement, "
            + COL_IMEI + " integer not null,"
            + COL_FIRMWARE_REV_ID + " integer,"  // can be null
            + COL_URL + " text,"
            + COL_CHECKSUM + " text,"
            + COL_COMPRESSED_URL + " text, "
            + COL_COMPRESSED_CHECK + " text, "
            + COL_NAME + " text,"
            + COL_RELEASE_DATE + " int,"
            + COL_RELEASE_NOTES_URL + " text,"
            + COL_VERSION_MAJOR + " integer, "
            + COL_VERSION_MINOR + " integer, "
            + COL_VERSION_REV + " integer,"
            + "unique(" + COL_IMEI + " , " + COL_VERSION_REV
            + "));";

    /**
     * The twelve names that readFirmware requires and saveFirmware writes, excluding _id.
     */
    static final String[] FIRMWARE_TABLE_COLUMNS = {
            COL_IMEI,
            COL_FIRMWARE_REV_ID,
            COL_URL,
            COL_CHECKSUM,
            COL_COMPRESSED_URL,
            COL_COMPRESSED_CHECK,
            COL_NAME,
            COL_RELEASE_DATE,
            COL_RELEASE_NOTES_URL,
            COL_VERSION_MAJOR,
            COL_VERSION_MINOR,
            COL_VERSION_REV};

    /**
     * Built from FIRMWARE_TABLE_COLUMNS, so it always holds the same names; it is wrapped as
     * unmodifiable.
     */
    static final Set<String> FIRMWARE_TABLE_COLUMNSET = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(FIRMWARE_TABLE_COLUMNS)));

    public static void createFirmwareTable(SQLiteDatabase database) {
        database.execSQL(FIRMWARE_TABLE_CREATE);
    }

    /**
     * Numbered schema steps. WebDatabaseHelper.DATABASE_VERSION is 5, equal to
     * VERSION_ADDED_DATE_ACTIVATED.
     */
    private static final int VERSION_ORIGINAL = 2;
    static final int VERSION_ADDED_FEATURES_AND_DEVICES = 3;
    static final int VERSION_ADDED_ACTIVATED_DEVICES = 4;
    static final int VERSION_ADDED_DATE_ACTIVATED = 5;

    public static void upgradeFirmwareTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 is mapped to 3 before comparing. An upgrade from 2 to 3 therefore keeps the
        // firmware rows. With the current target of 5, an old version of 2 maps to 3 and an old
        // version of 4 stays 4; neither equals 5, so the table is dropped.
        int version = (oldVersion == VERSION_ORIGINAL) ? VERSION_ADDED_FEATURES_AND_DEVICES : oldVersion;

        if (version != newVersion) {
            Timber.w("Upgrading database version %d to %d, which will destroy all data", version, newVersion);
            db.execSQL("DROP TABLE IF EXISTS " + FIRMWARE_TABLE_NAME);
            createFirmwareTable(db);
        }
    }

    //** FEATURES TABLE
    static final String FEATURES_TABLE_NAME = "features";
    static final String COL_FEATURE_ID = "feature_id";
    static final String COL_SETTING_ID = "setting_id";
    static final String COL_SETTING_VALUE_BOOL = "setting_value_bool";
    static final String COL_SETTING_VALUE_DATE = "setting_value_date";
    static final String COL_SETTING_VALUE_NUM = "setting_value_num";
    static final String COL_SETTING_VALUE_STRING = "setting_value_string";



    /**
     * SQLite gives "boolean" and "long" numeric affinity, so the values are stored as integers.
     * The unique(account, feature_id, setting_id) triple is the conflict key for saveFeatures.
     */
    private static final String FEATURES_TABLE_CREATE = "create table "
            + FEATURES_TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement, "
            + COL_ACCOUNT + " text not null,"
            + COL_FEATURE_ID + " text not null,"
            + COL_SETTING_ID + " text not null,"
            + COL_SETTING_VALUE_BOOL + " boolean,"
            + COL_SETTING_VALUE_DATE + " long,"
            + COL_SETTING_VALUE_NUM + " long,"
            + COL_SETTING_VALUE_STRING + " text,"
            + "unique(" + COL_ACCOUNT + " , " + COL_FEATURE_ID + " , " + COL_SETTING_ID
            + "));";

    public static void createFeaturesTable(SQLiteDatabase database) {
        database.execSQL(FEATURES_TABLE_CREATE);
    }

    /**
     * Runs unconditionally, so every upgrade clears all cached feature settings whatever the
     * versions are.
     */
    public static void upgradeFeaturesTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.w("Upgrading database version %d to %d, which will destroy all data", oldVersion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + FEATURES_TABLE_NAME);
        createFeaturesTable(db);
    }


    //** DEVICES TABLE
    static final String DEVICES_TABLE_NAME = "devices";

    static final String COL_DEVICE_TYPE = "device_type";
    static final String COL_DISPLAY_NAME = "display_name";
    static final String COL_ACTIVATION_DATE = "activation_date";

    /**
     * unique(account, imei) allows the same device under several accounts. activation_date holds
     * nullable epoch milliseconds.
     */
    private static final String DEVICES_TABLE_CREATE = "create table "
            + DEVICES_TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement, "
            + COL_ACCOUNT + " text not null,"
            + COL_IMEI + " integer not null,"
            + COL_DEVICE_TYPE + " integer not null,"
            + COL_DISPLAY_NAME + " text,"
            + COL_ACTIVATION_DATE + " integer,"
            + "unique(" + COL_ACCOUNT + " , " + COL_IMEI
            + "));";

    public static void createDevicesTable(SQLiteDatabase database) {
        database.execSQL(DEVICES_TABLE_CREATE);
    }

    /**
     * Unconditional drop and recreate; every upgrade empties the devices table.
     */
    public static void upgradeDevicesTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.w("Upgrading database version %d to %d, which will destroy all data", oldVersion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + DEVICES_TABLE_NAME);
        createDevicesTable(db);
    }

    //** ACTIVATED_DEVICES TABLE
    static final String ACTIVATED_DEVICES_TABLE_NAME = "activatedDevices";

    /**
     * Same layout as the devices table but kept as a separate table, so each list is saved and
     * replaced independently.
     */
    private static final String ACTIVATED_DEVICES_TABLE_CREATE = "create table "
            + ACTIVATED_DEVICES_TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement, "
            + COL_ACCOUNT + " text not null,"
            + COL_IMEI + " integer not null,"
            + COL_DEVICE_TYPE + " integer not null,"
            + COL_DISPLAY_NAME + " text,"
            + COL_ACTIVATION_DATE + " integer,"
            + "unique(" + COL_ACCOUNT + " , " + COL_IMEI
            + "));";


    public static void createActivatedDevicesTable(SQLiteDatabase database) {
        database.execSQL(ACTIVATED_DEVICES_TABLE_CREATE);
    }

    /**
     * Unconditional as well; every upgrade empties activatedDevices.
     */
    public static void upgradeActivatedDevicesTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.w("Upgrading database version %d to %d, which will destroy all data", oldVersion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + ACTIVATED_DEVICES_TABLE_NAME);
        createActivatedDevicesTable(db);
    }

    /**
     * Drops and recreates both device tables together. Called after the two single-table upgrades,
     * it leaves both tables empty with the current layout.
     */
    public static void upgradeDevicesAndActivatedDevices(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.w("Upgrading database version %d to %d, which will destroy all data in Devices and Activated Devices tables", oldVersion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + DEVICES_TABLE_NAME);
        createDevicesTable(db);

        db.execSQL("DROP TABLE IF EXISTS " + ACTIVATED_DEVICES_TABLE_NAME);
        createActivatedDevicesTable(db);

    }
}
