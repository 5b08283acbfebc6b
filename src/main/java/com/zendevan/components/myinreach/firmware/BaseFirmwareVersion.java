/*
 * Represents a firmware version as three ints, major, minor and subminor, with value-style
 * equality, hashing and text form; getPatch returns the subminor value. The nested builder records
 * each part, and build() creates a FirmwareVersionParcel only once all three are set.
 */
package com.zendevan.components.myinreach.firmware;

public abstract class BaseFirmwareVersion extends FirmwareVersion {
  private final int major;
  private final int minor;
  private final int subminor;

  public BaseFirmwareVersion(int major, int minor, int subminor) {
    this.major = major;
    this.minor = minor;
    this.subminor = subminor;
  }

  @Override public int getMajor() {
    return major;
  }

  @Override public int getMinor() {
    return minor;
  }

  @Override public int getPatch() {
    return subminor;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any FirmwareVersion through its getters, so 1.2.3 held by another subclass
    // equals 1.2.3 here.
    if (o instanceof FirmwareVersion) {
      FirmwareVersion that = (FirmwareVersion) o;
      return (this.major == that.getMajor())
          && (this.minor == that.getMinor())
          && (this.subminor == that.getPatch());
    }
    return false;
  }

  @Override public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.major;
    h *= 1000003;
    h ^= this.minor;
    h *= 1000003;
    h ^= this.subminor;
    return h;
  }

  @Override public String toString() {
    return "FirmwareVersion{"
        + "major=" + major + ", "
        + "minor=" + minor + ", "
        + "subminor=" + subminor
        + "}";
  }

  public static final class BaseFirmwareVersionBuilder extends FirmwareVersionBuilder {
    /**
     * The parts are boxed so that an unset part is null, while a part explicitly set to 0 still
     * counts as given.
     */
    private Integer major;
    private Integer minor;
    private Integer subminor;

    @Override public FirmwareVersionBuilder setMajor(int major) {
      this.major = major;
      return this;
    }

    @Override public FirmwareVersionBuilder setMinor(int minor) {
      this.minor = minor;
      return this;
    }

    @Override public FirmwareVersionBuilder setPatch(int subminor) {
      this.subminor = subminor;
      return this;
    }

    @Override public FirmwareVersion build() {
      // For example, setting only minor makes build() throw "Missing required properties: major
      // subminor".
      String missing = "";
      if (this.major == null) {
        missing += " major";
      }
      if (this.minor == null) {
        missing += " minor";
      }
      if (this.subminor == null) {
        missing += " subminor";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new FirmwareVersionParcel(
          this.major,
          this.minor,
          this.subminor);
    }
  }

}
