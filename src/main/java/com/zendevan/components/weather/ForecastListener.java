/*
 * Callback contract for forecast UI. It covers choosing and managing locations, selecting,
 * ordering and hiding individual forecasts, and reloading and refreshing them. It also covers
 * showing or hiding details for a bounding box and presenting request progress, results, errors
 * and timeouts. Locations are identified by UUID objects everywhere except removeLocation, which
 * takes the identifier as a String.
 */
package com.zendevan.components.weather;

import com.zendevan.libcore.Range;

import java.util.List;
import java.util.UUID;

public interface ForecastListener
{
    /**
     * Selection-type codes 0 and 1; none of the methods declared in this interface takes them as a
     * parameter.
     */
    int SELECTION_TYPE_USER = 0;
    int SELECTION_TYPE_EXTERNAL = 1;

    void selectLocation(UUID seselectionLocationUuid, String selectionLocationName);

    void selectForecast(LocationForecastItem forecast);

    void deselectForecast(LocationForecastItem forecast);

    void setForecastSelected(LocationForecastItem forecast, boolean select);

    void addLocation(double latitude, double longitude, String name, boolean isOwnDevice);

    void removeLocation(String locationUuid);

    void reloadForecasts();

    void setForecastIndex(LocationForecastItem forecast, int newIndex);

    void setForecastVisible(LocationForecastItem forecast, boolean visible);

    void refresh();

    UUID getLocationUuid();

    void showLocationDetails(Range boundingBox);

    void hideLocationDetails(Range boundingBox);

    void showRequestState(WeatherSelectionListener defaultSelectionListener);

    void showProgress(LocationCallbacks locationCallbacks);

    void showResult(ForecastRequestCallback resultCallback);

    void clearSelection();

    void requestForecastRange(UUID locationUuid, UUID forecastUuid, int forecastIndex, int rangeOffset);

    void showForecasts(List<LocationForecastItem> forecastsItems);

    void hideForecasts(List<UUID> preferredLocationUuids);

    void showError(WeatherSnapshot errorState);

    void showTimeoutState(ForecastRequestTimeoutState timeoutState);
}
