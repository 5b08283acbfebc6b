/*
 * Immutable value types that describe one location row of the forecast list: the location's name,
 * UUID, three flags, point, two RecentRequestInfo records and a RequestError. Each type overrides
 * equals, hashCode and toString over all of its fields, so two instances built from the same
 * values compare equal and hash alike. The outer type dereferences its object fields without null
 * checks, while the two nested types accept null in their nullable fields.
 */
package com.zendevan.components.weather;

import com.zendevan.mapengine.GeoPoint;

import java.util.UUID;

public final class LocationForecastItem {

    final String name;
    final UUID locationUuid;
    final boolean isMyLocation;
    final boolean isPremium;
    final boolean isMarine;
    final GeoPoint location;
    /**
     * Two separate request records, each compared in equals and hashCode, so a change in either
     * one makes the items unequal.
     */
    final RecentRequestInfo basicPrem;
    final RecentRequestInfo marine;
    final RequestError requestError;

    /**
     * Stores each argument as given, without validation or copying; name, locationUuid, location,
     * basicPrem, marine and requestError must be non-null for equals and hashCode to work, and
     * RecentRequestInfo.EMPTY is an all-null record that can fill a request slot.
     */
    public LocationForecastItem(String name, UUID locationUuid, boolean isMyLocation, boolean isPremium, boolean isMarine, GeoPoint location, RecentRequestInfo basicPrem, RecentRequestInfo marine, RequestError requestError) {
        this.name = name;
        this.locationUuid = locationUuid;
        this.isMyLocation = isMyLocation;
        this.isPremium = isPremium;
        this.isMarine = isMarine;
        this.location = location;
        this.basicPrem = basicPrem;
        this.marine = marine;
        this.requestError = requestError;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Comparing classes exactly means a null or any other type yields false before the cast
        // below.
        if (other == null || getClass() != other.getClass()) return false;

        LocationForecastItem that = (LocationForecastItem) other;

        if (isMyLocation != that.isMyLocation) return false;
        if (isPremium != that.isPremium) return false;
        if (isMarine != that.isMarine) return false;
        // These calls dereference this item's fields directly, so a null name, UUID, location,
        // request record or error here throws NullPointerException instead of returning false.
        if (!name.equals(that.name)) return false;
        if (!locationUuid.equals(that.locationUuid)) return false;
        if (!location.equals(that.location)) return false;
        if (!basicPrem.equals(that.basicPrem)) return false;
        if (!marine.equals(that.marine)) return false;
        return requestError.equals(that.requestError);
    }

    @Override
    public int hashCode() {
        // Mixes the same nine fields that equals compares, each step multiplying by 31 and adding
        // the next hash, with booleans contributing 1 or 0, so equal items produce equal hashes.
        int result = name.hashCode();
        result = 31 * result + locationUuid.hashCode();
        result = 31 * result + (isMyLocation ? 1 : 0);
        result = 31 * result + (isPremium ? 1 : 0);
        result = 31 * result + (isMarine ? 1 : 0);
        result = 31 * result + location.hashCode();
        result = 31 * result + basicPrem.hashCode();
        result = 31 * result + marine.hashCode();
        result = 31 * result + requestError.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "LocationDataModel{" +
                "name='" + name + '\'' +
                ", locationUuid=" + locationUuid +
                ", isMyLocation=" + isMyLocation +
                ", isPremium=" + isPremium +
                ", isMarine=" + isMarine +
                ", location=" + location +
                ", basicPrem=" + basicPrem +
                ", marine=" + marine +
                ", requestError=" + requestError +
                '}';
    }

    /**
     * Snapshot of a received request's UUID, update time, location, status, read flag and
     * expiration, plus an incomplete-request flag and UUID; every object field may be null, and
     * equals and hashCode handle that.
     */
    public static final class RecentRequestInfo {

        /**
         * Shared instance with null UUIDs, times and location, status 0 and both flags false; any
         * other record built from those same values equals it.
         */
        static final RecentRequestInfo EMPTY = new RecentRequestInfo(null, null, null, 0, false, null, null, false);

        final UUID receivedRequestUuid;
        /**
         * Boxed Long so that absence can be null; equals compares the values through Long.equals,
         * not the references.
         */
        final Long receivedUpdateTime;
        final GeoPoint receivedLocation;
        final int receivedRequestStatus;
        final boolean receivedReadStatus;
        final Long receivedExpirationTime;

