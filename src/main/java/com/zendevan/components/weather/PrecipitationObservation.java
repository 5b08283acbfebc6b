/*
 * Immutable precipitation part of an observation, compared and hashed field by field so that two
 * instances with the same values are equal. The amount range and the percent chance are optional;
 * the remaining ints and the flag are always present.
 */
package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

/**
 * Precipitation values of an observation.
 */
public final class PrecipitationObservation implements WeatherValue {
    final Range precipAmountMm;  // may be null
    final Integer precipPercentChance;  // may be null
    /**
     * Compared separately from the nullable chance, so two observations that both have a null
     * chance but differ here are not equal.
     */
    final int precipPercentChanceMissing;
    final int precipType;
    final boolean useSimpleTitle;
    final int precipRate;
    final int precipChanceCategory;

    /**
     * The parameter order differs from the field order: precipChanceCategory is passed before
     * precipRate, so callers must follow the parameter list.
     */
    public PrecipitationObservation(Range precipAmountMm, Integer precipPercentChance, int precipPercentChanceMissing,
                                    int precipType, boolean useSimpleTitle, int precipChanceCategory, int precipRate) {

        this.precipAmountMm = precipAmountMm;
        this.precipPercentChance = precipPercentChance;
        this.precipPercentChanceMissing = precipPercentChanceMissing;
        this.precipType = precipType;
        this.useSimpleTitle = useSimpleTitle;
        this.precipRate = precipRate;
        this.precipChanceCategory = precipChanceCategory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PrecipitationObservation that = (PrecipitationObservation)o;

        if (precipPercentChanceMissing != that.precipPercentChanceMissing) {
            return false;
        }
        if (precipChanceCategory != that.precipChanceCategory) {
            return false;
        }
        if (precipRate != that.precipRate) {
            return false;
        }
        if (precipType != that.precipType) {
            return false;
        }
        if (useSimpleTitle != that.useSimpleTitle) {
            return false;
        }
        // Null-safe comparison: two null ranges match, a null and a non-null range do not, and two
        // non-null ranges are compared with Range.equals.
        if (precipAmountMm != null ? !precipAmountMm.equals(that.precipAmountMm) : that.precipAmountMm != null) {
            return false;
        }

        return precipPercentChance != null ? precipPercentChance.equals(that.precipPercentChance) : that.precipPercentChance == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0 and the flag contributes 1 or 0. Each further field is folded
        // in with a multiplier of 31. The hash uses the same fields as equals, so equal objects
        // share a hash.
        int result = precipAmountMm != null ? precipAmountMm.hashCode() : 0;
        result = 31 * result + (precipPercentChance != null ? precipPercentChance.hashCode() : 0);
        result = 31 * result + precipPercentChanceMissing;
        result = 31 * result + precipChanceCategory;
        result = 31 * result + precipRate;
        result = 31 * result + precipType;
        result = 31 * result + (useSimpleTitle ? 1 : 0);
        return result;
    }
}
