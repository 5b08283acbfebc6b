/*
 * Wraps one optional visibility distance in meters as an immutable value; two nulls are equal and
 * null hashes to 0.
 */
package com.zendevan.components.weather;

/**
 * Visibility value of an observation.
 */
public final class VisibilityObservation implements WeatherValue {
    final Integer distanceMeters;  // visibility, maybe null

    public VisibilityObservation(Integer distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VisibilityObservation that = (VisibilityObservation)o;

        // Non-null values are compared with Integer.equals, by number rather than by identity.
        return distanceMeters != null ? distanceMeters.equals(that.distanceMeters) : that.distanceMeters == null;
    }

    @Override
    public int hashCode() {
        return distanceMeters != null ? distanceMeters.hashCode() : 0;
    }
}
