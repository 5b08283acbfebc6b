/*
 * Opens the devices database and builds or rebuilds its three tables, handing every schema step to
 * DeviceSchema. On creation each table is created; on any version change each table is dropped and
 * recreated, so stored rows are lost.
 */
package com.zendevan.datacore.devices;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DeviceDatabaseHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "devices.db";
  /**
   * Raising this number makes the platform call onUpgrade the next time the database is opened.
   */
  private static final int DATABASE_VERSION = 2;

  public DeviceDatabaseHelper(final Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    DeviceSchema.createWirelessIdentityTable(db);
    DeviceSchema.createDeviceConfigurationTable(db);
    DeviceSchema.createInReach15TrackingIntervalsTable(db);
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    DeviceSchema.upgradeWirelessIdentityTable(db, oldVersion, newVersion);
    DeviceSchema.upgradeDeviceConfigurationTable(db, oldVersion, newVersion);
    DeviceSchema.upgradeInReach15TrackingIntervalsTable(db, oldVersion, newVersion);
  }
}
