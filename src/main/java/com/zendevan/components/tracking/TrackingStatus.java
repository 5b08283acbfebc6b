/*
 * Mutable holder for a single tracking flag, which is false until setTracking is called.
 */
package com.zendevan.components.tracking;

public final class TrackingStatus {

    private boolean m_isTracking;


    public boolean isTracking() {
        return m_isTracking;
    }


    public void setTracking(boolean isTracking) {
        m_isTracking = isTracking;
    }
}
