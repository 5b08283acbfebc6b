/*
 * Immutable snapshot of how many download items are in progress, queued, complete and errored,
 * with EMPTY as the all-zero snapshot. The constructor stores each count exactly as passed and
 * checks no ranges, so negative values are kept unchanged.
 */
package com.zendevan.components.map.netlink;

public final class DownloadCounts
{
    public static final DownloadCounts EMPTY = new DownloadCounts(0, 0, 0, 0);
    private final int m_inProgress;
    private final int m_queued;
    private final int m_complete;
    private final int m_errored;

    public DownloadCounts(final int inProgress, final int queued, final int complete, final int errored)
    {
        m_inProgress = inProgress;
        m_queued = queued;
        m_complete = complete;
        m_errored = errored;
    }

    public int getCompleted()
    {
        return m_complete;
    }

    public int getInProgress()
    {
        return m_inProgress;
    }

    public int getQueued()
    {
        return m_queued;

    }
}
