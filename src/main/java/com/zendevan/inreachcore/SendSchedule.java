/*
 * Holds a snapshot of a periodic send schedule: the enabled flag, points sent, timing values and
 * interval. It also holds the offset between the local and device clocks. Every accessor is
 * synchronized on the instance, so setSendState replaces all five timing values in one step that
 * synchronized readers never see half-done.
 */
package com.zendevan.inreachcore;

public class SendSchedule
{
    protected boolean m_isEnabled = false;
    protected long m_pointsSent = 0;
    protected long m_timeToNextSendMillis = 0;
    protected long m_timeStartedMillis = 0;
    protected long m_timeLastSendMillis = 0;
    protected int m_intervalInSeconds = 0;

    /* Difference in milliseconds between the local clock and the device clock. Positive values indicate the
       local clock is ahead of the device clock. */
    protected long m_deviceTimeDifference = 0;

    public synchronized long getDeviceTimeDifference()
    {
        return m_deviceTimeDifference;
    }

    public synchronized int getIntervalInSeconds()
    {
        return m_intervalInSeconds;
    }

    public synchronized long getPointsSent()
    {
        return m_pointsSent;
    }

    public synchronized long getTimeStartedMillis()
    {
        return m_timeStartedMillis;
    }

    public synchronized long getTimeToNextSendMillis()
    {
        return m_timeToNextSendMillis;
    }

    public synchronized long getTimeLastSendMillis()
    {
        return m_timeLastSendMillis;
    }

    public synchronized boolean isEnabled()
    {
        return m_isEnabled;
    }

    public synchronized void setDeviceTimeDifference(long timeSeconds)
    {
        // timeSeconds is the device time in epoch seconds. With the local clock at 1,000,500 ms
        // and the device reporting 1,000 s, the stored difference is 500 ms.
        m_deviceTimeDifference = System.currentTimeMillis() - (timeSeconds * 1000);
    }

    public synchronized void setEnabled(boolean flag)
    {
        m_isEnabled = flag;
    }

    public synchronized void setSendState(long pointsTransmitted, long timeToNextSendSeconds, long timeStartedSeconds, long timeLastSendSeconds, int intervalInSeconds)
    {
        m_pointsSent = pointsTransmitted;
        // Values arrive in seconds and are stored in milliseconds, so 30 s becomes 30000; only
        // intervalInSeconds stays in seconds.
        m_timeToNextSendMillis = timeToNextSendSeconds * 1000;
        m_timeStartedMillis = timeStartedSeconds * 1000;
        m_timeLastSendMillis = timeLastSendSeconds * 1000;
        m_intervalInSeconds = intervalInSeconds;
    }

}
