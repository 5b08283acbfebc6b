/*
 * Abstract device record holding an IMEI, device type, display name and activation date; create
 * builds a DeviceRowValue, which rejects a null activation date.
 */
package com.zendevan.datacore.web;

import java.util.Date;

public abstract class DeviceRow {

  public abstract long getImei();

  public abstract int getDeviceType();

  public abstract String getDisplayName();

  public abstract Date getActivationDate();

  public static DeviceRow create(
      final long imei,
      final int deviceType,
      final String displayName,
      final Date activationDate
  ) {
    return new DeviceRowValue(imei, deviceType, displayName, activationDate);
  }
}
