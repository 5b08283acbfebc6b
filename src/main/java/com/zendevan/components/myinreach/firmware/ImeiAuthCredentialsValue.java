/*
 * Abstract firmware download request exposing the url, expected hash, imei and watermark that
 * setDownloadInfo reads; create builds the FirmwareDownloadRequestImpl that supplies them from its
 * four arguments.
 */
package com.zendevan.components.myinreach.firmware;

import okio.ByteString;

public abstract class ImeiAuthCredentialsValue implements FirmwareUpdateContract.FirmwareDownloadInfo {

    public static FirmwareUpdateContract.FirmwareDownloadInfo create(long imei, int watermark, ByteString hash, String url) {
        return new FirmwareDownloadRequestImpl(imei, watermark, hash, url);
    }

    @Override
    public abstract String getUrl();

    @Override
    public abstract ByteString getHash();

    @Override
    public abstract long imei();

    @Override
    public abstract int watermark();
}
