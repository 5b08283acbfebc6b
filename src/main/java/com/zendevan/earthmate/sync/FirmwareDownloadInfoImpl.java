/*
 * Describes one firmware download as an immutable value built through Builder. Each setter stores
 * one value and returns the builder for chaining. build() copies all eight values into a new
 * instance, so later builder changes do not affect instances already built. build() does no
 * checks: an unset firmwareId stays 0 and every other unset value stays null.
 */
package com.zendevan.earthmate.sync;

import android.net.Uri;

import okio.ByteString;

/**
 * The value class and builder behind {@link FirmwareDownloadInfo} (AutoValue style, written out).
 */
final class FirmwareDownloadInfoImpl extends FirmwareDownloadInfo {
    /**
     * A primitive long, so "not set" cannot be told apart from an id of 0.
     */
    private final long m_firmwareId;
    private final String m_version;
    private final ByteString m_checksum;
    private final Uri m_sourceUri;
    private final Uri m_alternateUri;
    private final Uri m_localUri;
    /**
     * The sizes are boxed Integers, so null can stand for an unknown size, separate from a size of
     * 0.
     */
    private final Integer m_availableSize;
    private final Integer m_totalSize;

    private FirmwareDownloadInfoImpl(Builder builder) {
        m_firmwareId = builder.m_firmwareId;
        m_version = builder.m_version;
        m_checksum = builder.m_checksum;
        m_sourceUri = builder.m_sourceUri;
        m_alternateUri = builder.m_alternateUri;
        m_localUri = builder.m_localUri;
        m_availableSize = builder.m_availableSize;
        m_totalSize = builder.m_totalSize;
    }

    @Override public long firmwareId() { return m_firmwareId; }
    @Override public String version() { return m_version; }
    @Override public ByteString checksum() { return m_checksum; }
    @Override public Uri sourceUri() { return m_sourceUri; }
    @Override public Uri alternateUri() { return m_alternateUri; }
    @Override public Uri localUri() { return m_localUri; }
    @Override public Integer availableSize() { return m_availableSize; }
    @Override public Integer totalSize() { return m_totalSize; }

    @Override
    public String toString() {
        // Leaves out checksum and alternateUri, so two instances with the same printed text can
        // still hold different values.
        return "FirmwareDownloadInfo{firmwareId=" + m_firmwareId + ", version=" + m_version + ", sourceUri=" + m_sourceUri
                + ", localUri=" + m_localUri + ", availableSize=" + m_availableSize + ", totalSize=" + m_totalSize + "}";
    }

    static final class Builder extends FirmwareDownloadInfo.Builder {
        /**
         * The builder's fields mirror the value class one for one. A field added to one class must
         * be added to the other, to the private constructor and to the matching setter.
         */
        private long m_firmwareId;
        private String m_version;
        private ByteString m_checksum;
        private Uri m_sourceUri;
        private Uri m_alternateUri;
        private Uri m_localUri;
        private Integer m_availableSize;
        private Integer m_totalSize;

        @Override public FirmwareDownloadInfo.Builder setFirmwareId(long id) { m_firmwareId = id; return this; }
        @Override public FirmwareDownloadInfo.Builder setVersion(String version) { m_version = version; return this; }
        @Override public FirmwareDownloadInfo.Builder setChecksum(ByteString checksum) { m_checksum = checksum; return this; }
        @Override public FirmwareDownloadInfo.Builder setSourceUri(Uri sourceUri) { m_sourceUri = sourceUri; return this; }
        @Override public FirmwareDownloadInfo.Builder setAlternateUri(Uri alternateUri) { m_alternateUri = alternateUri; return this; }
        @Override public FirmwareDownloadInfo.Builder setLocalUri(Uri localUri) { m_localUri = localUri; return this; }
        @Override public FirmwareDownloadInfo.Builder setAvailableSize(Integer availableSize) { m_availableSize = availableSize; return this; }
        @Override public FirmwareDownloadInfo.Builder setTotalSize(Integer totalSize) { m_totalSize = totalSize; return this; }

        @Override
        public FirmwareDownloadInfo build() {
            // Each call makes a new instance from the builder's current values, so one builder can
            // produce several values, each reflecting the setters called so far.
            return new FirmwareDownloadInfoImpl(this);
        }
    }
}
