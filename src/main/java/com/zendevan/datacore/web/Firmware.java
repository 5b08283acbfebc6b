/*
 * Describes one firmware download entry as an immutable-style value with a nested abstract
 * builder. WebDataStore.readFirmware fills a builder from one firmware table row through
 * builder(), and saveFirmware reads the getters back into that table. Checksums are held as
 * ByteString and stored as hex text. Every field except the IMEI is boxed so it can carry the null
 * of a nullable column.
 */
package com.zendevan.datacore.web;

import okio.ByteString;

/**
 * Information about firmware provided by Web for download.
 */
@SuppressWarnings("unused")
public abstract class Firmware {
    /**
     * Primitive because the imei column is declared not null and is read without a null check.
     */
    public abstract long getImei();

    public abstract Integer getFirmwareRevId();

    public abstract String getUrl();

    public abstract ByteString getChecksum();

    public abstract String getCompressedUrl();

    public abstract ByteString getCompressedCheck();

    public abstract String getName();

    public abstract Long getReleaseDate();

    public abstract String getReleaseNotesUrl();

    public abstract Integer getVersionMajor();

    public abstract Integer getVersionMinor();

    public abstract Integer getVersionRev();

    /**
     * Callers only see the abstract FirmwareBuilder, while the concrete instance is a
     * WebFirmwareRowValue.Builder. Each setter returns the builder, so calls chain up to build().
     */
    public static FirmwareBuilder builder() {
        return new WebFirmwareRowValue.Builder();
    }

    public static abstract class FirmwareBuilder {
        public abstract FirmwareBuilder setImei(long imei);

        public abstract FirmwareBuilder setFirmwareRevId(Integer firmwareRevId);

        public abstract FirmwareBuilder setUrl(String url);

        public abstract FirmwareBuilder setChecksum(ByteString checksum);

        public abstract FirmwareBuilder setCompressedUrl(String compressedUrl);

        public abstract FirmwareBuilder setCompressedCheck(ByteString compressedCheck);

        public abstract FirmwareBuilder setName(String name);

        public abstract FirmwareBuilder setReleaseDate(Long releaseDate);

        public abstract FirmwareBuilder setReleaseNotesUrl(String releaseNotesUrl);

        public abstract FirmwareBuilder setVersionMajor(Integer versionMajor);

        public abstract FirmwareBuilder setVersionMinor(Integer versionMinor);

        public abstract FirmwareBuilder setVersionRev(Integer versionRev);

        public abstract Firmware build();
    }
}
