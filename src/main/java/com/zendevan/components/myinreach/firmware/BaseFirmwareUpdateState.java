/*
 * Holds one snapshot of a firmware update, with value-style equality, hashing and text form: an
 * int status, a DownloadProgress2, a BatteryCharge stored as transferProgress, and an optional
 * Integer stored as latestWatermark. The getters expose these under other names: getFailureReason
 * returns transferProgress and getHttpCode returns latestWatermark. The nested builder gathers the
 * values through chained setters, and build() checks the three required ones before creating a
 * FirmwareInfoParcel.
 */
package com.zendevan.components.myinreach.firmware;

import com.zendevan.components.iridium.BatteryCharge;

public abstract class BaseFirmwareUpdateState extends FirmwareUpdateState {
  private final int status;
  private final DownloadProgress2 downloadProgress;
  private final BatteryCharge transferProgress;
  private final Integer latestWatermark;

  public BaseFirmwareUpdateState(int status, DownloadProgress2 downloadProgress, BatteryCharge transferProgress,
      Integer latestWatermark) {
    this.status = status;
    // Both objects are checked for null because equals and hashCode call methods on them without a
    // guard; only latestWatermark may be null.
    if (downloadProgress == null) {
      throw new NullPointerException("Null downloadProgress");
    }
    this.downloadProgress = downloadProgress;
    if (transferProgress == null) {
      throw new NullPointerException("Null transferProgress");
    }
    this.transferProgress = transferProgress;
    this.latestWatermark = latestWatermark;
  }

  @Override public DownloadProgress2 getProgress() {
    return downloadProgress;
  }

  @Override public Integer getHttpCode() {
    return latestWatermark;
  }

  @Override public int getStatus() {
    return status;
  }

  @Override public BatteryCharge getFailureReason() {
    return transferProgress;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any FirmwareUpdateState and reads the other side through its getters, so equality
    // holds across subclasses that return the same values.
    if (o instanceof FirmwareUpdateState) {
      FirmwareUpdateState that = (FirmwareUpdateState) o;
      return (this.status == that.getStatus())
          && (this.downloadProgress.equals(that.getProgress()))
          && (this.transferProgress.equals(that.getFailureReason()))
          && (this.latestWatermark == null ? that.getHttpCode() == null : this.latestWatermark.equals(that.getHttpCode()));
    }
    return false;
  }

  @Override public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The status int is XOR-ed in directly, and a null latestWatermark contributes 0, in step with
    // equals treating two nulls as equal.
    h ^= this.status;
    h *= 1000003;
    h ^= this.downloadProgress.hashCode();
    h *= 1000003;
    h ^= this.transferProgress.hashCode();
    h *= 1000003;
    h ^= (this.latestWatermark == null) ? 0 : this.latestWatermark.hashCode();
    return h;
  }

  @Override public String toString() {
    return "FirmwareUpdateState{"
        + "status=" + status + ", "
        + "downloadProgress=" + downloadProgress + ", "
        + "transferProgress=" + transferProgress + ", "
        + "latestWatermark=" + latestWatermark
        + "}";
  }

  public static final class FirmwareUpdateStateBuilder extends FirmwareUpdateState.Builder {
    /**
     * Kept as a boxed Integer so build() can tell an unset status from a status of 0.
     */
    private Integer status;
    private DownloadProgress2 downloadProgress;
    private BatteryCharge transferProgress;
    private Integer latestWatermark;

    @Override public FirmwareUpdateState.Builder setFailureReason(BatteryCharge transferProgress) {
      if (transferProgress == null) {
        throw new NullPointerException("Null transferProgress");
      }
      this.transferProgress = transferProgress;
      return this;
    }

    @Override public FirmwareUpdateState.Builder setProgress(DownloadProgress2 downloadProgress) {
      if (downloadProgress == null) {
        throw new NullPointerException("Null downloadProgress");
      }
      this.downloadProgress = downloadProgress;
      return this;
    }

    @Override public FirmwareUpdateState.Builder setHttpCode(Integer latestWatermark) {
      this.latestWatermark = latestWatermark;
      return this;
    }

    @Override public FirmwareUpdateState.Builder setStatus(int status) {
      this.status = status;
      return this;
    }

    @Override public FirmwareUpdateState build() {
      // Lists every unset required property in one message; for example, if only setStatus was
      // called, build() throws "Missing required properties: downloadProgress transferProgress".
      String missing = "";
      if (this.status == null) {
        missing += " status";
      }
      if (this.downloadProgress == null) {
        missing += " downloadProgress";
      }
      if (this.transferProgress == null) {
        missing += " transferProgress";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new FirmwareInfoParcel(
          this.status,
          this.downloadProgress,
          this.transferProgress,
          this.latestWatermark);
    }
  }

}
