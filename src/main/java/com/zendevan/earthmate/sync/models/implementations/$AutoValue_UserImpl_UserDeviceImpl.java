/*
 * Holds one device record as four fields that are set once in the constructor and read back
 * through accessors. The accessors' @Json names map the fields to the JSON keys IMEI, Type,
 * DisplayName and ActivationDate. Every field except the primitive deviceType may be null, and
 * equals, hashCode and toString all work from the field values.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.Json;

import java.util.Date;

abstract class $AutoValue_UserImpl_UserDeviceImpl extends UserImpl.UserDeviceImpl {

  private final Long imei;
  private final int deviceType;
  private final String displayName;
  private final Date activationDate;

  public $AutoValue_UserImpl_UserDeviceImpl(
      Long imei,
      int deviceType,
      String displayName,
      Date activationDate) {
    this.imei = imei;
    this.deviceType = deviceType;
    this.displayName = displayName;
    this.activationDate = activationDate;
  }

  @Json(name = "IMEI")
  @Override
  public Long imei() {
    return imei;
  }

  @Json(name = "Type")
  @Override
  public int deviceType() {
    return deviceType;
  }

  @Json(name = "DisplayName")
  @Override
  public String displayName() {
    return displayName;
  }

  @Json(name = "ActivationDate")
  @Override
  public Date activationDate() {
    return activationDate;
  }

  @Override
  public String toString() {
    return "UserDeviceImpl{"
        + "imei=" + imei + ", "
        + "deviceType=" + deviceType + ", "
        + "displayName=" + displayName + ", "
        + "activationDate=" + activationDate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any UserImpl.UserDeviceImpl qualifies, not just this class. The other side is read through
    // its accessors, so instances built by different subclasses compare by value, and a null field
    // matches only a null field.
    if (o instanceof UserImpl.UserDeviceImpl) {
      UserImpl.UserDeviceImpl that = (UserImpl.UserDeviceImpl) o;
      return ((this.imei == null) ? (that.imei() == null) : this.imei.equals(that.imei()))
           && (this.deviceType == that.deviceType())
           && ((this.displayName == null) ? (that.displayName() == null) : this.displayName.equals(that.displayName()))
           && ((this.activationDate == null) ? (that.activationDate() == null) : this.activationDate.equals(that.activationDate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing in the field's hash. A
    // null field counts as 0, deviceType is used directly, and int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (imei == null) ? 0 : imei.hashCode();
    h$ *= 1000003;
    h$ ^= deviceType;
    h$ *= 1000003;
    h$ ^= (displayName == null) ? 0 : displayName.hashCode();
    h$ *= 1000003;
    h$ ^= (activationDate == null) ? 0 : activationDate.hashCode();
    return h$;
  }

}
