/*
 * Holds one set of trip statistics, written all at once by setTripInfo and read back through
 * getters.
 */
package com.zendevan.inreachcore;

public class TripInfo {

    protected long m_totalTime;
    /**
     * setTripInfo stores this, but it has no public getter; subclasses can still read it because
     * the field is protected.
     */
    protected long m_movingTime;
    protected float m_distanceTraveled;
    protected float m_maxSpeed;
    protected long m_avgSpeedTime;
    protected float m_avgSpeedDistance;

    public float getAverageSpeedDistance() {
        return m_avgSpeedDistance;
    }

    public long getAverageSpeedTime() {
        return m_avgSpeedTime;
    }

    public float getDistanceTraveled() {
        return m_distanceTraveled;
    }

    public float getMaxSpeed() {
        return m_maxSpeed;
    }

    public long getTotalTime() {
        return m_totalTime;
    }

    public void setTripInfo(long totalTime, long movingTime, float distanceTraveled, float maxSpeed, long averageSpeedTime, float averageSpeedDistance) {
        m_totalTime = totalTime;
        m_movingTime = movingTime;
        m_distanceTraveled = distanceTraveled;
        m_maxSpeed = maxSpeed;
        m_avgSpeedTime = averageSpeedTime;
        m_avgSpeedDistance = averageSpeedDistance;
    }
}
