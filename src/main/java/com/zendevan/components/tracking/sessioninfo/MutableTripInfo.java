/*
 * Holds an editable trip summary with the same five values as ImmutableTripInfo. It is read
 * through TripInfo and written one value at a time through WritableTripInfo. It can be built from
 * raw values or copied from any TripInfo, and because all fields are primitives, later changes
 * never affect the object it was copied from. The fields are plain and unsynchronized, so sharing
 * an instance across threads needs outside locking.
 */
package com.zendevan.components.tracking.sessioninfo;

/**
 * An implementation of the state classes capable of changing state.
 * Also provides methods for setting various values.
 */
public final class MutableTripInfo implements TripInfo, WritableTripInfo {
    private long m_timeTotal;
    private long m_timeMoving;
    private double m_distanceTotal;
    private double m_distanceMoving;
    private double m_speedMax;

    public MutableTripInfo(long timeTotal, long timeMoving, double distTotal,
                           double distMoving, double speedMax) {
        this.m_timeTotal = timeTotal;
        this.m_timeMoving = timeMoving;
        this.m_distanceTotal = distTotal;
        this.m_distanceMoving = distMoving;
        this.m_speedMax = speedMax;
    }

    @Override
    public void setDistance(double distTotal) {
        // Despite the general name, this sets only the total distance, and the moving distance is
        // left as is.
        m_distanceTotal = distTotal;
    }

    @Override
    public void setMaxSpeed(double speedMax) {
        m_speedMax = speedMax;
    }

    @Override
    public void setMovingDistance(double distMoving) {
        m_distanceMoving = distMoving;
    }

    @Override
    public void setMovingTime(long timeMoving) {
        m_timeMoving = timeMoving;
    }

    @Override
    public double getDistanceMoving() {
        return m_distanceMoving;
    }

    @Override
    public long getTimeTotal() {
        return m_timeTotal;
    }

    @Override
    public long getTimeMoving() {
        return m_timeMoving;
    }

    /**
     * Elapsed time here is the total time value returned by getTimeTotal.
     */
    @Override
    public void setElapsedTime(long timeTotal) {
        m_timeTotal = timeTotal;
    }

    @Override
    public double getDistanceTotal() {
        return m_distanceTotal;
    }

    @Override
    public double getSpeedMax() {
        return m_speedMax;
    }

    @Override
    public String toString() {
        return "MutableTrackingTripInfo [timeTotal=" + m_timeTotal + ", timeMoving=" + m_timeMoving +
                ", distanceTotal=" + m_distanceTotal +
                ", distanceMoving=" + m_distanceMoving + ", speedMax=" + m_speedMax + "]";
    }

    /**
     * Reads all five values from toCopy, which must be non-null, and passes them to the field
     * constructor in the same order.
     */
    public MutableTripInfo(TripInfo toCopy) {
        this(toCopy.getTimeTotal(), toCopy.getTimeMoving(), toCopy.getDistanceTotal(),
                toCopy.getDistanceMoving(), toCopy.getSpeedMax());
    }
}
