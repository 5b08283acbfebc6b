package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.UUID;

@Keep
public interface WeatherSyncDataSource {

    void close();
    
    void addWeatherForecastDetailBasicPrem(SyncWeatherForecastDetailBasicPrem weatherForecastDetailBasicPrem);

    void addWeatherForecastDetailMarine(SyncWeatherForecastDetailMarine weatherForecastDetailMarine);

    SyncWeatherLocation getWeatherLocation(UUID forecastUUID);

    void createOrUpdateWeatherForecast(SyncWeatherForecast weatherForecast);

    void createOrUpdateWeatherLocation(SyncWeatherLocation weatherLocation);

    /**
     * Returns the UUIDs of the locations that have been marked for deletion
     */
    UUID[] getKeysForDeletedWeatherLocations();

    void deleteWeatherLocations(UUID[] keys);

    /**
     * Returns the UUID of the weather locations that have been updated since the given date
     */
    UUID[] getKeysForWeatherLocationsUpdatedSince(Date date);

    /**
     * Returns the uuids of the forecasts that have been marked as read
     */
    UUID[] getKeysForForecastsMarkedAsRead();

    void syncedWeatherForecastsMarkedAsRead(UUID[] uuidList);

    void syncedWeatherLocationDeletes(UUID[] keys);

    /**
     * Mark the forecast as read
     */
    void markWeatherForecastAsRead(UUID key);

    void completedOutboundWeatherSync();

    void completedInboundWeatherSync(Date timeOfSync);

    /**
     * Returns the time of the last weather sync
     */
    Date getTimeOfLastWeatherSync();
}
