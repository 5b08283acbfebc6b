/*
 * Immutable implementation of DeviceRow that stores the four values given to its constructor,
 * rejecting only a null activation date, and defines equality, hashing and text form over all four
 * fields.
 */
package com.zendevan.datacore.web;

import java.util.Date;

public final class DeviceRowValue extends DeviceRow {

  public DeviceRowValue(
      final long imei,
      final int deviceType,
      final String displayName,
      final Date activationDate) {
    this.imei = imei;
    this.deviceType = deviceType;
    this.displayName = displayName;
    // The activation date is required because equals and hashCode call methods on it without a
    // null check; the display name may stay null.
    if (activationDate == null) {
      throw new NullPointerException("Null activationDate");
    }
    this.activationDate = activationDate;
  }

  private final long imei;
  private final int deviceType;
  private final String displayName;
  private final Date activationDate;

  @Override
  public Date getActivationDate() {
    return activationDate;
  }

  @Override
  public int getDeviceType() {
    return deviceType;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public long getImei() {
    return imei;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DeviceRow) {
      DeviceRow that = (DeviceRow) o;
      // Matches any DeviceRow, not only this class, reading the other side through its getters; a
      // null display name equals only another null one.
      return ((this.imei == that.getImei()))
           && ((this.deviceType == that.getDeviceType()))
           && ((this.displayName == null) ? (that.getDisplayName() == null) : this.displayName.equals(that.getDisplayName()))
           && ((this.activationDate.equals(that.getActivationDate())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit IMEI into 32 bits by XORing its high and low halves: for 0x100000002 the
    // high half 1 XOR the value gives 0x100000003, whose int cast is 3.
    h ^= (int) ((imei >>> 32) ^ imei);
    h *= 1000003;
    h ^= deviceType;
    h *= 1000003;
    h ^= (displayName == null) ? 0 : displayName.hashCode();
    h *= 1000003;
    h ^= activationDate.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "DeviceRow{"
        + "imei=" + imei + ", "
         + "deviceType=" + deviceType + ", "
         + "displayName=" + displayName + ", "
         + "activationDate=" + activationDate
        + "}";
  }

}
