package com.zendevan.components.myinreach.firmware;

import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable description of a firmware build offered for download: the target version, release
 * date, version string and download URL. Instances are made through newBuilder().
 */
public abstract class AvailableFirmwareInfo implements Parcelable {

    /**
     * <p>Getter for the field <code>target</code>.</p>
     *
     * @return a {@link com.zendevan.components.myinreach.firmware.FirmwareVersion} object.
     */
    public abstract FirmwareVersion getFirmwareVersion();

    /**
     * <p>Getter for the field <code>releaseDate</code>.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public abstract Date getReleaseDate();

    /**
     * <p>Getter for the field <code>version</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public abstract String getReleaseName();

    /**
     * <p>Getter for the field <code>downloadUrl</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public abstract String getReleaseNotesUrl();

    /**
     * <p>newBuilder.</p>
     *
     * @return a {@link com.zendevan.components.myinreach.firmware.AvailableFirmwareInfo.AvailableFirmwareInfoBuilder} object.
     */
    public static AvailableFirmwareInfo.AvailableFirmwareInfoBuilder newBuilder() {
        // Each call returns a new builder, so separate callers never share a half-built value.
        return new BaseAvailableFirmwareInfo.BaseAvailableFirmwareInfoBuilder();
    }

    /**
     * Every setter returns the builder so calls can be chained; build() turns the values set so
     * far into an AvailableFirmwareInfo.
     */
    public static abstract class AvailableFirmwareInfoBuilder {
        /**
         * <p>setTarget.</p>
         *
         * @param target a {@link com.zendevan.components.myinreach.firmware.FirmwareVersion} object.
         * @return a {@link com.zendevan.components.myinreach.firmware.AvailableFirmwareInfo.AvailableFirmwareInfoBuilder} object.
         */
        public abstract AvailableFirmwareInfoBuilder setFirmwareVersion(FirmwareVersion target);

        /**
         * <p>setReleaseDate.</p>
         *
         * @param releaseDate a {@link java.util.Date} object.
         * @return a {@link com.zendevan.components.myinreach.firmware.AvailableFirmwareInfo.AvailableFirmwareInfoBuilder} object.
         */
        public abstract AvailableFirmwareInfoBuilder setReleaseDate(Date releaseDate);

        /**
         * <p>setVersion.</p>
         *
         * @param version a {@link java.lang.String} object.
         * @return a {@link com.zendevan.components.myinreach.firmware.AvailableFirmwareInfo.AvailableFirmwareInfoBuilder} object.
         */
        public abstract AvailableFirmwareInfoBuilder setReleaseName(String version);

        /**
         * <p>setDownloadUrl.</p>
         *
         * @param url a {@link java.lang.String} object.
         * @return a {@link com.zendevan.components.myinreach.firmware.AvailableFirmwareInfo.AvailableFirmwareInfoBuilder} object.
         */
        public abstract AvailableFirmwareInfoBuilder setReleaseNotesUrl(String url);

        /**
         * <p>build.</p>
         *
         * @return a {@link com.zendevan.components.myinreach.firmware.AvailableFirmwareInfo} object.
         */
        public abstract AvailableFirmwareInfo build();
    }

}
