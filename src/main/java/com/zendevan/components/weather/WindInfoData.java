package com.zendevan.components.weather;

/**
 * Immutable value that holds one wind reading: direction, speed and gust categories, optional
 * speeds in kilometres per hour, and a title flag. Equality and hashing cover every field.
 */
public final class WindInfoData implements WeatherValue {
    final int windDirection;
    /**
     * Nullable, unlike the categories; equals and hashCode treat two nulls as equal.
     */
    final Integer gustSpeedKph;
    final Integer windSpeedKph;
    final int windSpeedCategory;
    final int gustSpeedCategory;
    final boolean useSimpleTitle;

    public WindInfoData(final int windDirection, final int windSpeedCategory, final Integer windSpeedKph, final
    int gustSpeedCategory, final Integer gustSpeedKph,
                        final boolean useSimpleTitle) {
        this.windDirection = windDirection;
        this.windSpeedKph = windSpeedKph;
        this.gustSpeedKph = gustSpeedKph;
        this.windSpeedCategory = windSpeedCategory;
        this.useSimpleTitle = useSimpleTitle;
        this.gustSpeedCategory = gustSpeedCategory;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WindInfoData that = (WindInfoData) o;
        if (windDirection != that.windDirection) return false;
        if (windSpeedCategory != that.windSpeedCategory) return false;
        if (gustSpeedCategory != that.gustSpeedCategory) return false;
        if (useSimpleTitle != that.useSimpleTitle) return false;
        // Null-aware comparison: when both speeds are null they count as equal, but when only one
        // is null they do not.
        if (windSpeedKph != null ? !windSpeedKph.equals(that.windSpeedKph) : that.windSpeedKph != null) return false;
        return gustSpeedKph != null ? gustSpeedKph.equals(that.gustSpeedKph) : that.gustSpeedKph == null;
    }

    @Override
    public int hashCode() {
        // Example: direction 90, speed 20, no gust, categories 2 and 0, and simple title true step
        // through 90, 2810, 87110, 2700412 and 83712772; the last step overflows int and wraps to
        // -1699871363, which is expected in hash arithmetic.
        int result = windDirection;
        result = 31 * result + (windSpeedKph != null ? windSpeedKph.hashCode() : 0);
        result = 31 * result + (gustSpeedKph != null ? gustSpeedKph.hashCode() : 0);
        result = 31 * result + windSpeedCategory;
        result = 31 * result + gustSpeedCategory;
        result = 31 * result + (useSimpleTitle ? 1 : 0);
        return result;
    }
}
