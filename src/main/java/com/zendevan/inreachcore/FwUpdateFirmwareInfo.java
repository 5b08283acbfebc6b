/*
 * Immutable record of firmware update details: a size, a watermark, a checksum held as an okio
 * ByteString and a download status. equals accepts any FirmwareUpdateInfo and reads its checksum
 * through getHash. hashCode mixes the same four values in the same order.
 */
package com.zendevan.inreachcore;

import okio.ByteString;

public final class FwUpdateFirmwareInfo extends FirmwareUpdateInfo {

  private final int size;
  private final int watermark;
  private final ByteString checksumByteString;
  private final int downloadStatus;

  public FwUpdateFirmwareInfo(
      int size,
      int watermark,
      ByteString checksumByteString,
      int downloadStatus) {
    this.size = size;
    this.watermark = watermark;
    // Rejecting null here lets equals and hashCode call methods on the checksum without a null
    // test.
    if (checksumByteString == null) {
      throw new NullPointerException("Null checksumByteString");
    }
    this.checksumByteString = checksumByteString;
    this.downloadStatus = downloadStatus;
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  public int watermark() {
    return watermark;
  }

  @Override
  public ByteString getHash() {
    return checksumByteString;
  }

  @Override
  public int downloadStatus() {
    return downloadStatus;
  }

  @Override
  public String toString() {
    return "FwUpdateFirmwareInfo{"
        + "size=" + size
        + ", "
        + "watermark=" + watermark
        + ", "
        + "checksumByteString=" + checksumByteString
        + ", "
        + "downloadStatus=" + downloadStatus
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FirmwareUpdateInfo) {
      FirmwareUpdateInfo that = (FirmwareUpdateInfo) o;
      return (this.size == that.size())
          && (this.watermark == that.watermark())
          && (this.checksumByteString.equals(that.getHash()))
          && (this.downloadStatus == that.downloadStatus());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= size;
    h *= 1000003;
    h ^= watermark;
    h *= 1000003;
    h ^= checksumByteString.hashCode();
    h *= 1000003;
    h ^= downloadStatus;
    return h;
  }

}
