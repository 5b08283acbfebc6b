/*
 * Holds a feature as an id and a set of settings, both required to be non-null, with @Json names
 * Id and Settings and value-based equals, hashCode and toString.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.squareup.moshi.Json;

import java.util.Set;

abstract class $AutoValue_UserImpl_UserFeatureImpl extends UserImpl.UserFeatureImpl {

  private final String featureId;
  private final Set<UserImpl.UserFeatureSettingImpl> settings;

  public $AutoValue_UserImpl_UserFeatureImpl(
      String featureId,
      Set<UserImpl.UserFeatureSettingImpl> settings) {
    // The checks run before each assignment, so a null id or null settings fails with a
    // NullPointerException naming that field, and no partly built instance escapes.
    if (featureId == null) {
      throw new NullPointerException("Null featureId");
    }
    this.featureId = featureId;
    if (settings == null) {
      throw new NullPointerException("Null settings");
    }
    this.settings = settings;
  }

  @Json(name = "Id")
  @Override
  public String featureId() {
    return featureId;
  }

  @Json(name = "Settings")
  @Override
  public Set<UserImpl.UserFeatureSettingImpl> settings() {
    return settings;
  }

  @Override
  public String toString() {
    return "UserFeatureImpl{"
        + "featureId=" + featureId + ", "
        + "settings=" + settings
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserImpl.UserFeatureImpl) {
      UserImpl.UserFeatureImpl that = (UserImpl.UserFeatureImpl) o;
      // No null checks are needed here because the constructor rejects nulls. Set equality decides
      // the match regardless of iteration order.
      return (this.featureId.equals(that.featureId()))
           && (this.settings.equals(that.settings()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= featureId.hashCode();
    h$ *= 1000003;
    h$ ^= settings.hashCode();
    return h$;
  }

}
