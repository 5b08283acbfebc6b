/*
 * Holds the table and column names and the SQL for the three device tables, plus the create and
 * upgrade steps the helper runs for each. Each upgrade method logs a warning, drops its table if
 * present and calls the matching create method. The version numbers only feed the log message, so
 * every upgrade empties the table. Names and column arrays are package-visible so the store
 * queries and inserts with the same names. Each table has an autoincrement _id plus uniqueness
 * rules that turn replace-on-conflict inserts into overwrites.
 */
package com.zendevan.datacore.devices;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public abstract class DeviceSchema {
  /**
   * Autoincrement key in every table; it is left out of all three column arrays, so queries using
   * them do not return it.
   */
  static final String COL_ID = "_id";
  static final String COL_IMEI = "imei";
  static final String COL_MAJOR_FIRMWARE_VERSION = "major_firmware_version";
  static final String COL_MINOR_FIRMWARE_VERSION = "minor_firmware_version";
  static final String COL_FIRMWARE_WATERMARK = "firmware_watermark";
  static final String COL_MODEL = "model";
  static final String COL_SUBSCRIBER_TYPE = "subscriber_type";
  static final String COL_ACTIVATION_STATE = "activation_state";
  static final String COL_DEFAULT_TRACKING_INTERVAL = "default_tracking_interval";
  static final String COL_HAS_NAVIGATION_FEATURES = "has_navigation_features";

  static final String COL_IS_BUNDLE_TRACKING_ENABLED = "is_bundle_tracking_enabled";
  static final String COL_IS_TEAM_TRACKING_ENABLED = "is_team_tracking_enabled";
  static final String COL_SUPPORTS_WEATHER = "supports_weather";
  static final String COL_SUPPORTS_ENCRYPTED_MESSAGING = "supports_encrypted_messaging";
  static final String COL_SUPPORTS_ADDRESS_CODES_IN_APP = "supports_address_codes_in_app";
  static final String COL_SUPPORTS_MESSAGE_CHECKS = "supports_message_checks";
  static final String COL_SUPPORTS_TRACK_DETAILS = "supports_track_details";
  static final String COL_SUPPORTS_BLUETOOTH_FIRMWARE_UPDATES = "supports_bluetooth_firmware_updates";
  static final String COL_SUPPORTS_ADDRESS_SIZE_REQUEST = "supports_address_size_request";
  static final String COL_SUPPORTS_CLIENT_MESSAGE_CODES = "supports_client_message_codes";
  static final String COL_SUPPORTS_MESSAGE_BODY_SIZE_REQUEST = "supports_message_body_size_request";
  static final String COL_SUPPORTS_SENDING_PRESETS_CHECKINS_VIA_BLUETOOTH = "supports_sending_presets_checkins_via_bluetooth";
  static final String COL_WIRELESS_ADDRESS = "wireless_address";
  static final String COL_TRACKING_INTERVAL_SECONDS = "interval_seconds";

  static final String WIRELESS_IDENTITY_TABLE_NAME = "wireless_identity";
  static final String DEVICE_CONFIGURATION_TABLE_NAME = "device_configuration";
  static final String INREACH_1_5_TRACKING_INTERVALS_TABLE_NAME = "inReach15_tracking_intervals";

  /**
   * Projection used when listing wireless identities; readers look columns up by name, so the
   * order here does not matter to them.
   */
  static final String[] WIRELESS_IDENTITY_TABLE_COLUMNS = {COL_IMEI, COL_WIRELESS_ADDRESS};
  /**
   * Built once from the array above when the class loads; the unmodifiable wrapper makes add or
   * remove calls throw.
   */
  static final Set<String> WIRELESS_IDENTITY_TABLE_COLUMNSET = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(WIRELESS_IDENTITY_TABLE_COLUMNS)));

  /**
   * Projection for reading a configuration; every name here must exist in the create statement
   * below or the query fails.
   */
  static final String[] DEVICE_CONFIGURATION_TABLE_COLUMNS = {COL_IMEI, COL_MAJOR_FIRMWARE_VERSION, COL_MINOR_FIRMWARE_VERSION, COL_FIRMWARE_WATERMARK, COL_MODEL, COL_SUBSCRIBER_TYPE,
      COL_ACTIVATION_STATE, COL_DEFAULT_TRACKING_INTERVAL, COL_HAS_NAVIGATION_FEATURES, COL_IS_BUNDLE_TRACKING_ENABLED, COL_IS_TEAM_TRACKING_ENABLED, COL_SUPPORTS_WEATHER,
      COL_SUPPORTS_ENCRYPTED_MESSAGING, COL_SUPPORTS_ADDRESS_CODES_IN_APP, COL_SUPPORTS_MESSAGE_CHECKS, COL_SUPPORTS_TRACK_DETAILS, COL_SUPPORTS_BLUETOOTH_FIRMWARE_UPDATES,
      COL_SUPPORTS_ADDRESS_SIZE_REQUEST, COL_SUPPORTS_CLIENT_MESSAGE_CODES, COL_SUPPORTS_MESSAGE_BODY_SIZE_REQUEST, COL_SUPPORTS_SENDING_PRESETS_CHECKINS_VIA_BLUETOOTH};

  /**
   * Lists imei and interval, though the store asks only for the interval column when reading.
   */
  static final String[] INREACH_1_5_TRACKING_INTERVALS_TABLE_COLUMNS = {COL_IMEI, COL_TRACKING_INTERVAL_SECONDS,};

  /**
   * One row per imei, enforced by unique(imei). Every flag and number defaults to 0 except
   * activation_state, which defaults to -1; booleans are stored as 0 or 1 integers.
   */
  private static final String DEVICE_CONFIGURATION_TABLE_CREATE = "create table " + DEVICE_CONFIGURATION_TABLE_NAME + "(" + COL_ID + " integer primary key autoincrement, " + COL_IMEI
      + " integer not null," + COL_MAJOR_FIRMWARE_VERSION + " integer not null default 0," + COL_MINOR_FIRMWARE_VERSION + " integer not null default 0," + COL_FIRMWARE_WATERMARK
      + " integer not null default 0," + COL_MODEL + " integer not null default 0," + COL_SUBSCRIBER_TYPE + " integer not null default 0," + COL_ACTIVATION_STATE
      + " integer not null default -1," + COL_DEFAULT_TRACKING_INTERVAL + " integer not null default 0," + COL_HAS_NAVIGATION_FEATURES + " integer not null default 0,"
      + COL_IS_BUNDLE_TRACKING_ENABLED + " integer not null default 0," + COL_IS_TEAM_TRACKING_ENABLED + " integer not null default 0," + COL_SUPPORTS_WEATHER
      + " integer not null default 0," + COL_SUPPORTS_ENCRYPTED_MESSAGING + " integer not null default 0," + COL_SUPPORTS_ADDRESS_CODES_IN_APP + " integer not null default 0,"
      + COL_SUPPORTS_MESSAGE_CHECKS + " integer not null default 0," + COL_SUPPORTS_TRACK_DETAILS + " integer not null default 0," + COL_SUPPORTS_BLUETOOTH_FIRMWARE_UPDATES
      + " integer not null default 0," + COL_SUPPORTS_ADDRESS_SIZE_REQUEST + " integer not null default 0," + COL_SUPPORTS_CLIENT_MESSAGE_CODES + " integer not null default 0,"
      + COL_SUPPORTS_MESSAGE_BODY_SIZE_REQUEST + " integer not null default 0," + COL_SUPPORTS_SENDING_PRESETS_CHECKINS_VIA_BLUETOOTH + " integer not null default 0," + "unique(" + COL_IMEI
      + "));";

  /**
   * A device may have several intervals, but each (imei, interval_seconds) pair may appear only
   * once.
   */
  private static final String INREACH_1_5_TRACKING_INTERVALS_TABLE_CREATE = "create table " + INREACH_1_5_TRACKING_INTERVALS_TABLE_NAME + "(" + COL_ID + " integer primary key autoincrement, "
      + COL_IMEI + " integer not null," + COL_TRACKING_INTERVAL_SECONDS + " integer not null," + "unique(" + COL_IMEI + ", " + COL_TRACKING_INTERVAL_SECONDS + "));";

  /**
   * Uniqueness is on wireless_address alone, so one address maps to at most one imei while one
   * imei may have several addresses.
   */
  private static final String WIRELESS_IDENTITY_TABLE_CREATE = "create table " + WIRELESS_IDENTITY_TABLE_NAME + "(" + COL_ID + " integer primary key autoincrement, " + COL_IMEI
      + " integer not null," + COL_WIRELESS_ADDRESS + " text not null," + "unique(" + COL_WIRELESS_ADDRESS + "));";

  /**
   * Runs the create statement; execSQL throws if the table already exists, since the SQL has no IF
   * NOT EXISTS.
   */
  public static void createDeviceConfigurationTable(final SQLiteDatabase database) {
    database.execSQL(DEVICE_CONFIGURATION_TABLE_CREATE);
  }

  /**
   * oldVersion and newVersion are only logged; whatever the versions, the table is dropped and
   * rebuilt with the current definition.
   */
  public static void upgradeDeviceConfigurationTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    Timber.w("Upgrading database version %d to %d, which will destroy all data", oldVersion, newVersion);
    // IF EXISTS keeps this from failing when an older database never had the table.
    db.execSQL("DROP TABLE IF EXISTS " + DEVICE_CONFIGURATION_TABLE_NAME);
    createDeviceConfigurationTable(db);
  }

  public static void createInReach15TrackingIntervalsTable(final SQLiteDatabase database) {
    database.execSQL(INREACH_1_5_TRACKING_INTERVALS_TABLE_CREATE);
  }

  /**
   * Same drop-and-recreate steps as the configuration table, so stored intervals are lost on
   * upgrade.
   */
  public static void upgradeInReach15TrackingIntervalsTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    Timber.w("Upgrading database version %d to %d, which will destroy all data", oldVersion, newVersion);
    db.execSQL("DROP TABLE IF EXISTS " + INREACH_1_5_TRACKING_INTERVALS_TABLE_NAME);
    createInReach15TrackingIntervalsTable(db);
  }

  public static void createWirelessIdentityTable(final SQLiteDatabase database) {
    database.execSQL(WIRELESS_IDENTITY_TABLE_CREATE);
  }

  /**
   * Drops saved address-to-imei pairings as well, so they must be saved again after an upgrade.
   */
  public static void upgradeWirelessIdentityTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    Timber.w("Upgrading database version %d to %d, which will destroy all data", oldVersion, newVersion);
    db.execSQL("DROP TABLE IF EXISTS " + WIRELESS_IDENTITY_TABLE_NAME);
    createWirelessIdentityTable(db);
  }

}
