/*
 * Maps the JSON for a firmware release onto FirmwareResponseModel. Each abstract accessor names
 * its JSON key through @Json. jsonAdapter returns the MoshiJsonAdapter of
 * AutoValue_FirmwareResponseModelImpl, which reads and writes these keys. Both checksum fields
 * carry the @CheckSumAdapter.CheckSum qualifier, so Moshi decodes them into ByteString through the
 * adapter registered for that qualifier instead of treating them as plain strings. ReleaseDate
 * needs a Date adapter registered with the Moshi instance.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.zendevan.components.web.CheckSumAdapter;
import com.zendevan.earthmate.sync.models.FirmwareResponseModel;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.Date;

import okio.ByteString;

public abstract class FirmwareResponseModelImpl implements FirmwareResponseModel {

    public static JsonAdapter<FirmwareResponseModelImpl> jsonAdapter(Moshi moshi) {
        return new AutoValue_FirmwareResponseModelImpl.MoshiJsonAdapter(moshi);
    }

    @CheckSumAdapter.CheckSum
    @Override
    @Json(name = "CheckSum")
    public abstract ByteString hexFileChecksum();

    @Override
    @Json(name = "URL")
    public abstract String hexFileUrl();

    /**
     * The JSON key here is "CompressedCheck", not "CompressedCheckSum". It must match the server
     * field exactly.
     */
    @CheckSumAdapter.CheckSum
    @Override
    @Json(name = "CompressedCheck")
    public abstract ByteString compressedChecksum();

    @Override
    @Json(name = "CompressedURL")
    public abstract String compressedUrl();

    @Override
    @Json(name = "VersionMajor")
    public abstract Integer versionMajor();

    @Override
    @Json(name = "VersionMinor")
    public abstract Integer versionMinor();

    @Override
    @Json(name = "VersionRev")
    public abstract Integer versionRev();

    @Override
    @Json(name = "Name")
    public abstract String displayName();

    /**
     * This is separate from the three version numbers above and maps its own key.
     */
    @Override
    @Json(name = "FirmwareRevId")
    public abstract Integer firmwareRevId();

    @Override
    @Json(name = "ReleaseNotesUrl")
    public abstract String releaseNotesUrl();

    @Override
    @Json(name = "ReleaseDate")
    public abstract Date releaseDate();
}
