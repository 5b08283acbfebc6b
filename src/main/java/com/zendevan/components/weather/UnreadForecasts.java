/*
 * Splits unread forecasts into two ForecastsInfo groups, those received and those that ended in
 * error, and keeps them together with a single expiration time as a long. Every set is stored and
 * returned exactly as the caller supplied it, with no copy made. equals, hashCode and toString
 * each cover every field of both classes.
 */
package com.zendevan.components.weather;

import java.util.Set;

/**
 * Information for unread forecasts.
 */
public final class UnreadForecasts {
    /**
     * Neither group may be null, because equals and hashCode call methods on both without a null
     * check.
     */
    private final ForecastsInfo m_received;
    private final ForecastsInfo m_error;
    private final long m_earliestForecastExpiration;

    public UnreadForecasts(ForecastsInfo received, ForecastsInfo error, long earliestForecastExpiration) {
        m_received = received;
        m_error = error;
        m_earliestForecastExpiration = earliestForecastExpiration;
    }

    public long getEarliestForecastExpiration() {
        return m_earliestForecastExpiration;
    }

    public ForecastsInfo getError() {
        return m_error;
    }

    public ForecastsInfo getReceived() {
        return m_received;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UnreadForecasts that = (UnreadForecasts)o;

        if (m_earliestForecastExpiration != that.m_earliestForecastExpiration) {
            return false;
        }
        if (!m_received.equals(that.m_received)) {
            return false;
        }
        return m_error.equals(that.m_error);
    }

    @Override
    public int hashCode() {
        int result = m_received.hashCode();
        result = 31 * result + m_error.hashCode();
        // Folds the long into an int by XORing its upper and lower 32 bits, as Long.hashCode does.
        result = 31 * result + (int)(m_earliestForecastExpiration ^ (m_earliestForecastExpiration >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "UnreadForecasts{" +
                "m_received=" + m_received +
                ", m_error=" + m_error +
                ", m_earliestForecastExpiration=" + m_earliestForecastExpiration +
                '}';
    }

    /**
     * Forecast, location name and location id sets of a group of forecasts.
     */
    public static final class ForecastsInfo {
        /**
         * Nothing here keeps the three sets in step with each other. Each is stored as passed, and
         * equality depends on set contents, not on iteration order.
         */
        private final Set<String> m_locationNames;
        private final Set<String> m_locationUuids;
        private final Set<String> m_forecastUuids;

        /**
         * The constructor takes forecast ids, then names, then location ids, which differs from
         * the field declaration order; callers must follow the parameter order.
         */
        public ForecastsInfo(Set<String> forecastUuids, Set<String> locationNames, Set<String> locationUuids) {
            m_forecastUuids = forecastUuids;
            m_locationNames = locationNames;
            m_locationUuids = locationUuids;
        }

        /**
         * Counts distinct forecast ids, since a Set collapses duplicates.
         */
        public int getForecastUuidCount() {
            return m_forecastUuids.size();
        }

        public Set<String> getForecastUuids() {
            return m_forecastUuids;
        }

        public Set<String> getLocationNames() {
            return m_locationNames;
        }

        public Set<String> getLocationUuids() {
            return m_locationUuids;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ForecastsInfo that = (ForecastsInfo)o;

            // Set.equals compares by content, so two sets of different Set classes that hold the
            // same strings still match.
            if (!m_locationNames.equals(that.m_locationNames)) {
                return false;
            }
            if (!m_locationUuids.equals(that.m_locationUuids)) {
                return false;
            }
            return m_forecastUuids.equals(that.m_forecastUuids);
        }

        @Override
        public int hashCode() {
            int result = m_locationNames.hashCode();
            result = 31 * result + m_locationUuids.hashCode();
            result = 31 * result + m_forecastUuids.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "ForecastsInfo{" +
                    "m_locationNames=" + m_locationNames +
                    ", m_locationUuids=" + m_locationUuids +
                    ", m_forecastUuids=" + m_forecastUuids +
                    '}';
        }
    }
}
