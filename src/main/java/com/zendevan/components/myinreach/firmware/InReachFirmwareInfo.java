/*
 * Holds a device's firmware status, with value-style equality, hashing and text form: an int
 * stored as inReachType, a Bluetooth-update flag, the installed version, the available web release
 * and a Long stored as imei. Several getters expose fields under other names:
 * getUpdateAvailability returns inReachType, getDeviceVersion returns installedVersion,
 * getWebVersion returns availableFirmwareInfo and getLastUpdated returns imei. The nested builder
 * collects the values, and build() requires only the int and the flag before creating a
 * DownloadStateParcel.
 */
package com.zendevan.components.myinreach.firmware;

public abstract class InReachFirmwareInfo extends FirmwareUpdateStatus {
  private final int inReachType;
  private final boolean supportsBluetoothFirmwareUpdates;
  private final FirmwareVersion installedVersion;
  private final AvailableFirmwareInfo availableFirmwareInfo;
  private final Long imei;

  /**
   * No argument is checked here; the three object fields may be null, and equals and hashCode
   * handle that.
   */
  public InReachFirmwareInfo(int inReachType,
      boolean supportsBluetoothFirmwareUpdates, FirmwareVersion installedVersion,
      AvailableFirmwareInfo availableFirmwareInfo, Long imei) {
    this.inReachType = inReachType;
    this.supportsBluetoothFirmwareUpdates = supportsBluetoothFirmwareUpdates;
    this.installedVersion = installedVersion;
    this.availableFirmwareInfo = availableFirmwareInfo;
    this.imei = imei;
  }

  @Override public AvailableFirmwareInfo getWebVersion() {
    return availableFirmwareInfo;
  }

  @Override public Long getLastUpdated() {
    return imei;
  }

  @Override public int getUpdateAvailability() {
    return inReachType;
  }

  @Override public FirmwareVersion getDeviceVersion() {
    return installedVersion;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other object through its FirmwareUpdateStatus getters, so any implementation
    // returning the same five values is equal; each nullable field matches when both sides are
    // null.
    if (o instanceof FirmwareUpdateStatus) {
      FirmwareUpdateStatus that = (FirmwareUpdateStatus) o;
      return (this.inReachType == that.getUpdateAvailability())
          && (this.supportsBluetoothFirmwareUpdates == that.supportsBluetoothUpdates())
          && (this.installedVersion == null ? that.getDeviceVersion() == null : this.installedVersion.equals(that.getDeviceVersion()))
          && (this.availableFirmwareInfo == null ? that.getWebVersion() == null : this.availableFirmwareInfo.equals(that.getWebVersion()))
          && (this.imei == null ? that.getLastUpdated() == null : this.imei.equals(that.getLastUpdated()));
    }
    return false;
  }

  @Override public boolean supportsBluetoothUpdates() {
    return this.supportsBluetoothFirmwareUpdates;
  }

  @Override public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.inReachType;
    h *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode returns, so the flag
    // is mixed in as a fixed int.
    h ^= supportsBluetoothFirmwareUpdates ? 1231 : 1237;
    h *= 1000003;
    h ^= (this.installedVersion == null) ? 0 : this.installedVersion.hashCode();
    h *= 1000003;
    h ^= (this.availableFirmwareInfo == null) ? 0 : this.availableFirmwareInfo.hashCode();
    h *= 1000003;
    h ^= (this.imei == null) ? 0 : this.imei.hashCode();
    return h;
  }

  @Override public String toString() {
    return "FirmwareInfo{"
        + "inReachType=" + inReachType + ", "
        + "supportsBluetoothFirmwareUpdates=" + supportsBluetoothFirmwareUpdates + ", "
        + "installedVersion=" + installedVersion + ", "
        + "availableFirmwareInfo=" + availableFirmwareInfo + ", "
        + "imei=" + imei
        + "}";
  }

  public static final class InReachFirmwareInfoBuilder extends FirmwareUpdateStatusBuilder {
    /**
     * The int and the flag are kept boxed so build() can tell a value that was never set apart
     * from 0 or false.
     */
    private Integer inReachType;
    private Boolean supportsBluetoothFirmwareUpdates;
    private FirmwareVersion installedVersion;
    private AvailableFirmwareInfo availableFirmwareInfo;
    private Long imei;

    @Override public FirmwareUpdateStatusBuilder setUpdateAvailability(int inReachType) {
      this.inReachType = inReachType;
      return this;
    }

    @Override public FirmwareUpdateStatusBuilder setSupportsBluetoothUpdates(boolean supportsBluetoothFirmwareUpdates) {
      this.supportsBluetoothFirmwareUpdates = supportsBluetoothFirmwareUpdates;
      return this;
    }

    @Override public FirmwareUpdateStatusBuilder setDeviceVersion(FirmwareVersion installedVersion) {
      this.installedVersion = installedVersion;
      return this;
    }

    @Override public FirmwareUpdateStatusBuilder setWebVersion(AvailableFirmwareInfo availableFirmwareInfo) {
      this.availableFirmwareInfo = availableFirmwareInfo;
      return this;
    }

    @Override public FirmwareUpdateStatusBuilder setLastUpdated(Long imei) {
      this.imei = imei;
      return this;
    }

    @Override public FirmwareUpdateStatus build() {
      // For example, setting only the update availability makes build() throw "Missing required
      // properties: supportsBluetoothFirmwareUpdates"; the version, web release and Long need not
      // be set and are passed on as null.
      String missing = "";
      if (this.inReachType == null) {
        missing += " inReachType";
      }
      if (this.supportsBluetoothFirmwareUpdates == null) {
        missing += " supportsBluetoothFirmwareUpdates";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new DownloadStateParcel(
          this.inReachType,
          this.supportsBluetoothFirmwareUpdates,
          this.installedVersion,
          this.availableFirmwareInfo,
          this.imei);
    }
  }
}
