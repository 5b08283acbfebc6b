/*
 * Base for queued work: subclasses implement execute and poll the synchronized pause and stop
 * flags, and setPaused wakes one thread waiting on the task's monitor.
 */
package com.zendevan.components.map.netlink;

public abstract class NetlinkTask {

    private boolean m_stop = false;
    private boolean m_pause = false;
    

    public abstract void execute();
    
    public synchronized void setPaused(boolean IsPaused) {
        m_pause = IsPaused;
        notify();
    }

    public synchronized boolean isPaused() {
        return m_pause;
    }

    public synchronized boolean isStopped() {
        return m_stop;
    }

    public synchronized void stop() {
        m_stop = true;
    }
}
