/*
 * Abstract feature-setting row with required feature and setting IDs and four optional typed
 * values: boolean, date, long and string. Instances come from builder(), which returns
 * FeatureRowValue.Builder, and its build checks that both IDs were set.
 */
package com.zendevan.datacore.web;

import java.util.Date;

public abstract class FeatureRow {

  public abstract String getFeatureId();

  public abstract String getSettingId();

  public abstract Boolean getSettingValueBoolean();

  public abstract Date getSettingValueDate();

  public abstract Long getSettingValueLong();

  public abstract String getSettingValueString();

  public static Builder builder() {
    return new FeatureRowValue.Builder();
  }

  /**
   * Setters return the builder for chaining; build creates the immutable row.
   */
  public abstract static class Builder {

    public abstract Builder setFeatureId(String featureId);

    public abstract Builder setSettingId(String settingId);

    public abstract Builder setSettingValueBoolean(Boolean settingValueBoolean);

    public abstract Builder setSettingValueDate(Date settingValueDate);

    public abstract Builder setSettingValueLong(Long settingValueLong);

    public abstract Builder setSettingValueString(String settingValueString);

    public abstract FeatureRow build();

  }
}
