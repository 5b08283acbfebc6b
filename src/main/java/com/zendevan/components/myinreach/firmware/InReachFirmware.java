package com.zendevan.components.myinreach.firmware;

public abstract class InReachFirmware extends DownloadProgress {
  public InReachFirmware(int status, Integer sizeBytes, Integer completedBytes,
      Integer httpCode) {
    super(status, sizeBytes, completedBytes, httpCode);
  }

  /**
   * Copies size, completed bytes and HTTP code; only the watermark comes from the caller.
   */
  @Override
  public final DownloadProgress2 createProgress(final int watermark) {
    return new FirmwareProgressImpl(watermark, getSizeBytes(), getCompletedBytes(), getHttpCode());
  }
}
