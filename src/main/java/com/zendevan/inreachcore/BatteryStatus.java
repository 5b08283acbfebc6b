/*
 * Describes the device battery as two codes: an internal warning level from 0 to 4 and a pack
 * state from 0 to 3. It is Parcelable, so it can travel in Android Bundles and Intents. The static
 * of method builds the concrete ParcelableBatteryStatus.
 */
package com.zendevan.inreachcore;

import android.os.Parcelable;

public abstract class BatteryStatus implements Parcelable {
  public static final int BATTERY_INTERNAL_WARNING_NONE = 0;
  public static final int BATTERY_INTERNAL_WARNING_CRITICAL = 1;
  public static final int BATTERY_INTERNAL_WARNING_LOW = 2;
  public static final int BATTERY_INTERNAL_WARNING_MID = 3;
  public static final int BATTERY_INTERNAL_WARNING_UNKNOWN = 4;

  public static final int BATTERY_PACK_STATE_UNKNOWN = 0;
  public static final int BATTERY_PACK_STATE_OK = 1;
  public static final int BATTERY_PACK_STATE_LOW = 2;
  public static final int BATTERY_PACK_STATE_EMPTY = 3;

  public abstract Integer getInternalWarning();

  public abstract int getPackState();

  public static BatteryStatus of(Integer warning, int packState) {
    return new ParcelableBatteryStatus(warning, packState);
  }
}
