/*
 * Immutable progress snapshot holding byte counts, files remaining and a pause flag, with a
 * percentage derived from the byte counts.
 */
package com.zendevan.components.map.netlink;

public class DownloadProgress
{
    private final boolean m_isPaused;
    private final long m_completed;
    private final long m_total;
    private final int m_filesRemaining;

    public DownloadProgress(final boolean isPaused, final int filesRemaining, final long completed, final long total)
    {
        m_isPaused = isPaused;
        m_completed = completed;
        m_total = total;
        m_filesRemaining = filesRemaining;
    }

    public long getCompletedBytes()
    {
        return m_completed;
    }

    public int getPercent()
    {
        // Returns -1 when the total is zero and otherwise truncates toward zero: 250 of 1000 gives
        // 25, and 999 of 1000 gives 99.
        return m_total == 0 ? -1 : (int) ((double) m_completed / (double) m_total * 100);
    }

    public long getTotalBytes()
    {
        return m_total;
    }

    public boolean isComplete()
    {
        // Completion depends only on files remaining, so a zero or negative count reports complete
        // whatever the byte counts are.
        return m_filesRemaining <= 0;
    }
}
