/*
 * Describes one firmware download through abstract accessors and a matching Builder obtained from
 * builder(). The checksum, URIs and boxed Integer sizes may be null, and FirmwareChunkSource reads
 * those nulls as download states such as unknown, not downloaded or still downloading.
 */
package com.zendevan.earthmate.sync;

import android.net.Uri;

import okio.ByteString;

public abstract class FirmwareDownloadInfo {
    public static Builder builder() {
        // Each call returns a new builder of the concrete implementation; set the needed fields,
        // then call build().
        return new FirmwareDownloadInfoImpl.Builder();
    }

    public abstract long firmwareId();
    public abstract String version();
    public abstract ByteString checksum();
    public abstract Uri sourceUri();
    public abstract Uri alternateUri();
    public abstract Uri localUri();
    public abstract Integer availableSize();
    public abstract Integer totalSize();

    public static abstract class Builder {
        public abstract Builder setFirmwareId(long id);
        public abstract Builder setVersion(String version);
        public abstract Builder setChecksum(ByteString checksum);
        public abstract Builder setSourceUri(Uri sourceUri);
        public abstract Builder setAlternateUri(Uri alternateUri);
        public abstract Builder setLocalUri(Uri localUri);
        public abstract Builder setAvailableSize(Integer availableSize);
        public abstract Builder setTotalSize(Integer totalSize);

        public abstract FirmwareDownloadInfo build();
    }
}
