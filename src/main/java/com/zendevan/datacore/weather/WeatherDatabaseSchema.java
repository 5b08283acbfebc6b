package com.zendevan.datacore.weather;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Only static names, SQL and create/upgrade helpers live here. Being abstract keeps the class from
 * being instantiated directly, and nothing here needs an instance.
 */
public abstract class WeatherDatabaseSchema {

    /**
     * Database table for the remote sync.
     */
    static final String SYNC_TABLE_NAME = "sync";

    /**
     * Database table for locations.
     */
    static final String LOCATION_TABLE_NAME = "location";

    /**
     * Database table for deleted locations (tombstones).
     */
    static final String DELETED_LOCATIONS_TABLE_NAME = "deletedLocations";

    /**
     * Database table for basic/premium forecasts.
     */
    static final String BASICPREM_FORECAST_RECORD_TABLE_NAME = "basicPremForecastRecord";

    /**
     * Database table for marine forecasts.
     */
    static final String MARINE_FORECAST_RECORD_TABLE_NAME = "marineForecastRecord";

    /**
     * Database table for the metadata associated with a forecast request.
     */
    static final String WEATHER_REQUEST_TABLE_NAME = "weatherRequest";


    /**
     * Unique row ID for a record in any table.
     */
    static final String COL_ID = "_id";

    /**
     * Data that is shared by at least one other table.
     */

    static final String COL_CREATED_TIME = "createdTime";// The time a record was created. Long.
    /**
     * SQLite integers are 64-bit, so a Java long time fits without loss.
     */
    static final String COL_MODIFIED_TIME = "modifiedTime";// The time of the most recent modification to a record. Long.
    /**
     * In the location and request tables this is "real not null default 0". A row inserted without
     * a position holds 0, 0.
     */
    static final String COL_LATITUDE = "latitude";// Latitude in decimal degrees. Double.
    static final String COL_LONGITUDE = "longitude";// Longitude in decimal degrees. Double.
    static final String COL_NAME = "name";// The name associated with a record. String.
    /**
     * Text not null in the location, tombstone and request tables. The request table links to a
     * location only through this value. There is no foreign key.
     */
    static final String COL_LOCATION_UUID = "locationUuid";// Unique ID for a Location. String.
    /**
     * Forecast records point at their weatherRequest row only by this value. The schema has no
     * foreign key, so deleting a request does not delete its records.
     */
    static final String COL_REQ_UUID = "requestUuid";// Unique ID for a forecast request. String.
    /**
     * SQLite has no true boolean type. These flags are stored as integers 0 or 1, and in the
     * location table they default to 0, which reads as false.
     */
    static final String COL_IS_AVIATION = "isAviation";// Whether a location has the aviation forecast. Boolean.
    static final String COL_IS_MARINE = "isMarine";// Whether a location has the marine forecast. Boolean.
    static final String COL_IS_PREMIUM = "isPremium";// Whether a location has the premium (extended) forecast. Boolean.
    /**
     * In the request table this defaults to -2 when an insert leaves it out.
     */
    static final String COL_FORECAST_TYPE = "forecastType";// Type of forecast. Integer.
    /**
     * In the request table this defaults to 0 when an insert leaves it out.
     */
    static final String COL_PROVIDER = "provider";// Forecast provider. Integer.
    static final String COL_ISSUED_TIME = "issuedTime";// The time a forecast was issued. Long.
    static final String COL_DETAIL_TIME = "detailTime";// The time that a record is valid for. Long.
    /**
     * All of these sync timestamps are nullable in the sync table. A step that never ran has no
     * stored value, so check for NULL before reading one as a long.
     */
    static final String COL_TIME_GET_TIME_OF_LAST_WEATHER_SYNC_CALLED = "getTimeOfLastWeatherSyncCalled";// Timestamp of the last getTimeOfLastWeatherSync call made by the syncer. Long.
    static final String COL_TIME_GET_DELETED_LOCATIONS_CALLED = "getDeletedLocationsCalled";// Timestamp of the last getDeletedLocations call made by the syncer. Long.
    static final String COL_TIME_GET_LOCATIONS_UPDATED_CALLED = "getLocationsUpdatedCalled";// Timestamp of the last getLocationsUpdated call made by the syncer. Long.
    static final String COL_TIME_GET_REQUESTS_UPDATED_CALLED = "getRequestsUpdatedCalled";// Timestamp of the last getRequestsUpdated call made by the syncer. Long.
    static final String COL_TIME_COMPLETED_OUTBOUND_SYNC_CALLED = "completedOutboundSyncCalled";// The time of the successful completion of an outbound sync. Long.
    static final String COL_TIME_COMPLETED_INBOUND_SYNC_CALLED = "completedInboundSyncCalled";// The time of the successful completion of an inbound sync. Long.

