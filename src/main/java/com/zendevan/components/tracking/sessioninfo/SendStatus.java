package com.zendevan.components.tracking.sessioninfo;

/**
 * Read-only view of a tracking session's send progress.
 */
public interface SendStatus {
    /**
     * @return The time at which a tracking session was started.
     */
    long getTimeStarted();

    /**
     * @return number of points sent
     */
    int getPointsSent();

    long getLastSend();

    /**
     * @return the time that we're supposed to send next
     */
    long getNextSend();
}
