/*
 * Holds a read-only trip summary of total and moving time, total and moving distance and top
 * speed, all fixed at construction. TrackingSessionInfoQueries.fromCursor builds one from the
 * current database row, and MutableTripInfo's copy constructor can turn any TripInfo into an
 * editable copy.
 */
package com.zendevan.components.tracking.sessioninfo;

/**
 * An immutable, value-object type representation of trip info. No setters here. This is a snapshot.
 */
public final class ImmutableTripInfo implements TripInfo {
    private final long m_timeTotal;
    private final long m_timeMoving;
    private final double m_distanceTotal;
    private final double m_distanceMoving;
    private final double m_speedMax;

    /**
     * Parameters follow the same order as TrackingSessionInfoQueries.tripColumns: both times, both
     * distances, then top speed.
     */
    public ImmutableTripInfo(long timeTotal, long timeMoving, double distTotal, double distMoving, double speedMax) {
        this.m_timeTotal = timeTotal;
        this.m_timeMoving = timeMoving;
        this.m_distanceTotal = distTotal;
        this.m_distanceMoving = distMoving;
        this.m_speedMax = speedMax;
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
        // The label printed here is ImmutableTrackingTripInfo, not the class name.
        return "ImmutableTrackingTripInfo [timeTotal=" + m_timeTotal + ", timeMoving=" + m_timeMoving + ", " +
                "distanceTotal=" + m_distanceTotal +
                ", distanceMoving=" + m_distanceMoving + ", speedMax=" + m_speedMax + "]";
    }
}
