/*
 * Presenter that links the weather screen delegate to WeatherQueries database calls and to
 * forecast request callbacks. It keeps the loaded location list, the selected location UUID and
 * item, the name to give the next new location, and the latest WeatherSnapshot. Location lists
 * arrive through showForecasts, where pickLocation decides which item the delegate selects.
 * Snapshots arrive through showError, which pushes the overviews to the delegate, and the two
 * detail methods look up each day's values by the start of a range. Database edits notify
 * m_locationModificationSink only when the query reports success, and the sinks and request
 * provider can be swapped later through showRequestState, showProgress and showResult.
 */
package com.zendevan.components.weather;

import android.content.Context;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.datacore.weather.WritableBasicPremRecord;
import com.zendevan.libcore.Range;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class WeatherLocationPresenter implements ForecastListener
{
    /**
     * Sentinel compared by identity in showError, so the first snapshot received is always pushed,
     * even one equal to this empty one.
     */
    private static final WeatherSnapshot INITIAL_EMPTY_FORECAST_DATA = new WeatherSnapshot(
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyMap(),
            0,
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyMap(),
            0);
    private final Context m_appContext;
    private final WeatherScreenListener m_delegate;

    private final ElapsedTimeSource m_currentTimeMillisProvider;
    private List<LocationForecastItem> m_locations;
    private ForecastRequestCallback m_forecastRequestProvider;
    private WeatherSelectionListener m_locationModificationSink;
    private LocationCallbacks m_forecastRequestModificationSink;
    private List<UUID> m_preferredLocationUuids;
    /**
     * Name used by addLocation when no name is given; removeLocation replaces it.
     */
    private String m_nextLocationName = "Location 1";
    private UUID m_selectedLocationUUID;
    private LocationForecastItem m_selectedLocationInfo;
    private WeatherSnapshot m_forecastData = INITIAL_EMPTY_FORECAST_DATA;

    public WeatherLocationPresenter(
            Context appContext,
            ElapsedTimeSource currentTimeMillisProvider,
            WeatherScreenListener delegate,
            ForecastRequestCallback requestCallback,
            WeatherSelectionListener locationModificationSink,
            LocationCallbacks forecastRequestModificationSink,
            List<UUID> preferredLocationUuids)
    {
        m_delegate = delegate;
        m_appContext = appContext.getApplicationContext();
        m_currentTimeMillisProvider = currentTimeMillisProvider;
        m_forecastRequestProvider = requestCallback;
        m_locationModificationSink = locationModificationSink;
        m_forecastRequestModificationSink = forecastRequestModificationSink;
        m_preferredLocationUuids = preferredLocationUuids;
    }

    @Override
    public void selectLocation(UUID locationUuid, String title)
    {
        // Notifies the sink only when the rename reports success.
        if (WeatherQueries.renameLocation(m_appContext, locationUuid, title))
        {
            m_locationModificationSink.onLocationChanged(locationUuid);
        }
    }

    @Override
    public void refresh()
    {
        requestForecast(m_selectedLocationInfo);
    }

    @Override
    public void selectForecast(LocationForecastItem item)
    {
        Timber.d("onLocationEditClicked: %s", item);
        m_delegate.onForecastRemoved(item);
    }

    @Override
    public void deselectForecast(LocationForecastItem item)
    {
        Timber.d("onLocationDeleteClicked: %s", item);
        // Deletes the location and marks it deleted in one query; the sink hears of it only on
        // success.
        if (WeatherQueries.deleteLocationAndMarkDeleted(m_appContext, item.locationUuid))
        {
            m_locationModificationSink.onLocationDeleted(item.locationUuid);
        }
    }

    @Override
    public void setForecastSelected(LocationForecastItem item, boolean selected)
    {
        if (WeatherQueries.setLocationMarine(m_appContext, item.locationUuid, selected))
        {
            m_locationModificationSink.onLocationChanged(item.locationUuid);
        }
    }

    @Override
    public UUID getLocationUuid()
    {
        return m_selectedLocationUUID;
    }

    @Override
    public void showForecasts(List<LocationForecastItem> locations)
    {
        // An equal list is ignored. A new one is stored and shown, and pickLocation keeps the
        // current selection if it is still in the list.
        if (!locations.equals(m_locations))
        {
            for (LocationForecastItem locationItem : locations)
            {
                Timber.d("onLocationsLoaded: %s", locationItem);
            }

            m_locations = locations;
            m_delegate.updateItems(locations);
            LocationForecastItem item = pickLocation(locations, true);
            if (item != null)
            {
                m_delegate.onForecastClicked(item);
                m_delegate.onForecastSelected(item);
            }
        }
    }

    @Override
    public void hideForecasts(List<UUID> preferredLocationUuids)
    {
        // Passes false to pickLocation, so the current selection is ignored and the first item
        // matching a new preferred UUID wins.
        m_preferredLocationUuids = preferredLocationUuids;
        if (m_locations != null)
        {
            LocationForecastItem item = pickLocation(m_locations, false);
            if (item != null)
            {
                m_delegate.onForecastClicked(item);
                m_delegate.onForecastSelected(item);
            }
        }
    }

    @Override
    public void showLocationDetails(Range range)
    {
        // Marine details are keyed by the range's start in UTC ms; a day with no entry shows an
        // empty list.
        List<WeatherValue> daily = m_forecastData.marineDetailsByUtcMs.get(range.getStart());
        if (daily != null)
        {
            m_delegate.showSelection(daily);
        }
        else
        {
            m_delegate.showSelection(Collections.<WeatherValue>emptyList());
        }
    }

    @Override
    public void showError(WeatherSnapshot weatherData)
    {
        if (!weatherData.equals(m_forecastData) || INITIAL_EMPTY_FORECAST_DATA == m_forecastData)
        {
            m_forecastData = weatherData;
            m_delegate.showLoadingItems(Collections.<WeatherValue>emptyList());
            m_delegate.showSelection(Collections.<WeatherValue>emptyList());
            m_delegate.updateComparison(weatherData.basicPremDayOverviews, weatherData.basicPremOverviews);
            m_delegate.setPageIndex(weatherData.basicPremProvider);
            m_delegate.showComparison(weatherData.marineHalfDayOverviews, weatherData.marineOverviews);
            m_delegate.setDisplayMode(weatherData.marineProvider);
        }
    }

    @Override
    public void hideLocationDetails(Range range)
    {
        // Same lookup against the basicPrem details, which are sent to showLoadingItems.
        List<WeatherValue> daily = m_forecastData.basicPremDetailsByUtcMs.get(range.getStart());
        if (daily != null)
        {
            m_delegate.showLoadingItems(daily);
        }
        else
        {
            m_delegate.showLoadingItems(Collections.<WeatherValue>emptyList());
        }
    }

    @Override
    public void showTimeoutState(ForecastRequestTimeoutState timeoutState)
    {
        m_delegate.showResponsesNotReceived(timeoutState.getResponseNotReceived());
        m_delegate.showRequestsNotSent(timeoutState.getRequestNotSent());
    }

    @Override
    public void clearSelection()
    {
        // No-op until a location has been selected through setForecastIndex.
        if (m_selectedLocationInfo != null)
        {
            if (m_forecastRequestProvider.isNetworkAvailable())
            {
                m_delegate.showLoading();
            }
            else
            {
                final long currentTimeMillis = m_currentTimeMillisProvider.elapsedMillis();
                // Example: receivedUpdateTime 10,000,000 and now 12,000,000 differ by 2,000,000,
                // which is at most 3,600,000 (one hour), so the flag is 1; a null time gives 0.
                int warningShown = m_selectedLocationInfo.basicPrem.receivedUpdateTime != null
                        && TimeUnit.HOURS.toMillis(1) >= (currentTimeMillis - m_selectedLocationInfo.basicPrem.receivedUpdateTime) ? 1 : 0;
                m_delegate.onTimeoutChanged(
                        warningShown,
                        m_selectedLocationInfo.basicPrem.receivedUpdateTime);
            }
        }
    }

    @Override
    public void showRequestState(
            WeatherSelectionListener locationModificationSink)
    {
        m_locationModificationSink = locationModificationSink;
    }

    @Override
    public void showProgress(LocationCallbacks forecastRequestModificationSink)
    {
        m_forecastRequestModificationSink = forecastRequestModificationSink;
    }

    @Override
    public void showResult(ForecastRequestCallback forecastRequestProvider)
    {
        m_forecastRequestProvider = forecastRequestProvider;
    }

    @Override
    public void requestForecastRange(UUID requestUuid, UUID requestTypeUuid, int requestSender, int requestType)
    {
        Timber.d("onRequestErrorAcknowledged(locationUuid:%s requestUuid:%s errorType:%d responseType: %d)", requestUuid, requestTypeUuid, requestSender, requestType);
        // Passing false marks the request read whenever requestTypeUuid is non-null.
        clearRequestStatus(requestTypeUuid, false);
        // For requestType 2 the forecast is requested again for the first loaded location whose
        // UUID equals requestUuid.
        if (requestType == 2 && m_locations != null)
        {
            for (LocationForecastItem locationItem : m_locations)
            {
                if (requestUuid.equals(locationItem.locationUuid))
                {
                    requestForecast(locationItem);
                    break;
                }
            }
        }
    }

    @Override
    public void addLocation(double latitude, double longitude, String locationName, boolean premium)
    {
        // A null name takes the stored next name, "Location 1" until removeLocation sets another.
        String name = (locationName == null) ? m_nextLocationName : locationName;
        UUID locationUuid = UUID.randomUUID();
        WritableBasicPremRecord record = WeatherQueries.createLocation();

        record.setLocationUuid(locationUuid.toString());
        record.setPremium(premium);
        // Marine follows the premium flag, aviation starts off, and the modified time comes from
        // elapsedMillis.
        record.setMarine(premium);
        record.setAviation(false);
        record.setLatitude(latitude);
        record.setLongitude(longitude);
        record.setName(name);
        record.setModifiedTime(m_currentTimeMillisProvider.elapsedMillis());

        // The sink is notified and the new location uuid selected only when insertLocation returns
        // non-null.
        if (WeatherQueries.insertLocation(m_appContext, record) != null)
        {
            m_locationModificationSink.onLocationChanged(locationUuid);
            m_selectedLocationUUID = locationUuid;
        }
    }

    @Override
    public void removeLocation(String nextLocationName)
    {
        m_nextLocationName = nextLocationName;
    }

    @Override
    public void reloadForecasts()
    {
        if (m_locations != null)
        {
            // Nothing happens before the first list arrives; below 20 locations the delegate is
            // dismissed, and at 20 or more it shows the empty state.
            if (m_locations.size() < 20)
            {
                m_delegate.dismiss();
            }
            else
            {
                m_delegate.showEmptyState();
            }
        }
    }

    @Override
    public void setForecastIndex(LocationForecastItem item, int page)
    {
        Timber.d("onLocationSelected: %s, %d", item, page);

        // Stored first so that refresh and clearSelection later work on this item.
        m_selectedLocationUUID = item.locationUuid;
        m_selectedLocationInfo = item;

        // Marks the unread basicPrem and marine requests of this item read before the delegate is
        // updated.
        clearRequestStatus(item.basicPrem.receivedRequestUuid, item.basicPrem.receivedReadStatus);
        clearRequestStatus(item.marine.receivedRequestUuid, item.marine.receivedReadStatus);
        m_delegate.onLocationChanged(item.locationUuid);
        m_delegate.onForecastReloaded(item);
        m_delegate.onRequestUpdated(item.locationUuid, item.requestError);

        // Only page 0 also selects the forecast and hides loading.
        if (page == 0)
        {
            m_delegate.onForecastSelected(item);
            m_delegate.hideLoading();
        }
    }

    @Override
    public void setForecastVisible(LocationForecastItem item, boolean visible)
    {
        // Notifies the sink only when the premium flag update succeeds.
        if (WeatherQueries.setLocationPremium(m_appContext, item.locationUuid, visible))
        {
            m_locationModificationSink.onLocationChanged(item.locationUuid);
        }
    }

    /**
     * Acts only for a non-null UUID whose status is false: it marks the request read in the
     * database and then tells the request sink.
     */
    public final void clearRequestStatus(UUID requestUuid, boolean status)
    {
        if (requestUuid != null && !status)
        {
            WeatherQueries.markRequestReadByLocation(m_appContext, requestUuid);
            m_forecastRequestModificationSink.onLocationSelected(requestUuid);
        }
    }

    public final void requestForecast(LocationForecastItem item)
    {
        if (item != null)
        {
            // Reason 0 hides the empty state and 1 scrolls to the top; any other value, or a null
            // item, does nothing.
            switch (m_forecastRequestProvider.getRequestFailureReason(item))
            {
                case 0:
                {
                    m_delegate.hideEmptyState();
                    break;
                }
                case 1:
                {
                    m_delegate.scrollToTop();
                }
            }
        }
    }

    /**
     * Returns the current selection when useSelected is true and it is present. Otherwise it
     * returns the first item, in list order, that matches any preferred UUID, then the first item,
     * and null for an empty list; m_preferredLocationUuids must be non-null. Example: locations
     * [A, B] with preferred [B, A] gives A, because the outer loop walks the locations.
     */
    public final LocationForecastItem pickLocation(List<LocationForecastItem> locations, boolean useSelected)
    {
        if (useSelected)
        {
            for (LocationForecastItem location : locations)
            {
                if (location.locationUuid.equals(m_selectedLocationUUID))
                {
                    // current selection is present.
                    return location;
                }
            }
        }
        for (LocationForecastItem location : locations)
        {
            for (UUID uuid : m_preferredLocationUuids)
            {
                if (location.locationUuid.equals(uuid))
                {
                    // a preferred location is present.
                    return location;
                }
            }
        }
        if (locations.isEmpty())
        {
            return null;
        }
        else
        {
            return locations.get(0);
        }
    }
}
