/*
 * Immutable wave reading with a direction int, an optional height in millimeters, an optional
 * period in seconds and a separate int kept alongside the period; equals and hashCode use all four
 * fields.
 */
package com.zendevan.components.weather;

/**
 * Wave values of an observation.
 */
public final class WaveObservation implements WeatherValue {
    final int dir;
    final Integer heightMm;  // may be null
    final Integer periodSeconds;  // may be null
    /**
     * Compared independently of periodSeconds, so two null periods alone do not make two
     * observations equal.
     */
    final int periodSecondsMissing;

    public WaveObservation(int dir, Integer heightMm, Integer periodSeconds, int periodSecondsMissing) {

        this.dir = dir;
        this.heightMm = heightMm;
        this.periodSeconds = periodSeconds;
        this.periodSecondsMissing = periodSecondsMissing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WaveObservation that = (WaveObservation)o;

        if (dir != that.dir) {
            return false;
        }
        if (periodSecondsMissing != that.periodSecondsMissing) {
            return false;
        }
        // Null-safe: a null height matches only another null height.
        if (heightMm != null ? !heightMm.equals(that.heightMm) : that.heightMm != null) {
            return false;
        }

        return periodSeconds != null ? periodSeconds.equals(that.periodSeconds) : that.periodSeconds == null;
    }

    @Override
    public int hashCode() {
        // Starts from dir and folds in each further field with a multiplier of 31, counting null
        // fields as 0, so equal objects share a hash.
        int result = dir;
        result = 31 * result + (heightMm != null ? heightMm.hashCode() : 0);
        result = 31 * result + (periodSeconds != null ? periodSeconds.hashCode() : 0);
        result = 31 * result + periodSecondsMissing;
        return result;
    }
}
