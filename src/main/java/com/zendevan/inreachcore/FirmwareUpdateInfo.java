/*
 * Describes a firmware image for the device as the FirmwareInfo that FwUpdateDataSource expects:
 * download status, size, hash and watermark. The create method builds the concrete
 * FwUpdateFirmwareInfo.
 */
package com.zendevan.inreachcore;

import okio.ByteString;

public abstract class FirmwareUpdateInfo implements FwUpdateDataSource.FirmwareInfo {
  /**
   * All three markers are built from identical arguments, so compare them with == because their
   * contents cannot tell them apart.
   */
  public static final FirmwareUpdateInfo UNKNOWN = create(0,0, ByteString.EMPTY, 0);
  public static final FirmwareUpdateInfo DOWNLOADING = create(0,0, ByteString.EMPTY, 0);
  public static final FirmwareUpdateInfo NOT_DOWNLOADED = create(0,0, ByteString.EMPTY, 0);

  public static FirmwareUpdateInfo create(int downloadStatus, int size, ByteString hash, int watermark) {
    return new FwUpdateFirmwareInfo(downloadStatus, size, hash, watermark);
  }

  @Override
  public byte[] checksum() {
    // Copies the hash into a new byte array through okio's ByteString.toByteArray, so callers may
    // change the result.
    return getHash().toByteArray();
  }

  public abstract ByteString getHash();
  @Override
  public abstract int downloadStatus();
  @Override
  public abstract int size();
  @Override
  public abstract int watermark();
}
