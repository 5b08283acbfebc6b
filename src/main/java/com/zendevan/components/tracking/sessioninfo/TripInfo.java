/*
 * Gives read access to a trip summary's times, distances and top speed.
 */
package com.zendevan.components.tracking.sessioninfo;

public interface TripInfo {
    double getDistanceMoving();

    long getTimeTotal();

    long getTimeMoving();

    double getDistanceTotal();

    double getSpeedMax();
}
