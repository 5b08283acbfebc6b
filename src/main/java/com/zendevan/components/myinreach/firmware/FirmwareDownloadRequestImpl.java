/*
 * Immutable value holding the IMEI, watermark, content hash and URL that describe one firmware
 * download. The md5 and url values are required, so equals, hashCode and toString can dereference
 * them directly. Equality is structural against any FirmwareUpdateContract.FirmwareDownloadInfo,
 * so an instance equals another implementation that reports the same four values.
 */
package com.zendevan.components.myinreach.firmware;

import okio.ByteString;

public final class FirmwareDownloadRequestImpl extends ImeiAuthCredentialsValue {
    private final long imei;
    private final int watermark;
    private final ByteString md5;
    private final String url;

    public FirmwareDownloadRequestImpl(
            long imei,
            int watermark,
            ByteString md5,
            String url) {
        this.imei = imei;
        this.watermark = watermark;
        // Rejecting null here is what lets equals, hashCode and toString use md5 and url without
        // null checks.
        if (md5 == null) {
            throw new NullPointerException("Null md5");
        }
        this.md5 = md5;
        if (url == null) {
            throw new NullPointerException("Null url");
        }
        this.url = url;
    }

    @Override
    public ByteString getHash() {
        return md5;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "FirmwareDownloadRequestImp{"
                + "imei=" + imei + ", "
                + "watermark=" + watermark + ", "
                + "md5=" + md5 + ", "
                + "url=" + url
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison goes through the interface accessors, so the other side's imei(),
        // watermark(), getHash() and getUrl() decide equality, not its concrete class.
        if (o instanceof FirmwareUpdateContract.FirmwareDownloadInfo) {
            FirmwareUpdateContract.FirmwareDownloadInfo that = (FirmwareUpdateContract.FirmwareDownloadInfo) o;
            return this.imei == that.imei()
                    && this.watermark == that.watermark()
                    && this.md5.equals(that.getHash())
                    && this.url.equals(that.getUrl());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64-bit IMEI into 32 bits by XORing its high and low halves. Each field is
        // mixed in after multiplying the running value by 1000003, so the field order affects the
        // result.
        h$ ^= (int) ((imei >>> 32) ^ imei);
        h$ *= 1000003;
        h$ ^= watermark;
        h$ *= 1000003;
        h$ ^= md5.hashCode();
        h$ *= 1000003;
        h$ ^= url.hashCode();
        return h$;
    }

    @Override
    public long imei() {
        return imei;
    }

    @Override
    public int watermark() {
        return watermark;
    }

}
