/*
 * Describes one download as a status code plus optional byte counts and error code, and derives a
 * rounded percentage from the counts. newBuilder hands out
 * DownloadProgress.DownloadProgressBuilder, whose build makes the concrete value; UNKNOWN is made
 * that way with only the status set.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcelable;

public abstract class DownloadProgress2 implements Parcelable {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_NONE = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOAD_COMPLETE = 3;
    public static final int STATUS_ERROR = 4;

    public static DownloadProgress2 UNKNOWN = newBuilder().setStatus(STATUS_UNKNOWN).build();

    abstract public int getStatus();

    abstract public Integer getTotalBytes();

    abstract public Integer getBytesDownloaded();

    abstract public Integer getErrorCode();

    /**
     * Null unless both counts are present, total is positive and done lies in 0..total; otherwise
     * the rounded share, e.g. done 2 of total 3 gives 66.67, rounded to 67, and 1 of 3 gives 33.
     */
    public Integer getPercentComplete() {
        Integer total = getTotalBytes();
        Integer done = getBytesDownloaded();
        if (total != null && done != null && done >= 0 && total > 0 && done <= total) {
            return (int)Math.round(((double)done * 100d) / total);
        }
        return null;
    }

    public abstract DownloadProgress2 withStatus(int status);

    public static DownloadProgressBuilder newBuilder() {
        return new DownloadProgress.DownloadProgressBuilder();
    }

    public static abstract class DownloadProgressBuilder {
        public abstract DownloadProgressBuilder setTotalBytes(Integer total);

        public abstract DownloadProgressBuilder setBytesDownloaded(Integer downloaded);

        public abstract DownloadProgressBuilder setErrorCode(Integer error);

        public abstract DownloadProgressBuilder setStatus(int status);

        public abstract DownloadProgress2 build();
    }
}
