/*
 * Holds a fixed snapshot of send progress: points sent, next and last send times and session start
 * time. All four are set once in the constructor and returned unchanged by the SendStatus getters.
 */
package com.zendevan.components.tracking.sessioninfo;

public final class ImmutableSendStatus implements SendStatus {
    private final int m_pointsSent;
    private final long m_nextSend;
    private final long m_lastSend;
    private final long m_timeStarted;

    /**
     * The argument order is points sent, next send, last send, then start time. Next comes before
     * last, so swapping the two longs silently exchanges those times.
     */
    public ImmutableSendStatus(int m_pointsSent, long m_nextSend, long m_lastSend, long timeStarted) {
        this.m_pointsSent = m_pointsSent;
        this.m_nextSend = m_nextSend;
        this.m_lastSend = m_lastSend;
        this.m_timeStarted =timeStarted;
    }

    @Override
    public long getTimeStarted() {
        return m_timeStarted;
    }

    @Override
    public int getPointsSent() {
        return m_pointsSent;
    }

    @Override
    public long getLastSend() {
        return m_lastSend;
    }

    @Override
    public long getNextSend() {
        return m_nextSend;
    }
}
