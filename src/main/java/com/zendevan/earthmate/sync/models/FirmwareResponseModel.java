/*
 * Read-only view of a firmware release offered by the server: name, notes link, release date,
 * version numbers, revision id, and download URLs and checksums for a hex file and a compressed
 * file.
 */
package com.zendevan.earthmate.sync.models;

import java.util.Date;

import okio.ByteString;

/**
 * For clients requesting a firmware version from the server
 */

public interface FirmwareResponseModel {

    public String displayName();

    public String releaseNotesUrl();

    public Date releaseDate();

    public ByteString compressedChecksum();

    public ByteString hexFileChecksum();

    public Integer versionMajor();

    public Integer versionMinor();

    public Integer versionRev();

    public Integer firmwareRevId();

    public String hexFileUrl();

    public String compressedUrl();
}
