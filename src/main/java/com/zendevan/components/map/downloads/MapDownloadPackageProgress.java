package com.zendevan.components.map.downloads;

import java.io.Serializable;

/**
 * Monitor download progress for a package of objects.
 */
public class MapDownloadPackageProgress implements Serializable {
    /**
     * A fixed id keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -8732845549926289783L;

    private long m_read;
    private long m_total;

    /**
     * Create MapDownloadPackageProgress object.
     *
     * @param total total amount of data to be downloaded.
     * @param read amount of data already read.
     */
    public MapDownloadPackageProgress(long read, long total) {
        m_read = read;
        m_total = total;
    }

    /**
     * Get the percentage downloaded.
     *
     * @return % of downloaded data (0-100).
     */
    public int getPercent() {
        // Uses floating-point division and truncates, e.g. 512 read of 2048 gives 25. A zero total
        // with nothing read gives NaN, which the cast turns into 0.
        return (int) (m_read * 100. / m_total);
    }

    /**
     * Get quantity of data read so far.
     *
     * @return quantity read
     */
    public long getRead() {
        return m_read;
    }

    /**
     * Reset information (zero total and read).
     */
    public void reset() {
        // Sets both counters to zero, so the accumulation starts again from scratch.
        m_total = m_read = 0;
    }

    /**
     * Add additional read quantity to the value totaled so far.
     *
     * @param currentRead additional quantity read.
     */
    public void addRead(long currentRead) {
        m_read += currentRead;
    }

    /**
     * Add additional total quantity to the value totaled so far.
     *
     * @param currentTotal additional quantity to download.
     */
    public void addTotal(long currentTotal) {
        m_total += currentTotal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapDownloadPackageProgress that = (MapDownloadPackageProgress) o;

        if (m_read != that.m_read) return false;
        return m_total == that.m_total;

    }

    @Override
    public int hashCode() {
        // Folds the high and low halves of each long, then combines both fields that equals
        // compares.
        int result = (int) (m_read ^ (m_read >>> 32));
        result = 31 * result + (int) (m_total ^ (m_total >>> 32));
        return result;
    }
}