    /**
     * Location table columns.
     */

    /**
     * The columns of the {@link #LOCATION_TABLE_NAME} to SELECT.
     */
    static final String[] LOCATION_TABLE_COLUMNS = new String[] {
            COL_ID,
            COL_LOCATION_UUID,
            COL_MODIFIED_TIME,
            COL_NAME,
            COL_LATITUDE,
            COL_LONGITUDE,
            COL_IS_PREMIUM,
            COL_IS_MARINE,
            COL_IS_AVIATION};
    /**
     * This is a separate unmodifiable copy of the column array, used for membership checks. Column
     * order is lost. Replacing an element of the array later does not change the set, and the set
     * cannot be changed through this reference.
     */
    static final Set<String> LOCATION_TABLE_COLUMNSET =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(LOCATION_TABLE_COLUMNS)));

    static final String[] DELETED_LOCATIONS_TABLE_COLUMNS = new String[] {
            COL_ID,
            COL_LOCATION_UUID,
            COL_MODIFIED_TIME};
    /**
     * This is an unmodifiable copy of the tombstone columns. Like the other column sets, it is
     * built once when the class loads.
     */
    static final Set<String> DELETED_LOCATIONS_TABLE_COLUMNSET =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(DELETED_LOCATIONS_TABLE_COLUMNS)));


    /**
     * Basic/Premium Forecast table columns.
     */

    /*
     * Remote forecast ID.
     */
    static final String COL_FORECAST_ID = "forecastId";

    /*
     * Temperature in degrees C (Celsius). Double.
     */
    static final String COL_TEMPERATURE_C = "temperatureC";

    /*
     * Barometric pressure in millibars (mb). Integer.
     */
    static final String COL_PRESSURE_MB = "pressureMb";

    /*
     * Wind speed in kph (kilometers per hour). Integer.
     */
    static final String COL_WINDSPEED_KPH = "windspeedKph";

    /*
     * Gust wind speed in kph (kilometers per hour). Integer.
     */
    static final String COL_GUST_SPEED_KPH = "gustSpeedKph";

    /*
     * Wind direction from true North (geographic bearing) in degrees.
     * The resulting value indicates where the wind is coming from.
     * Integer.
     */
    static final String COL_WIND_DIRECTION_GEOBEARING = "windDirGeoBearing";

    /*
     * Weather condition code. Integer.
     */
    static final String COL_CONDITION = "condition";

    /*
     * Weather condition intensity code (significance/severity). Integer.
     */
    static final String COL_INTENSITY = "intensity";

    /*
     * Type of precipitation.
     */
    static final String COL_PRECIP_TYPE = "precipType";

    /*
     * Percent chance that it will rain/snow/etc at this location during this period.
     */
    static final String COL_PRECIP_PERCENT_CHANCE = "precipChancePercent";

    /*
     * The precipation amount in mm (millimeters). Integer.
     */
    static final String COL_PRECIP_AMOUNT_MM = "precipAmountMm";

    /*
     * The minimum snowfall amount in mm (millimeters). Integer.
     */
    static final String COL_SNOWFALL_AMOUNT_MIN_MM = "snowfallAmountMinMm";

    /*
     * The maximum snowfall amount in mm (millimeters). Integer.
     */
    static final String COL_SNOWFALL_AMOUNT_MAX_MM = "snowfallAmountMaxMm";

    /*
     * Percentage of the sky that is obscured by clouds (0-100%). Integer.
     */
    static final String COL_CLOUD_COVER_PERCENT = "cloudCoverPercent";

    /*
     * Percentage of humidity, the amount of water vapor in the air (0-100%). Integer.
     */
    static final String COL_HUMIDITY_PERCENT = "humidityPercent";

    /**
     * The columns of the {@link #BASICPREM_FORECAST_RECORD_TABLE_NAME} to SELECT.
     */
    static final String[] BASICPREM_FORECAST_RECORD_TABLE_COLUMNS = new String[] {
            COL_ID,
            COL_FORECAST_ID,
            COL_REQ_UUID,
            COL_DETAIL_TIME,
            COL_TEMPERATURE_C,
            COL_PRESSURE_MB,
            COL_WINDSPEED_KPH,
            COL_GUST_SPEED_KPH,
            COL_WIND_DIRECTION_GEOBEARING,
            COL_CONDITION,
            COL_INTENSITY,
            COL_PRECIP_TYPE,
            COL_PRECIP_PERCENT_CHANCE,
            COL_PRECIP_AMOUNT_MM,
            COL_SNOWFALL_AMOUNT_MIN_MM,
            COL_SNOWFALL_AMOUNT_MAX_MM,
            COL_CLOUD_COVER_PERCENT,
            COL_HUMIDITY_PERCENT};
    /**
     * This is an unmodifiable copy of the basic/premium columns. Adding a column to the create
     * statement without also adding it to the array leaves it out of both this set and the SELECT
     * list.
     */
    static final Set<String> BASICPREM_FORECAST_RECORD_TABLE_COLUMNSET =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(BASICPREM_FORECAST_RECORD_TABLE_COLUMNS)));


    /**
     * Marine Forecast table columns.
     */

    /**
     * The visibility in meters.
     */
    static final String COL_VISIBILITY_METERS = "visibilityMeters";

    /**
     * The wind direction, which is the degree at which the wind is coming from (0-359).
     */
    static final String COL_WIND_DIRECTION_DEGREES = "windDirectionDegrees";

    static final String COL_OCEAN_CURRENT_DIRECTION_DEGREES = "oceanCurrentDirectionDegrees";

    static final String COL_OCEAN_CURRENT_SPEED_KPH = "oceanCurrentSpeedKph";

    static final String COL_WAVE_DIRECTION_DEGREES = "waveDirectionDegrees";

    static final String COL_WAVE_HEIGHT_MM = "waveHeightMm";

    static final String COL_WAVE_PERIOD_SECONDS = "wavePeriodSeconds";

    /**
     * The three alert flags are "boolean not null default 0", so a record inserted without them
     * reads as no alert. The marine measurement columns above them have no default and may be
     * NULL.
     */
    static final String COL_HIGH_WIND_ALERT = "highWindAlert";

    static final String COL_HIGH_WAVE_ALERT = "highWaveAlert";

    static final String COL_LIGHTNING_ALERT = "lightningAlert";

    /**
     * The columns of the {@link #MARINE_FORECAST_RECORD_TABLE_NAME} to SELECT.
     */
    static final String[] MARINE_FORECAST_RECORD_TABLE_COLUMNS = new String[] {
            COL_ID,
            COL_REQ_UUID,
            COL_DETAIL_TIME,
            COL_VISIBILITY_METERS,
            COL_WIND_DIRECTION_DEGREES,
            // Re-used common weather forecast fields
            COL_WINDSPEED_KPH,
            COL_GUST_SPEED_KPH,
            COL_OCEAN_CURRENT_DIRECTION_DEGREES,
            COL_OCEAN_CURRENT_SPEED_KPH,
            COL_WAVE_DIRECTION_DEGREES,
            COL_WAVE_HEIGHT_MM,
            COL_WAVE_PERIOD_SECONDS,
            COL_HIGH_WIND_ALERT,
            COL_HIGH_WAVE_ALERT,
            COL_LIGHTNING_ALERT};
    /**
     * This is an unmodifiable copy of the marine columns. It includes the shared wind speed and
     * gust names.
     */
    static final Set<String> MARINE_FORECAST_RECORD_TABLE_COLUMNSET =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(MARINE_FORECAST_RECORD_TABLE_COLUMNS)));


    /**
     * Forecast metadata table columns used for Basic/Premium and Marine forecasts.
     */

    /*
     * Status of a forecast request. Integer.
     */
    static final String COL_REQ_STATUS = "reqStatus";

    /*
     * Whether the forecast has been read. Boolean.
     */
    static final String COL_READ_STATUS = "readStatus";

    /*
     * Whether or not alerts are shown for a forecast. Boolean.
     */
    static final String COL_SHOW_ALERT = "showAlert";

    /*
     * Timezone offset in minutes from UTC (GMT).
     */
    static final String COL_TZ_OFFSET_MINUTES = "tzOffsetMinutes";

    /*
     * Secondary timezone offset in minutes from UTC (GMT).
     */
    static final String COL_TZ_OFFSET2_MINUTES = "tzOffset2Minutes";

    /*
     * Start time of the secondary timezone offset.
     */
    static final String COL_TZ_OFFSET2_START_TIME = "tzOffset2StartTime";

    /**
     * The columns of the {@link #WEATHER_REQUEST_TABLE_NAME} to SELECT.
     */
    static final String[] WEATHER_REQUEST_TABLE_COLUMNS = new String[] {
            COL_ID,
            COL_LOCATION_UUID,
            COL_REQ_UUID,
            COL_FORECAST_TYPE,
            COL_REQ_STATUS,
            COL_READ_STATUS,
            COL_SHOW_ALERT,
            COL_ISSUED_TIME,
            COL_MODIFIED_TIME,
            COL_PROVIDER,
            COL_LATITUDE,
            COL_LONGITUDE,
            COL_TZ_OFFSET_MINUTES,
            COL_TZ_OFFSET2_MINUTES,
            COL_TZ_OFFSET2_START_TIME};
    /**
     * This is an unmodifiable copy of the request columns.
     */
    static final Set<String> WEATHER_REQUEST_TABLE_COLUMNSET =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(WEATHER_REQUEST_TABLE_COLUMNS)));

    /**
     * Columns used for the remote sync table.
     */

    /**
     * InReach IMEI. Integer.
     */
    static final String COL_INREACH_IMEI = "imei";

    /**
     * InReach firmware version major. Integer.
     */
    static final String COL_INREACH_VERSION_MAJOR = "versionMajor";

    /**
     * InReach firmware version minor. Integer.
     */
    static final String COL_INREACH_VERSION_MINOR = "versionMinor";

    /**
     * InReach firmware version subminor. Integer.
     */
    static final String COL_INREACH_VERSION_SUBMINOR = "versionSubminor";

    /**
     * Sync time. Integer.
     */
    static final String COL_SYNC_TIME = "syncTime";

    /**
     * This array is private, unlike the other column arrays, so outside this class only the set
     * below is visible. It lists the same columns as the sync create statement.
     */
    private static final String WEATHER_SYNC_TABLE_COLUMNS[] = new String[] {
            COL_ID,
            COL_CREATED_TIME,
            COL_INREACH_IMEI,
            COL_INREACH_VERSION_MAJOR,
            COL_INREACH_VERSION_MINOR,
            COL_INREACH_VERSION_SUBMINOR,
            COL_SYNC_TIME,
            COL_TIME_GET_TIME_OF_LAST_WEATHER_SYNC_CALLED,
            COL_TIME_GET_DELETED_LOCATIONS_CALLED,
            COL_TIME_GET_LOCATIONS_UPDATED_CALLED,
            COL_TIME_GET_REQUESTS_UPDATED_CALLED,
            COL_TIME_COMPLETED_OUTBOUND_SYNC_CALLED,
            COL_TIME_COMPLETED_INBOUND_SYNC_CALLED};
    /**
     * This is an unmodifiable copy of the sync columns. It carries no order, so it cannot stand in
     * for a SELECT projection.
     */
    static final Set<String> WEATHER_SYNC_TABLE_COLUMNSET =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(WEATHER_SYNC_TABLE_COLUMNS)));

    /**
     * Database table creation string for WeatherSync.
     */
    private static final String WEATHER_SYNC_TABLE_CREATE = "create table " + SYNC_TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement, "
            + COL_CREATED_TIME + " integer not null,"
            + COL_INREACH_IMEI + " integer not null default 0,"
            + COL_INREACH_VERSION_MAJOR + " integer not null default 0,"
            + COL_INREACH_VERSION_MINOR + " integer not null default 0,"
            + COL_INREACH_VERSION_SUBMINOR + " integer not null default 0,"
            + COL_SYNC_TIME + " integer,"
            + COL_TIME_GET_TIME_OF_LAST_WEATHER_SYNC_CALLED + " integer,"
            + COL_TIME_GET_DELETED_LOCATIONS_CALLED + " integer,"
            + COL_TIME_GET_LOCATIONS_UPDATED_CALLED + " integer,"
            + COL_TIME_GET_REQUESTS_UPDATED_CALLED + " integer,"
            + COL_TIME_COMPLETED_OUTBOUND_SYNC_CALLED + " integer,"
            + COL_TIME_COMPLETED_INBOUND_SYNC_CALLED + " integer);";

    /**
     * Location uuid and name are text not null. The schema has no unique constraint on
     * locationUuid, so duplicate uuids are not rejected here.
     */
    private static final String LOCATION_TABLE_CREATE = "create table " + LOCATION_TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement, "
            + COL_LOCATION_UUID + " text not null,"
            + COL_IS_PREMIUM + " boolean not null default 0,"
            + COL_IS_MARINE + " boolean not null default 0,"
            + COL_IS_AVIATION + " boolean not null default 0,"
            + COL_LATITUDE + " real not null default 0,"
            + COL_LONGITUDE + " real not null default 0,"
            + COL_MODIFIED_TIME + " integer not null default 0,"
            + COL_NAME + " text not null"
            + ");";

    /**
     * Tombstones hold only the uuid and a time. As with the location table, nothing in the schema
     * stops the same uuid from appearing twice.
     */
    private static final String DELETED_LOCATIONS_TABLE_CREATE =
            "create table " + DELETED_LOCATIONS_TABLE_NAME + "("
                    + COL_ID + " integer primary key autoincrement, "
                    + COL_LOCATION_UUID + " text not null,"
                    + COL_MODIFIED_TIME + " integer not null default 0"
                    + ");";

    /**
     * The condition column defaults to -2147483648, which is Integer.MIN_VALUE, so a default read
     * back with Cursor.getInt still fits a Java int. Wind bearing defaults to -1. The measured
     * values below have no default and may be NULL, so check Cursor.isNull before reading them as
     * numbers.
     */
    private static final String BASICPREM_FORECAST_RECORD_TABLE_CREATE =
            "create table " + BASICPREM_FORECAST_RECORD_TABLE_NAME + "("
                    + COL_ID + " integer primary key autoincrement, "
                    + COL_FORECAST_ID + " integer not null default 0,"
                    + COL_REQ_UUID + " text not null,"
                    + COL_DETAIL_TIME + " integer not null default 0,"

                    + COL_TEMPERATURE_C + " real,"
                    + COL_PRESSURE_MB + " integer,"
                    + COL_WINDSPEED_KPH + " integer,"
                    + COL_GUST_SPEED_KPH + " integer,"
                    + COL_WIND_DIRECTION_GEOBEARING + " integer not null default -1,"

                    + COL_CONDITION + " integer not null default -2147483648,"
                    + COL_INTENSITY + " integer not null default 0,"
                    + COL_PRECIP_TYPE + " integer not null default 0,"

                    + COL_PRECIP_PERCENT_CHANCE + " integer,"
                    + COL_PRECIP_AMOUNT_MM + " integer,"
                    + COL_SNOWFALL_AMOUNT_MIN_MM + " integer,"
                    + COL_SNOWFALL_AMOUNT_MAX_MM + " integer,"
                    + COL_CLOUD_COVER_PERCENT + " integer,"
                    + COL_HUMIDITY_PERCENT + " integer"
                    + ");";

    /**
     * This table has no forecastId column, unlike the basic/premium one. Rows link to their
     * request only through requestUuid.
     */
    private static final String MARINE_FORECAST_RECORD_TABLE_CREATE =
            "create table " + MARINE_FORECAST_RECORD_TABLE_NAME + "("
                    + COL_ID + " integer primary key autoincrement, "
                    + COL_REQ_UUID + " text not null,"
                    + COL_DETAIL_TIME + " integer not null default 0,"
                    + COL_VISIBILITY_METERS + " integer,"
                    + COL_WIND_DIRECTION_DEGREES + " integer,"

                    // Re-used common weather forecast fields
                    + COL_WINDSPEED_KPH + " integer,"
                    + COL_GUST_SPEED_KPH + " integer,"
                    + COL_OCEAN_CURRENT_DIRECTION_DEGREES + " integer,"
                    + COL_OCEAN_CURRENT_SPEED_KPH + " integer,"
                    + COL_WAVE_DIRECTION_DEGREES + " integer,"
                    + COL_WAVE_HEIGHT_MM + " integer,"
                    + COL_WAVE_PERIOD_SECONDS + " integer,"
                    + COL_HIGH_WIND_ALERT + " boolean not null default 0,"
                    + COL_HIGH_WAVE_ALERT + " boolean not null default 0,"
                    + COL_LIGHTNING_ALERT + " boolean not null default 0"
                    + ");";

    /**
     * forecastType defaults to -2 and provider to 0 when an insert leaves them out. The three
     * timezone columns may be NULL.
     */
    private static final String WEATHER_REQUEST_TABLE_CREATE = "create table " + WEATHER_REQUEST_TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement, "
            + COL_LOCATION_UUID + " text not null,"
            + COL_REQ_UUID + " text not null,"
            + COL_FORECAST_TYPE + " integer not null default -2,"
            + COL_REQ_STATUS + " integer not null default 0,"
            + COL_READ_STATUS + " boolean not null default 0,"
            + COL_SHOW_ALERT + " boolean not null default 0,"
            + COL_ISSUED_TIME + " integer not null default 0,"
            + COL_MODIFIED_TIME + " integer not null default 0,"
            + COL_PROVIDER + " integer not null default 0,"
            + COL_LATITUDE + " real not null default 0,"
            + COL_LONGITUDE + " real not null default 0,"
            + COL_TZ_OFFSET_MINUTES + " integer,"
            + COL_TZ_OFFSET2_MINUTES + " integer,"
            + COL_TZ_OFFSET2_START_TIME + " integer"
            + ");";

    /**
     * The {@link #LOCATION_TABLE_NAME} database table schema definition.
     * @param db The database in which the table is created
     */
    public static void createLocationTable(SQLiteDatabase db) {
        // The statement is a plain "create table", so calling this on a database that already has
        // the table makes execSQL throw an SQLException. The same holds for every create method
        // here.
        db.execSQL(LOCATION_TABLE_CREATE);
    }

    /**
     * Upgrade the {@link #LOCATION_TABLE_NAME} database table schema.
     * @param db The database table that WILL be upgraded
     * @param oldversion The version of the current database
     * @param newVersion The version to upgrade to
     */
    public static void upgradeLocationTable(SQLiteDatabase db, int oldversion, int newVersion) {
        // Upgrades drop the table and create it again, so every row is lost. The old and new
        // version numbers are passed to the log call only; nothing else reads them.
        timber.log.Timber.w("Upgrading database version %d to %d, which will destroy all data", oldversion, newVersion);
        // Dropping comes first because the create statement has no "if not exists" and would throw
        // while the old table still exists. The IF EXISTS lets the drop pass on a database that
        // never had this table.
        db.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE_NAME);
        createLocationTable(db);
    }

    /**
     * The {@link #DELETED_LOCATIONS_TABLE_NAME} database table schema definition.
     * @param db The database in which the table is created
     */
    public static void createDeletedLocationsTable(SQLiteDatabase db) {
        db.execSQL(DELETED_LOCATIONS_TABLE_CREATE);
    }

    /**
     * Upgrade the {@link #DELETED_LOCATIONS_TABLE_NAME} database table schema.
     * @param db The database table that WILL be upgraded
     * @param oldversion The version of the current database
     * @param newVersion The version to upgrade to
     */
    public static void upgradeDeletedLocationsTable(SQLiteDatabase db, int oldversion, int newVersion) {
        timber.log.Timber.w("Upgrading database version %d to %d, which will destroy all data", oldversion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + DELETED_LOCATIONS_TABLE_NAME);
        createDeletedLocationsTable(db);
    }

    /**
     * The {@link #WEATHER_REQUEST_TABLE_NAME} database table schema definition.
     * @param db The database in which the table is created
     */
    public static void createWeatherRequestTable(SQLiteDatabase db) {
        db.execSQL(WEATHER_REQUEST_TABLE_CREATE);
    }

    /**
     * Upgrade the {@link #WEATHER_REQUEST_TABLE_NAME} database table schema.
     * @param db The database table that WILL be upgraded
     * @param oldversion The version of the current database
     * @param newVersion The version to upgrade to
     */
    public static void upgradeWeatherRequestTable(SQLiteDatabase db, int oldversion, int newVersion) {
        timber.log.Timber.w("Upgrading database version %d to %d, which will destroy all data", oldversion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + WEATHER_REQUEST_TABLE_NAME);
        createWeatherRequestTable(db);
    }

    /**
     * The {@link #BASICPREM_FORECAST_RECORD_TABLE_NAME} database table schema definition.
     * @param db The database in which the table is created
     */
    public static void createBasicPremForecastRecordTable(SQLiteDatabase db) {
        db.execSQL(BASICPREM_FORECAST_RECORD_TABLE_CREATE);
    }

    /**
     * Upgrade the {@link #BASICPREM_FORECAST_RECORD_TABLE_NAME} database table schema.
     * Versions before 4 also have their old forecastRecord table dropped.
     * @param db The database table that WILL be upgraded
     * @param oldversion The version of the current database
     * @param newVersion The version to upgrade to
     */
    public static void upgradeBasicPremForecastRecordTable(SQLiteDatabase db, int oldversion, int newVersion) {
        timber.log.Timber.w("Upgrading database version %d to %d, which will destroy all data", oldversion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + BASICPREM_FORECAST_RECORD_TABLE_NAME);
        // Databases older than version 4 may still hold a legacy table named forecastRecord, which
        // nothing else here creates or reads. Dropping it with IF EXISTS does not fail when it is
        // absent.
        if(oldversion < 4) {
            db.execSQL("DROP TABLE IF EXISTS forecastRecord");
        }
        // Runs for every old version, after both drops, so the table always comes back empty with
        // the current columns.
        createBasicPremForecastRecordTable(db);

    }

    /**
     * The {@link #MARINE_FORECAST_RECORD_TABLE_NAME} database table schema definition.
     * @param db The database in which the table is created
     */
    public static void createMarineForecastRecordTable(SQLiteDatabase db) {
        db.execSQL(MARINE_FORECAST_RECORD_TABLE_CREATE);
    }

    /**
     * Upgrade the {@link #MARINE_FORECAST_RECORD_TABLE_NAME} database table schema.
     * @param db The database table that WILL be upgraded
     * @param oldversion The version of the current database
     * @param newVersion The version to upgrade to
     */
    public static void upgradeMarineForecastRecordTable(SQLiteDatabase db, int oldversion, int newVersion) {
        timber.log.Timber.w("Upgrading database version %d to %d, which will destroy all data", oldversion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + MARINE_FORECAST_RECORD_TABLE_NAME);
        createMarineForecastRecordTable(db);

    }

    /**
     * The {@link #SYNC_TABLE_NAME} database table schema definition.
     * @param db The database in which the table is created
     */
    public static void createWeatherSyncTable(SQLiteDatabase db) {
        db.execSQL(WEATHER_SYNC_TABLE_CREATE);
    }

    /**
     * Upgrade the {@link #SYNC_TABLE_NAME} database table schema.
     * @param db The database table that WILL be upgraded
     * @param oldversion The version of the current database
     * @param newVersion The version to upgrade to
     */
    public static void upgradeWeatherSyncTable(SQLiteDatabase db, int oldversion, int newVersion) {
        timber.log.Timber.w("Upgrading database version %d to %d, which will destroy all data", oldversion, newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + SYNC_TABLE_NAME);
        createWeatherSyncTable(db);
    }

}
