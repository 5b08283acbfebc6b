/*
 * Immutable feature-setting row made of a feature ID and a setting ID plus four optional typed
 * values (boolean, date, long, string), each of which may be null. Callers get a builder from
 * FeatureRow.builder(), set values on it and call build. Build checks that both IDs were set, then
 * goes through the tag-taking constructor to the six-argument one. equals, hashCode and toString
 * all cover the same six fields.
 */
package com.zendevan.datacore.web;

import java.util.Date;

public final class FeatureRowValue extends FeatureRow {

  // Overload taking an unused tag argument; delegates to the main constructor.
  public FeatureRowValue(
      final String featureId,
      final String settingId,
      final Boolean settingValueBoolean,
      final Date settingValueDate,
      final Long settingValueLong,
      final String settingValueString,
      final FeatureRowTag tag) {
    this(featureId, settingId, settingValueBoolean, settingValueDate, settingValueLong, settingValueString);
  }

  /**
   * Assigns the values without checks; the non-null IDs that equals and hashCode rely on are
   * ensured by the Builder, not here.
   */
  public FeatureRowValue(
      final String featureId,
      final String settingId,
      final Boolean settingValueBoolean,
      final Date settingValueDate,
      final Long settingValueLong,
      final String settingValueString) {
    this.featureId = featureId;
    this.settingId = settingId;
    this.settingValueBoolean = settingValueBoolean;
    this.settingValueDate = settingValueDate;
    this.settingValueLong = settingValueLong;
    this.settingValueString = settingValueString;
  }
  private final String featureId;
  private final String settingId;
  private final Boolean settingValueBoolean;
  private final Date settingValueDate;
  private final Long settingValueLong;
  private final String settingValueString;
  
  @Override
  public String getFeatureId() {
    return featureId;
  }

  @Override
  public String getSettingId() {
    return settingId;
  }

  @Override
  public Boolean getSettingValueBoolean() {
    return settingValueBoolean;
  }

  @Override
  public Date getSettingValueDate() {
    return settingValueDate;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FeatureRow) {
      FeatureRow that = (FeatureRow) o;
      // The two IDs are compared by calling equals on them directly, so they must be non-null; the
      // four values compare null-safely, a null matching only a null. Any FeatureRow
      // implementation can be equal to this one.
      return ((this.featureId.equals(that.getFeatureId())))
           && ((this.settingId.equals(that.getSettingId())))
           && ((this.settingValueBoolean == null) ? (that.getSettingValueBoolean() == null) : this.settingValueBoolean.equals(that.getSettingValueBoolean()))
           && ((this.settingValueDate == null) ? (that.getSettingValueDate() == null) : this.settingValueDate.equals(that.getSettingValueDate()))
           && ((this.settingValueLong == null) ? (that.getSettingValueLong() == null) : this.settingValueLong.equals(that.getSettingValueLong()))
           && ((this.settingValueString == null) ? (that.getSettingValueString() == null) : this.settingValueString.equals(that.getSettingValueString()));
    }
    return false;
  }

  @Override
  public Long getSettingValueLong() {
    return settingValueLong;
  }

  @Override
  public String getSettingValueString() {
    return settingValueString;
  }
  
  @Override
  public int hashCode() {
    // Starts at 1 and, for each of the six fields in equals order, multiplies by 1000003 and XORs
    // in the field's hash, with null values contributing 0; int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= featureId.hashCode();
    h *= 1000003;
    h ^= settingId.hashCode();
    h *= 1000003;
    h ^= (settingValueBoolean == null) ? 0 : settingValueBoolean.hashCode();
    h *= 1000003;
    h ^= (settingValueDate == null) ? 0 : settingValueDate.hashCode();
    h *= 1000003;
    h ^= (settingValueLong == null) ? 0 : settingValueLong.hashCode();
    h *= 1000003;
    h ^= (settingValueString == null) ? 0 : settingValueString.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "FeatureRow{"
        + "featureId=" + featureId + ", "
         + "settingId=" + settingId + ", "
         + "settingValueBoolean=" + settingValueBoolean + ", "
         + "settingValueDate=" + settingValueDate + ", "
         + "settingValueLong=" + settingValueLong + ", "
         + "settingValueString=" + settingValueString
        + "}";
  }



  /**
   * Mutable builder; every field starts null and stays null until its setter is called, so unset
   * optional values reach the row as null.
   */
  public static final class Builder extends FeatureRow.Builder {
    private String featureId;
    private String settingId;
    private Boolean settingValueBoolean;
    private Date settingValueDate;
    private Long settingValueLong;
    private String settingValueString;
    
    @Override
    public FeatureRow build() {
      // Gathers the name of every missing ID before throwing, so one failure reports both: with
      // neither set the message is "Missing required properties: featureId settingId".
      String missing = "";
      if (this.featureId == null) {
        missing += " featureId";
      }
      if (this.settingId == null) {
        missing += " settingId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The trailing null tag selects the seven-argument overload, which discards it and delegates
      // to the main constructor.
      return new FeatureRowValue(
          this.featureId,
          this.settingId,
          this.settingValueBoolean,
          this.settingValueDate,
          this.settingValueLong,
          this.settingValueString,
          null);
    }
    @Override
    public FeatureRow.Builder setFeatureId(String featureId) {
      // Rejects null at once, so a required ID cannot be reset to null after being set; build
      // therefore fails only when the setter was never called.
      if (featureId == null) {
        throw new NullPointerException("Null featureId");
      }
      this.featureId = featureId;
      return this;
    }
    @Override
    public FeatureRow.Builder setSettingId(String settingId) {
      if (settingId == null) {
        throw new NullPointerException("Null settingId");
      }
      this.settingId = settingId;
      return this;
    }
    @Override
    public FeatureRow.Builder setSettingValueBoolean(Boolean settingValueBoolean) {
      // The optional value setters accept null, and a later call overwrites an earlier one.
      this.settingValueBoolean = settingValueBoolean;
      return this;
    }
    @Override
    public FeatureRow.Builder setSettingValueDate(Date settingValueDate) {
      this.settingValueDate = settingValueDate;
      return this;
    }
    @Override
    public FeatureRow.Builder setSettingValueLong(Long settingValueLong) {
      this.settingValueLong = settingValueLong;
      return this;
    }
    @Override
    public FeatureRow.Builder setSettingValueString(String settingValueString) {
      this.settingValueString = settingValueString;
      return this;
    }
  }

}
