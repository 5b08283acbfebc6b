package com.zendevan.components.tracking.sessioninfo;

/**
 * Holds the total and per sessions trip information computed from GPS location updates, with setters for each value.
 */
public interface WritableTripInfo extends TripInfo
{
    void setDistance(double distance);

    void setMovingDistance(double distance);

    /**
     * Takes the new moving-time total in nanoseconds, not an increment.
     */
    void setMovingTime(long elapsedNanos);

    /**
     * Callers pass the new elapsed total in nanoseconds, not a timestamp.
     */
    void setElapsedTime(long referenceLocationTimeStamp);

    void setMaxSpeed(double maxSpeed);
}
