/*
 * Immutable pair of actual and apparent temperatures in Celsius, plus a tag saying which apparent
 * measure, if any, applies; equality compares all three.
 */
package com.zendevan.components.weather;

/**
 * Actual and apparent temperature.
 */
public final class Temperature {
    final double actualC;
    final double apparentC;
    /**
     * Expected to hold one of the three constants below; the constructor does not check this and
     * stores any int as given.
     */
    final int relevantApparent;  // one of the APPARENT_ constants

    static final int APPARENT_NONE = 0;
    static final int APPARENT_WINDCHILL = 1;
    static final int APPARENT_HEATINDEX = 2;

    public Temperature(double actualC, double apparentC, int relevantApparent) {
        this.actualC = actualC;
        this.apparentC = apparentC;
        this.relevantApparent = relevantApparent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Temperature that = (Temperature)o;

        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // matches the bit-based hash below.
        if (Double.compare(that.actualC, actualC) != 0) {
            return false;
        }
        if (Double.compare(that.apparentC, apparentC) != 0) {
            return false;
        }
        return relevantApparent == that.relevantApparent;
    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(actualC);
        // Folds the 64-bit pattern into an int by XORing its high and low halves, the same way
        // Double.hashCode does.
        int result = (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(apparentC);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        result = 31 * result + relevantApparent;
        return result;
    }
}
