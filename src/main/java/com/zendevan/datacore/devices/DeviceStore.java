/*
 * Reads and writes device configurations and wireless identities in the database opened through
 * DeviceDatabaseHelper, using the names DeviceSchema defines. A configuration spans two tables:
 * one row of numbers and flags per imei, plus any number of tracking-interval rows keyed by the
 * same imei. Saving rewrites both inside one transaction, and loading joins them back through a
 * builder. Wireless identities are stored and listed separately as address and imei pairs.
 */
package com.zendevan.datacore.devices;

import static com.zendevan.datacore.devices.DeviceSchema.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendevan.device.DeviceConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceStore {

  private final DeviceDatabaseHelper databaseHelper;

  public DeviceStore(final Context context) {
    this.databaseHelper = new DeviceDatabaseHelper(context);
  }

  /**
   * Returns null when no configuration row exists for the imei; otherwise the built configuration
   * with its intervals sorted ascending, or an empty list when none are stored.
   */
  public DeviceConfiguration getDeviceConfiguration(final long imei) {
    final SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
    final AbstractDeviceConfiguration.DeviceConfigurationBuilder builder = AbstractDeviceConfiguration.newBuilder();
    Cursor cursor = null;
    Cursor trackingIntervalsCursor = null;
    try {
      cursor = db.query(DEVICE_CONFIGURATION_TABLE_NAME, DEVICE_CONFIGURATION_TABLE_COLUMNS, COL_IMEI + " = ?", new String[]{Long.toString(imei)}, null, null,
          null);

      // The builder is filled from the configuration row first; interval rows are queried only
      // once that row is known to exist.
      if (!populateConfiguration(cursor, builder)) {
        return null;
      }

      trackingIntervalsCursor = db.query(INREACH_1_5_TRACKING_INTERVALS_TABLE_NAME, new String[]{COL_TRACKING_INTERVAL_SECONDS}, COL_IMEI + " = ?",
          new String[]{Long.toString(imei)}, null, null, COL_TRACKING_INTERVAL_SECONDS + " ASC");

      final List<Integer> intervals = new ArrayList<Integer>();

      // Without the tracking intervals no configuration is returned
      if (trackingIntervalsCursor == null) {
        return null;
      }

      while (trackingIntervalsCursor.moveToNext()) {
        intervals.add(trackingIntervalsCursor.getInt(0));
      }

      builder.setInReach15TrackingIntervals(Collections.unmodifiableList(intervals));

      return builder.build();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (trackingIntervalsCursor != null) {
        trackingIntervalsCursor.close();
      }
    }
  }

  /**
   * Copies the cursor's first row into the builder and returns true, or returns false with the
   * builder untouched when the cursor is null or empty. Columns are found by name, so a projection
   * missing any of them makes getColumnIndexOrThrow throw. Flags are true for any non-zero
   * integer, so a stored 1 gives true and 0 gives false.
   */
  public final boolean populateConfiguration(final Cursor cursor, final AbstractDeviceConfiguration.DeviceConfigurationBuilder builder) {
    if (cursor == null || !cursor.moveToFirst()) {
      return false;
    }

    final int model = cursor.getInt(cursor.getColumnIndexOrThrow(COL_MODEL));
    final int subscriberType = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUBSCRIBER_TYPE));
    final int activationState = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ACTIVATION_STATE));

    builder.setImei(cursor.getLong(cursor.getColumnIndexOrThrow(COL_IMEI))).setMajorFirmwareVersion(cursor.getInt(cursor.getColumnIndexOrThrow(COL_MAJOR_FIRMWARE_VERSION)))
        .setMinorFirmwareVersion(cursor.getInt(cursor.getColumnIndexOrThrow(COL_MINOR_FIRMWARE_VERSION)))
        .setFirmwareWatermark(cursor.getInt(cursor.getColumnIndexOrThrow(COL_FIRMWARE_WATERMARK)))
        .setModel(model)
        .setSubscriberType(subscriberType)
        .setActivationState(activationState)
        .setDefaultTrackingInterval(cursor.getInt(cursor.getColumnIndexOrThrow(COL_DEFAULT_TRACKING_INTERVAL)))
        .setHasNavigationFeatures(cursor.getInt(cursor.getColumnIndexOrThrow(COL_HAS_NAVIGATION_FEATURES)) != 0)
        .setBundleTrackingEnabled(cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_BUNDLE_TRACKING_ENABLED)) != 0)
        .setTeamTrackingEnabled(cursor.getInt(cursor.getColumnIndexOrThrow(COL_IS_TEAM_TRACKING_ENABLED)) != 0)
        .setSupportsWeather(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_WEATHER)) != 0)
        .setSupportsEncryptedMessaging(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_ENCRYPTED_MESSAGING)) != 0)
        .setSupportsAddressCodesInApp(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_ADDRESS_CODES_IN_APP)) != 0)
        .setSupportsMessageChecks(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_MESSAGE_CHECKS)) != 0)
        .setSupportsTrackDetails(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_TRACK_DETAILS)) != 0)
        .setSupportsBluetoothFirmwareUpdates(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_BLUETOOTH_FIRMWARE_UPDATES)) != 0)
        .setSupportsAddressSizeRequest(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_ADDRESS_SIZE_REQUEST)) != 0)
        .setSupportsClientMessageCodes(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_CLIENT_MESSAGE_CODES)) != 0)
        .setSupportsMessageBodySizeRequest(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_MESSAGE_BODY_SIZE_REQUEST)) != 0)
        .setSupportsSendingPresetsCheckinsViaBluetooth(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SUPPORTS_SENDING_PRESETS_CHECKINS_VIA_BLUETOOTH)) != 0);

    return true;
  }

  /**
   * Lists every stored address and imei pair in the order SQLite returns them; the result is
   * empty, not null, when there are no rows or the cursor is null.
   */
  public List<WirelessIdentity> getWirelessIdentities() {
    final SQLiteDatabase database = databaseHelper.getReadableDatabase();
    final Cursor cursor = database.query(WIRELESS_IDENTITY_TABLE_NAME, WIRELESS_IDENTITY_TABLE_COLUMNS, null, null, null, null, null);

    List<WirelessIdentity> rows;
    try {
      if (cursor != null) {
        rows = new ArrayList<WirelessIdentity>(cursor.getCount());

        if (cursor.moveToFirst()) {
          do {
            rows.add(readWirelessIdentity(cursor));
          } while (cursor.moveToNext());
        }
      } else {
        rows = Collections.emptyList();
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return rows;
  }

  /**
   * Reads one pair from the cursor's current row without moving it; a NULL imei becomes a null
   * Long rather than being read as a number.
   */
  public final WirelessIdentity readWirelessIdentity(final Cursor cursor) {
    final int idxImei = cursor.getColumnIndexOrThrow(COL_IMEI);
    return WirelessIdentity.of(cursor.getString(cursor.getColumnIndexOrThrow(COL_WIRELESS_ADDRESS)), cursor.isNull(idxImei) ? null : cursor.getLong(idxImei));
  }

  /**
   * Replaces everything stored for the configuration's imei: interval rows are deleted and
   * reinserted, then the configuration row is inserted with replace-on-conflict. If any step
   * throws, setTransactionSuccessful is skipped and endTransaction rolls every change back.
   */
  public void saveDeviceConfiguration(final DeviceConfiguration configuration) {
    final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
    try {
      db.beginTransaction();

      // Reused for every interval row: imei is set once and interval_seconds is overwritten on
      // each pass.
      ContentValues trackingIntervalRowValues = new ContentValues(2);
      trackingIntervalRowValues.put(COL_IMEI, configuration.imei());

      // Clearing old intervals first keeps removed ones from lingering; saving [60, 300] over a
      // stored [60, 600] leaves exactly 60 and 300.
      db.delete(INREACH_1_5_TRACKING_INTERVALS_TABLE_NAME, COL_IMEI + " = ?", new String[]{Long.toString(configuration.imei())});

      for (final Integer interval : configuration.inReach15TrackingIntervals()) {
        // Null entries are skipped; a repeated interval hits the (imei, interval_seconds) unique
        // rule, which insert reports by returning -1 instead of throwing, so one row remains.
        if (interval != null) {
          trackingIntervalRowValues.put(COL_TRACKING_INTERVAL_SECONDS, interval);
          db.insert(INREACH_1_5_TRACKING_INTERVALS_TABLE_NAME, null, trackingIntervalRowValues);
        }
      }

      ContentValues values = new ContentValues(15);

      values.put(COL_IMEI, configuration.imei());
      values.put(COL_MAJOR_FIRMWARE_VERSION, configuration.majorFirmwareVersion());
      values.put(COL_MINOR_FIRMWARE_VERSION, configuration.minorFirmwareVersion());
      values.put(COL_FIRMWARE_WATERMARK, configuration.firmwareWatermark());
      values.put(COL_MODEL, configuration.model());
      values.put(COL_SUBSCRIBER_TYPE, configuration.subscriberType());
      values.put(COL_ACTIVATION_STATE, configuration.activationState());
      values.put(COL_DEFAULT_TRACKING_INTERVAL, configuration.defaultTrackingInterval());
      // Booleans are put as Booleans, which SQLite stores as 1 or 0 and populateConfiguration
      // reads back with != 0.
      values.put(COL_HAS_NAVIGATION_FEATURES, configuration.hasNavigationFeatures());

      values.put(COL_IS_BUNDLE_TRACKING_ENABLED, configuration.isBundleTrackingEnabled());
      values.put(COL_IS_TEAM_TRACKING_ENABLED, configuration.isTeamTrackingEnabled());
      values.put(COL_SUPPORTS_WEATHER, configuration.supportsWeather());
      values.put(COL_SUPPORTS_ENCRYPTED_MESSAGING, configuration.supportsEncryptedMessaging());
      values.put(COL_SUPPORTS_ADDRESS_CODES_IN_APP, configuration.supportsAddressCodesInApp());
      values.put(COL_SUPPORTS_MESSAGE_CHECKS, configuration.supportsMessageChecks());
      values.put(COL_SUPPORTS_TRACK_DETAILS, configuration.supportsTrackDetails());
      values.put(COL_SUPPORTS_BLUETOOTH_FIRMWARE_UPDATES, configuration.supportsBluetoothFirmwareUpdates());
      values.put(COL_SUPPORTS_ADDRESS_SIZE_REQUEST, configuration.supportsAddressSizeRequest());
      values.put(COL_SUPPORTS_CLIENT_MESSAGE_CODES, configuration.supportsClientMessageCodes());
      values.put(COL_SUPPORTS_MESSAGE_BODY_SIZE_REQUEST, configuration.supportsMessageBodySizeRequest());
      values.put(COL_SUPPORTS_SENDING_PRESETS_CHECKINS_VIA_BLUETOOTH, configuration.supportsSendingPresetsCheckinsViaBluetooth());

      // Under unique(imei) this overwrites an existing row, and the new row gets a fresh _id,
      // since REPLACE deletes the old row before inserting.
      db.insertWithOnConflict(DEVICE_CONFIGURATION_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Inserts or replaces the pairing for one wireless address; saving a known address with a
   * different imei overwrites the older imei, because uniqueness is on the address.
   */
  public void saveWirelessIdentity(final WirelessIdentity identity) {
    final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
    final ContentValues values = new ContentValues(2);

    values.put(COL_IMEI, identity.getImei());
    values.put(COL_WIRELESS_ADDRESS, identity.getWirelessAddress());

    db.insertWithOnConflict(WIRELESS_IDENTITY_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Deletes every configuration row but leaves interval rows and wireless identities in place,
   * then closes the connection; a later call reopens it through the helper.
   */
  public void clearDeviceConfigurations() {
    final SQLiteDatabase db = databaseHelper.getWritableDatabase();
    db.delete(DEVICE_CONFIGURATION_TABLE_NAME, null, null);
    db.close();
  }
}
