/*
 * Immutable value holding a required download status plus three optional Integers: total size,
 * bytes completed and an HTTP error code. They are exposed through the DownloadProgress2 getters.
 * Equality reads the other object through those getters, so any DownloadProgress2 with the same
 * values compares equal. The nested builder collects the fields, and build() rejects a missing
 * status before passing all four to FirmwareProgressImpl.
 */
package com.zendevan.components.myinreach.firmware;

public abstract class DownloadProgress extends DownloadProgress2 {

    private final int status;
    private final Integer sizeBytes;
    private final Integer completedBytes;
    private final Integer httpCode;

    public DownloadProgress(int status, Integer sizeBytes, Integer completedBytes, Integer httpCode) {
        this.status = status;
        this.sizeBytes = sizeBytes;
        this.completedBytes = completedBytes;
        this.httpCode = httpCode;
    }

    @Override
    public Integer getBytesDownloaded() {
        return completedBytes;
    }

    @Override
    public Integer getErrorCode() {
        return httpCode;
    }

    @Override
    public Integer getTotalBytes() {
        return sizeBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof DownloadProgress2) {
            DownloadProgress2 that = (DownloadProgress2)o;
            // Status is compared as an int, and each Integer is compared null-safely: two nulls
            // are equal, and a null never equals a value.
            return this.status == that.getStatus() && (this.sizeBytes == null ? that.getTotalBytes() == null : this.sizeBytes.equals(that.getTotalBytes())) && (this.completedBytes == null ? that.getBytesDownloaded() == null : this.completedBytes.equals(that.getBytesDownloaded())) && (this.httpCode == null ? that.getErrorCode() == null : this.httpCode.equals(that.getErrorCode()));
        } else {
            return false;
        }
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public int hashCode() {
        // Each field in turn is multiplied by 1000003 and XORed in, and a null adds 0. For
        // example, status 3 gives 1 * 1000003 = 1000003, then 1000003 ^ 3 = 1000000. Later
        // multiplications wrap on int overflow, which is harmless for hashing.
        int h = 1;
        h *= 1000003;
        h ^= this.status;
        h *= 1000003;
        h ^= this.sizeBytes == null ? 0 : this.sizeBytes.hashCode();
        h *= 1000003;
        h ^= this.completedBytes == null ? 0 : this.completedBytes.hashCode();
        h *= 1000003;
        h ^= this.httpCode == null ? 0 : this.httpCode.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "DownloadProgress{status=" + this.status + ", sizeBytes=" + this.sizeBytes + ", completedBytes=" + this.completedBytes + ", httpCode=" + this.httpCode + "}";
    }

    public static final class DownloadProgressBuilder extends DownloadProgress2.DownloadProgressBuilder {
        /**
         * Status is boxed so the builder can tell "never set" apart from a real 0.
         */
        private Integer status;
        private Integer sizeBytes;
        private Integer completedBytes;
        private Integer httpCode;

        @Override
        public DownloadProgress2.DownloadProgressBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        @Override
        public DownloadProgress2.DownloadProgressBuilder setTotalBytes(Integer sizeBytes) {
            this.sizeBytes = sizeBytes;
            return this;
        }

        @Override
        public DownloadProgress2.DownloadProgressBuilder setBytesDownloaded(Integer completedBytes) {
            this.completedBytes = completedBytes;
            return this;
        }

        @Override
        public DownloadProgress2.DownloadProgressBuilder setErrorCode(Integer httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        @Override
        public DownloadProgress2 build() {
            // Collects the names of unset required properties. Only status is checked, so size,
            // completed bytes and httpCode may reach the instance as null.
            String missing = "";
            if (this.status == null) {
                missing = missing + " status";
            }

            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            } else {
                return new FirmwareProgressImpl(this.status, this.sizeBytes, this.completedBytes, this.httpCode);
            }
        }
    }
}
