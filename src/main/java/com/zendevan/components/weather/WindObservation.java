/*
 * Immutable wind reading with a direction int, an optional bearing in degrees, an optional speed
 * in km/h and a separate int field; equals and hashCode use all four.
 */
package com.zendevan.components.weather;

/**
 * Wind values of an observation.
 */
public final class WindObservation implements WeatherValue {
    final int dir;
    final Integer degrees;  // may be null
    final Integer speedKph;  // may be null
    /**
     * Compared separately from the nullable values, so two readings whose nulls match but whose
     * values here differ are not equal.
     */
    final int missing;

    public WindObservation(int dir, Integer degrees, Integer speedKph, int missing) {

        this.dir = dir;
        this.degrees = degrees;
        this.speedKph = speedKph;
        this.missing = missing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WindObservation that = (WindObservation)o;

        if (dir != that.dir) {
            return false;
        }
        if (missing != that.missing) {
            return false;
        }
        if (degrees != null ? !degrees.equals(that.degrees) : that.degrees != null) {
            return false;
        }

        return speedKph != null ? speedKph.equals(that.speedKph) : that.speedKph == null;
    }

    @Override
    public int hashCode() {
        // Follows the same fields as equals: dir first, then each further field folded in with 31,
        // with null fields counting as 0.
        int result = dir;
        result = 31 * result + (degrees != null ? degrees.hashCode() : 0);
        result = 31 * result + (speedKph != null ? speedKph.hashCode() : 0);
        result = 31 * result + missing;
        return result;
    }
}
