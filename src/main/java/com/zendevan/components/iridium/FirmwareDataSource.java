/*
 * Exposes firmware matching by id, download state, metadata and reads of chunkSize bytes at an
 * offset.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.FwUpdateDataSource;

public interface FirmwareDataSource {
    boolean matchesFirmwareId(long firmwareId);
    boolean isDownloaded();
    FwUpdateDataSource.FirmwareInfo getFirmwareInfo();
    byte[] readChunk(int chunkSize, int offset);
}
