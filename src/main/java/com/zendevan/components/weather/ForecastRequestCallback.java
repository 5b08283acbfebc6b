/*
 * Reports network availability and a per-item failure reason given as one of the three constants.
 */
package com.zendevan.components.weather;

public interface ForecastRequestCallback
{
    int REQUEST_FORECAST_SUCCESS = 0;
    int REQUEST_FORECAST_FAILURE_DISCONNECTED = 1;
    int REQUEST_FORECAST_FAILURE_FAILED_TO_SEND = 2;

    boolean isNetworkAvailable();

    int getRequestFailureReason(LocationForecastItem locationForecastItem);
}
