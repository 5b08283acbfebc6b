/*
 * Holds the details of a firmware release that can be offered, with value-style equality, hashing
 * and text form: its version, release date, release-notes URL and release name. The version is
 * required both in the constructor and in the nested builder, while the other three may be null.
 * The builder collects values through chained setters, and its build() checks that the version is
 * set before creating an AvailableFirmwareInfoImpl.
 */
package com.zendevan.components.myinreach.firmware;

import java.util.Date;

public abstract class BaseAvailableFirmwareInfo extends AvailableFirmwareInfo {
  private final FirmwareVersion firmwareVersion;
  private final Date releaseDate;
  private final String releaseNotesUrl;
  private final String releaseName;

  public BaseAvailableFirmwareInfo(FirmwareVersion firmwareVersion, Date releaseDate,
      String releaseNotesUrl, String releaseName) {
    // Rejects a null version right away, so equals and hashCode can call methods on it without a
    // null check; the other three fields are stored even when null.
    if (firmwareVersion == null) {
      throw new NullPointerException("Null firmwareVersion");
    }
    this.firmwareVersion = firmwareVersion;
    this.releaseDate = releaseDate;
    this.releaseNotesUrl = releaseNotesUrl;
    this.releaseName = releaseName;
  }

  @Override public FirmwareVersion getFirmwareVersion() {
    return firmwareVersion;
  }

  @Override public Date getReleaseDate() {
    return releaseDate;
  }

  @Override public String getReleaseName() {
    return releaseName;
  }

  @Override public String getReleaseNotesUrl() {
    return releaseNotesUrl;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any AvailableFirmwareInfo, not only this class, so an
    // instance of another subclass holding the same four values counts as equal; each optional
    // field matches when both sides are null.
    if (o instanceof AvailableFirmwareInfo) {
      AvailableFirmwareInfo that = (AvailableFirmwareInfo) o;
      return (this.firmwareVersion.equals(that.getFirmwareVersion()))
          && (this.releaseDate == null ? that.getReleaseDate() == null : this.releaseDate.equals(that.getReleaseDate()))
          && (this.releaseNotesUrl == null ? that.getReleaseNotesUrl() == null : this.releaseNotesUrl.equals(that.getReleaseNotesUrl()))
          && (this.releaseName == null ? that.getReleaseName() == null : this.releaseName.equals(that.getReleaseName()));
    }
    return false;
  }

  @Override public int hashCode() {
    int h = 1;
    // Multiplies by 1000003 before XOR-ing in each field, so field order affects the result; a
    // null field contributes 0, in step with equals treating two nulls as equal.
    h *= 1000003;
    h ^= this.firmwareVersion.hashCode();
    h *= 1000003;
    h ^= (this.releaseDate == null) ? 0 : this.releaseDate.hashCode();
    h *= 1000003;
    h ^= (this.releaseNotesUrl == null) ? 0 : this.releaseNotesUrl.hashCode();
    h *= 1000003;
    h ^= (this.releaseName == null) ? 0 : this.releaseName.hashCode();
    return h;
  }

  @Override public String toString() {
    return "AvailableFirmwareInfo{"
        + "firmwareVersion=" + firmwareVersion + ", "
        + "releaseDate=" + releaseDate + ", "
        + "releaseNotesUrl=" + releaseNotesUrl + ", "
        + "releaseName=" + releaseName
        + "}";
  }

  public static final class BaseAvailableFirmwareInfoBuilder extends AvailableFirmwareInfoBuilder {
    private FirmwareVersion firmwareVersion;
    private Date releaseDate;
    private String releaseNotesUrl;
    private String releaseName;

    @Override public AvailableFirmwareInfoBuilder setFirmwareVersion(FirmwareVersion firmwareVersion) {
      // The setter throws at once on null, so an unset version can only come from never calling
      // it, which build() catches.
      if (firmwareVersion == null) {
        throw new NullPointerException("Null firmwareVersion");
      }
      this.firmwareVersion = firmwareVersion;
      return this;
    }

    @Override public AvailableFirmwareInfoBuilder setReleaseDate(Date releaseDate) {
      this.releaseDate = releaseDate;
      return this;
    }

    @Override public AvailableFirmwareInfoBuilder setReleaseNotesUrl(String releaseNotesUrl) {
      this.releaseNotesUrl = releaseNotesUrl;
      return this;
    }

    @Override public AvailableFirmwareInfoBuilder setReleaseName(String releaseName) {
      this.releaseName = releaseName;
      return this;
    }

    @Override public AvailableFirmwareInfo build() {
      // Collects the names of unset required properties; for example, calling build() with no
      // version set throws with the message "Missing required properties: firmwareVersion".
      String missing = "";
      if (this.firmwareVersion == null) {
        missing += " firmwareVersion";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AvailableFirmwareInfoImpl(
          this.firmwareVersion,
          this.releaseDate,
          this.releaseNotesUrl,
          this.releaseName);
    }
  }

}
