/*
 * Holds one feature setting as a required id and a required untyped value, serialized under the
 * keys id and value, with value-based equals, hashCode and toString.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.Json;

abstract class $AutoValue_UserImpl_UserFeatureSettingImpl extends UserImpl.UserFeatureSettingImpl {

  private final String id;
  private final Object value;

  public $AutoValue_UserImpl_UserFeatureSettingImpl(
      String id,
      Object value) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    // value is typed Object, so equality depends on the runtime type's own equals. For example, an
    // Integer 1 and a Long 1 are not equal, so two settings with the same id but those values
    // differ.
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Json(name = "id")
  @Override
  public String id() {
    return id;
  }

  @SettingValue
  @Json(name = "value")
  @Override
  public Object value() {
    return value;
  }

  @Override
  public String toString() {
    return "UserFeatureSettingImpl{"
        + "id=" + id + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserImpl.UserFeatureSettingImpl) {
      UserImpl.UserFeatureSettingImpl that = (UserImpl.UserFeatureSettingImpl) o;
      return (this.id.equals(that.id()))
           && (this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }

}
