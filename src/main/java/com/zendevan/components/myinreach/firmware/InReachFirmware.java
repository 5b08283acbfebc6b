package com.zendevan.components.myinreach.firmware;

public abstract class InReachFirmware extends DownloadProgress {
  public InReachFirmware(int status, Integer sizeBytes, Integer completedBytes,
      Integer httpCode) {
    super(status, sizeBytes, completedBytes, httpCode);
  }

  /**
   * Copies size, completed bytes and error code; only the status comes from the caller.
   */
  @Override
  public final DownloadProgress2 withStatus(final int status) {
    return new FirmwareProgressImpl(status, getTotalBytes(), getBytesDownloaded(), getErrorCode());
  }
}