        final boolean incompleteRequestPending;
        final UUID incompleteRequestUuid;

        /**
         * The last two parameters come in the order incompleteRequestUuid then
         * incompleteRequestPending, the reverse of the field declarations, so callers must pass
         * the UUID before the boolean.
         */
        public RecentRequestInfo(UUID receivedRequestUuid, Long receivedUpdateTime, GeoPoint receivedLocation, int receivedRequestStatus, boolean receivedReadStatus, Long receivedExpirationTime, UUID incompleteRequestUuid, boolean incompleteRequestPending) {
            this.receivedRequestUuid = receivedRequestUuid;
            this.receivedUpdateTime = receivedUpdateTime;
            this.receivedLocation = receivedLocation;
            this.receivedRequestStatus = receivedRequestStatus;
            this.receivedReadStatus = receivedReadStatus;
            this.receivedExpirationTime = receivedExpirationTime;
            this.incompleteRequestPending = incompleteRequestPending;
            this.incompleteRequestUuid = incompleteRequestUuid;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            RecentRequestInfo that = (RecentRequestInfo) other;

            if (receivedRequestStatus != that.receivedRequestStatus) return false;
            if (receivedReadStatus != that.receivedReadStatus) return false;
            if (incompleteRequestPending != that.incompleteRequestPending) return false;
            // Each nullable field matches when both sides are null or when equals holds; one null
            // and one non-null makes the records unequal.
            if (receivedRequestUuid != null ? !receivedRequestUuid.equals(that.receivedRequestUuid) : that.receivedRequestUuid != null)
                return false;
            if (receivedUpdateTime != null ? !receivedUpdateTime.equals(that.receivedUpdateTime) : that.receivedUpdateTime != null)
                return false;
            if (receivedLocation != null ? !receivedLocation.equals(that.receivedLocation) : that.receivedLocation != null)
                return false;
            if (receivedExpirationTime != null ? !receivedExpirationTime.equals(that.receivedExpirationTime) : that.receivedExpirationTime != null)
                return false;
            return incompleteRequestUuid != null ? incompleteRequestUuid.equals(that.incompleteRequestUuid) : that.incompleteRequestUuid == null;
        }

        @Override
        public int hashCode() {
            // Null fields contribute 0, matching equals, which treats two nulls as equal.
            int result = receivedRequestUuid != null ? receivedRequestUuid.hashCode() : 0;
            result = 31 * result + (receivedUpdateTime != null ? receivedUpdateTime.hashCode() : 0);
            result = 31 * result + (receivedLocation != null ? receivedLocation.hashCode() : 0);
            result = 31 * result + (receivedRequestStatus);
            result = 31 * result + (receivedReadStatus ? 1 : 0);
            result = 31 * result + (receivedExpirationTime != null ? receivedExpirationTime.hashCode() : 0);
            result = 31 * result + (incompleteRequestPending ? 1 : 0);
            result = 31 * result + (incompleteRequestUuid != null ? incompleteRequestUuid.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RecentRequestInfo{" +
                    "receivedRequestUuid=" + receivedRequestUuid +
                    ", receivedUpdateTime=" + receivedUpdateTime +
                    ", receivedLocation=" + receivedLocation +
                    ", receivedRequestStatus=" + receivedRequestStatus +
                    ", receivedReadStatus=" + receivedReadStatus +
                    ", receivedExpirationTime=" + receivedExpirationTime +
                    ", pending=" + incompleteRequestPending +
                    ", incompleteRequestUuid=" + incompleteRequestUuid +
                    '}';
        }
    }

    /**
     * Pairs an error type code with the UUID of the request it concerns; the UUID may be null.
     */
    public static final class RequestError {

        final int errorType;
        final UUID requestUuid;

        public RequestError(int errorType, UUID requestUuid) {
            this.errorType = errorType;
            this.requestUuid = requestUuid;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            RequestError that = (RequestError) other;

            if (errorType != that.errorType) return false;
            return requestUuid != null ? requestUuid.equals(that.requestUuid) : that.requestUuid == null;
        }

        @Override
        public int hashCode() {
            // For example, errorType 2 with a null requestUuid hashes to 31 * 2 + 0 = 62.
            int result = errorType;
            result = 31 * result + (requestUuid != null ? requestUuid.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RequestError{" +
                    "errorType=" + errorType +
                    ", requestUuid=" + requestUuid +
                    '}';
        }
    }
}
