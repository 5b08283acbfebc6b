/*
 * Loads one LocationForecastItem per forecast summary row returned by WeatherQueries, keeping the
 * query's row order. Each row carries two sets of request columns, basic-premium and marine. For
 * each set, the loop turns UUID strings into UUIDs and latitude/longitude pairs into GeoPoints,
 * tests whether its latest issued request is still outstanding, and packs the result into a
 * RecentRequestInfo. The two outstanding tests, together with the incomplete read flags, then feed
 * a single RequestError chosen by a fixed priority.
 */
package com.zendevan.components.weather;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zendevan.appcore.ContentUriLoader;
import com.zendevan.datacore.weather.ForecastSummary;
import com.zendevan.datacore.weather.WeatherContentProvider;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.mapengine.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Loader that reads the weather locations together with their most recent requests.
 * Returns a list of {@link LocationForecastItem}s.
 */
public final class WeatherItemLoader extends ContentUriLoader {

    /** Constructor. Observes the location and request summary content URI. */
    public WeatherItemLoader(@NonNull Context context) {
        super(context, Collections.singletonList(
                WeatherContentProvider.getLocationWithRequestSummaryUri(context)), false);
    }

    /**
     * Returns an ArrayList sized to the number of summaries, so a query with no rows gives an
     * empty list rather than null.
     */
    @Override public List<LocationForecastItem> loadInBackground() {
        throwIfCancelled();
        List<ForecastSummary> summaries = WeatherQueries.getLocationStatuses(getContext());
        // Repeated after the query so that a load cancelled during the query stops before any
        // items are built.
        throwIfCancelled();
        List<LocationForecastItem> items = new ArrayList<LocationForecastItem>(summaries.size());
        for (ForecastSummary summaryItem : summaries) {

            // Get the recent weather request columns that aren't part of the normal location columns
            Double weatherReqLat = summaryItem.getBasicPremReceivedLatitude();
            Double weatherReqLon = summaryItem.getBasicPremReceivedLongitude();

            String weatherReqProviderName = summaryItem.getBasicPremReceivedRequestUuid();
            String precipReqProviderName = summaryItem.getBasicPremIncompleteRequestUuid();

            UUID weatherReqId = null;
            UUID precipReqId = null;

            if (precipReqProviderName != null) {
                // UUID.fromString throws IllegalArgumentException for a string not in UUID form,
                // which ends the whole load. Only null is guarded here and for the other request
                // ids.
                precipReqId = UUID.fromString(precipReqProviderName);
            }
            Long precipReqSentTicks = summaryItem.getBasicPremIncompleteIssuedTime();
            Long precipReqReceivedTicks = summaryItem.getBasicPremReceivedIssuedTime();

            if (weatherReqProviderName != null) {
                weatherReqId = UUID.fromString(weatherReqProviderName);
            }
            GeoPoint weatherReqOrigin = null;
            // The origin stays null unless both coordinates are present; a single missing
            // coordinate gives no point.
            if (weatherReqLat != null && weatherReqLon != null) {
                weatherReqOrigin = new GeoPoint(weatherReqLat, weatherReqLon);
            }
            // Create the request info from the ancillary recent request columns
            int precipReqStatus = summaryItem.getBasicPremIncompleteRequestStatus();
            // A request is outstanding when its issued time is set and either nothing was received
            // or the issued time is later. For example, issued 5000 and received 3000 is
            // outstanding, while issued 3000 and received 5000 is not. Success also requires the
            // mapped status to be 1.
            boolean isPrecipSucceeded = precipReqSentTicks != null &&
                    ((precipReqReceivedTicks == null) || precipReqSentTicks > precipReqReceivedTicks) &&
                    WeatherUtils.toRequestStatus(precipReqStatus) == 1;
            // Combines the received basic-premium request (id, time, origin, status, read flag,
            // expiration) with the incomplete request's id and the success flag computed above.
            LocationForecastItem.RecentRequestInfo precipitationForecastItem = new LocationForecastItem.RecentRequestInfo(
                    weatherReqId, precipReqReceivedTicks, weatherReqOrigin, summaryItem.getBasicPremReceivedRequestStatus(),
                    summaryItem.isBasicPremReceivedRead(), summaryItem.getBasicPremReceivedExpirationTime(), precipReqId,
                    isPrecipSucceeded);

            // Read the forecast request columns
            Double forecastLat = summaryItem.getMarineReceivedLatitude();
            Double forecastLon = summaryItem.getMarineReceivedLongitude();
            String forecastProviderName = summaryItem.getMarineReceivedRequestUuid();
            String precipRequestId = summaryItem.getMarineIncompleteRequestUuid();
            UUID forecastId = null;
            UUID providerId = null;
            if (precipRequestId != null) {
                providerId = UUID.fromString(precipRequestId);
            }
            if (forecastProviderName != null) {
                forecastId = UUID.fromString(forecastProviderName);
            }
            // reqStartTicks is the incomplete marine request's issued time and reqEndTicks the
            // received one; they feed the same outstanding test used for the basic-premium
            // columns.
            Long reqStartTicks = summaryItem.getMarineIncompleteIssuedTime();
            Long reqEndTicks = summaryItem.getMarineReceivedIssuedTime();
            GeoPoint forecastGeopoint = null;
            if (forecastLat != null && forecastLon != null) {
                forecastGeopoint = new GeoPoint(forecastLat, forecastLon);
            }

            // Create the forecast request info
            int forecastReqStatus = summaryItem.getMarineIncompleteRequestStatus();
            boolean isForecastSucceeded = reqStartTicks != null &&
                    (reqEndTicks == null || reqStartTicks > reqEndTicks) &&
                    WeatherUtils.toRequestStatus(forecastReqStatus) == 1;
            LocationForecastItem.RecentRequestInfo weatherForecastItem = new LocationForecastItem.RecentRequestInfo(
                    forecastId, reqEndTicks, forecastGeopoint, summaryItem.getMarineReceivedRequestStatus(),
                    summaryItem.isMarineReceivedRead(), summaryItem.getMarineReceivedExpirationTime(), providerId,
                    isForecastSucceeded);

            // See if either item has a weather connection error.
            boolean forecastDidFail = reqStartTicks != null
                    && (reqEndTicks == null || reqStartTicks > reqEndTicks)
                    && !summaryItem.isMarineIncompleteRead();
            // Counts as a connection failure only for an outstanding request whose read flag
            // is false.
            boolean precipDidFail = precipReqSentTicks != null
                    && (precipReqReceivedTicks == null || precipReqSentTicks > precipReqReceivedTicks)
                    && !summaryItem.isBasicPremIncompleteRead();

            // Pick the error to report, falling back to one without a provider
            LocationForecastItem.RequestError requestError;
            // Marine failures are checked before basic-premium ones. A failure counts only when
            // the request is outstanding and its incomplete read flag is false. Raw status 103 is
            // matched before any mapping and reported as error 2, while a mapped status of 2 gives
            // error 1. Both marine branches carry the incomplete marine request's id.
            if (forecastDidFail && 103 == forecastReqStatus) {
                requestError = new LocationForecastItem.RequestError(2, providerId);
            }
            else if (forecastDidFail && 2 == WeatherUtils.toRequestStatus(forecastReqStatus)) {
                requestError = new LocationForecastItem.RequestError(1, providerId);
            }
            else if (precipDidFail && 2 == WeatherUtils.toRequestStatus(precipReqStatus)) {
                requestError = new LocationForecastItem.RequestError(1, precipReqId);
            }
            else {
                // With no qualifying failure the error is 0 and has no request id.
                requestError = new LocationForecastItem.RequestError(0, null);
            }

            // Unlike the request ids, the location UUID is parsed without a null check, so every
            // row must hold a valid UUID string there.
            LocationForecastItem item = new LocationForecastItem(summaryItem.getName(),
                    UUID.fromString(summaryItem.getLocationUuid()),
                    summaryItem.isMyLocation(), summaryItem.isPremium(), summaryItem.isMarine(),
                    new GeoPoint(summaryItem.getLatitude(),
                    summaryItem.getLongitude()), precipitationForecastItem, weatherForecastItem, requestError);
            items.add(item);
        }
        return items;
    }
}
