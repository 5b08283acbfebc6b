package com.zendevan.datacore.download;

/**
 * Abstract immutable download record. Instances come from the builder, which returns
 * DownloadRowImpl, and changes are made with the with* copy methods.
 */
public abstract class Download {

    /**
     * Empty builder template.
     *
     * @return builder with the optional fields set to {@code null}
     */
    public static DownloadBuilder emptyBuilder() {
        // Leaves remoteUri and hashFunction unset, so build throws until both are set.
        // hashExpected is not set here but already defaults to null.
        return new DownloadRow.DownloadRowBuilder()
            .setId(null)
            .setDownloadManagerId(null)
            .setLocalUri(null)
            .setSizeExpected(null)
            .setSizeActual(null)
            .setHashActual(null);
    }

    /**
     * Download with an according builder, allowing its fields to be changed.
     */
    static public DownloadBuilder builder() {
        // Every field starts null, so this builder builds the same as emptyBuilder. It needs
        // remoteUri and hashFunction before build succeeds.
        return new DownloadRow.DownloadRowBuilder();
    }

    /**
     * Reset the local part of the file to not-downloaded state, so it can be
     * downloaded again.
     */
    public final Download reset() {
        // Clears the manager ID, local URI, actual hash and actual size. The id, remote URI,
        // expected values and hash function are kept, so the result can be saved back over the
        // same row.
        return withDownloadState(null, null, null, null);
    }

    /**
     * ID returned from the DownloadManager service to uniquely identify this
     * download. {@code null} if an ID has not been set, or if the ID
     * is no longer present (unpublished).
     */
    public abstract Long getDownloadManagerId();

    /**
     * Actual digest (hex) of the downloaded and/or unzipped file, or {@code
     * null} if a hash is not yet computed.
     */
    public abstract String getHashActual();

    /**
     * Expected digest (hex) of the downloaded and/or unzipped file, according to the hash
     * function, or {@code null} if not set.
     */
    public abstract String getHashExpected();

    /**
     * Function used to compute the hash.
     */
    public abstract int getHashFunction();

    /**
     * Database row ID. If {@code null}, object has not yet been inserted into/read
     * from the database.
     */
    public abstract Long getId();

    /**
     * URI when this item is locally downloaded.
     */
    public abstract String getLocalUri();

    /**
     * URI for downloading this firmware from the internet.
     */
    public abstract String getRemoteUri();

    /**
     * Size of the file in bytes, or {@code null} if the size has not yet been checked.
     */
    public abstract Long getSizeActual();

    /**
     * Expected size of the file in bytes.
     */
    public abstract Long getSizeExpected();

    public abstract Download withDownloadManagerId(Long newId);

    /**
     * Arguments in order are the download manager ID, local URI, actual hash and actual size.
     */
    public abstract Download withDownloadState(Long newId, String newLocalUri, String newHash, Long newSize);

    public abstract Download withActualHashAndSize(String actualHash, Long actualSize);

    public abstract Download withId(Long newId);

    public abstract Download withLocalUri(String newLocalUri);

    /**
     * Builder type for {@link Download} instances.
     */
    public static abstract class DownloadBuilder {

        /**
         * Create a new {@link Download} object with the values set in the
         * builder.
         *
         * @return new object with information from the builder
         */
        public abstract Download build();

        public abstract DownloadBuilder setDownloadManagerId(Long newId);

        public abstract DownloadBuilder setHashActual(String newHash);

        public abstract DownloadBuilder setHashExpected(String newHashExpected);

        /**
         * Passed as an int here, but the builder stores it boxed so that an unset value is
         * detected in build.
         */
        public abstract DownloadBuilder setHashFunction(int newHashFunction);

        public abstract DownloadBuilder setId(Long newId);

        public abstract DownloadBuilder setLocalUri(String newLocalUri);

        public abstract DownloadBuilder setRemoteUri(String newRemoteUri);

        public abstract DownloadBuilder setSizeActual(Long newSizeActual);

        public abstract DownloadBuilder setSizeExpected(Long newSizeExpected);

    }

}
