package com.zendevan.components.weather;

import java.util.List;
import java.util.UUID;

/**
 * Screen-side callbacks. showLoading and hideLoading are a pair, as are showEmptyState and
 * hideEmptyState.
 */
public interface WeatherScreenListener
{
    void showLoading();

    void hideLoading();

    void onForecastSelected(LocationForecastItem forecast);

    void onForecastClicked(LocationForecastItem forecast);

    void onForecastRemoved(LocationForecastItem forecast);

    void onForecastReloaded(LocationForecastItem forecast);

    void updateItems(List<?> allForecastsList);

    void hideEmptyState();

    void showEmptyState();

    void showSelection(List<?> originalSelectedForecastsList);

    void showComparison(List<?> allForecastsList, List<?> originalSelectedForecastsList);

    void setDisplayMode(int displayMode);

    void onRequestUpdated(UUID locationUuid, LocationForecastItem.RequestError requestError);

    void showLoadingItems(List<?> loadingForecastList);

    void showRequestsNotSent(UnreadForecasts.ForecastsInfo requestTimedOut);

    void showResponsesNotReceived(UnreadForecasts.ForecastsInfo responseTimedOut);

    /**
     * forecastTimeout is a boxed Long and may be null; the pause count is a separate int.
     */
    void onTimeoutChanged(int forecastRequestTimeoutPauseCount, Long forecastTimeout);

    void setPageIndex(int pageIndex);

    void onLocationChanged(UUID locationUuid);

    void scrollToTop();

    void updateComparison(List<?> allForecastsList, List<?> originalSelectedForecastsList);

    void dismiss();
}
