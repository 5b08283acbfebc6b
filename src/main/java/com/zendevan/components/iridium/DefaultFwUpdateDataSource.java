/*
 * Base FwUpdateDataSource that reports firmware info as unknown for any IMEI and returns an empty
 * byte array for any chunk request; subclasses keep these answers unless they override them.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.FirmwareUpdateInfo;
import com.zendevan.inreachcore.FwUpdateDataSource;

public abstract class DefaultFwUpdateDataSource implements FwUpdateDataSource {

    @Override
    public FirmwareInfo getFirmwareInfo(long imei) {
        return FirmwareUpdateInfo.UNKNOWN;
    }

    @Override
    public byte[] readChunk(int index, int length) {
        return new byte[0];
    }
}
