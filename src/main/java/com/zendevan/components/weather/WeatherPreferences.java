/*
 * Persists unread-forecast state and the last selected location UUID in a private
 * SharedPreferences file. saveForecastState writes the expiration and six string sets through one
 * editor, and loadForecastState reads the same seven keys back, returning a shared empty default
 * when any key is absent or the expiration is negative. A key stored with an unexpected type
 * raises ClassCastException on read, which clears that group of keys and also yields the default.
 * getUnreadForecastCount reloads the state on each call and adds the received and error UUID
 * counts.
 */
package com.zendevan.components.weather;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public final class WeatherPreferences {

    private static final String KEY_LAST_SELECTED_UUID = "LAST_SELECTED_UUID";
    private static final String KEY_ERROR_LOCATION_NAMES = "ERROR_LOCATION_NAMES";
    private static final String KEY_ERROR_LOCATION_UUIDS = "ERROR_LOCATION_UUIDS";
    private static final String KEY_ERROR_UNREAD_FORECAST_UUIDS = "ERROR_UNREAD_FORECAST_UUIDS";
    private static final String KEY_RECEIVED_LOCATION_NAMES = "RECEIVED_LOCATION_NAMES";
    private static final String KEY_RECEIVED_LOCATION_UUIDS = "RECEIVED_LOCATION_UUIDS";
    private static final String KEY_RECEIVED_UNREAD_FORECAST_UUIDS = "RECEIVED_UNREAD_FORECAST_UUIDS";
    private static final String KEY_EARLIEST_FORECAST_EXPIRATION = "EARLIEST_FORECAST_EXPIRATION";
    /**
     * One instance with empty sets and expiration 0, returned by every fallback path of
     * loadForecastState.
     */
    private static final UnreadForecasts DEFAULT_UNREAD_FORECASTS = new UnreadForecasts(new UnreadForecasts.ForecastsInfo(Collections.emptySet(), Collections.emptySet(), Collections.emptySet()), new UnreadForecasts.ForecastsInfo(Collections.emptySet(), Collections.emptySet(), Collections.emptySet()), 0L);
    private final SharedPreferences m_prefs;

    public WeatherPreferences(Context context) {
        // For a package named com.example.app the file is com.example.app_preferences_weather.
        final String name = context.getPackageName() + "_preferences_weather";
        m_prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public UnreadForecasts loadForecastState() {
        try {
            // -1 marks a missing value; a saved expiration of 0 or more passes the check below.
            long earliestForecastExpiration = m_prefs.getLong(KEY_EARLIEST_FORECAST_EXPIRATION, -1);
            Set<String> receivedUuids = m_prefs.getStringSet(KEY_RECEIVED_UNREAD_FORECAST_UUIDS, null);
            Set<String> receivedLocationNames = m_prefs.getStringSet(KEY_RECEIVED_LOCATION_NAMES, null);
            Set<String> receivedLocationUuids = m_prefs.getStringSet(KEY_RECEIVED_LOCATION_UUIDS, null);
            Set<String> errorUuids = m_prefs.getStringSet(KEY_ERROR_UNREAD_FORECAST_UUIDS, null);
            Set<String> errorLocationNames = m_prefs.getStringSet(KEY_ERROR_LOCATION_NAMES, null);
            Set<String> errorLocationUuids = m_prefs.getStringSet(KEY_ERROR_LOCATION_UUIDS, null);

            // All seven values must be present; one missing key discards the others, so partial
            // state never loads.
            if (earliestForecastExpiration < 0
                    || receivedUuids == null || receivedLocationNames == null || receivedLocationUuids == null
                    || errorUuids == null || errorLocationNames == null || errorLocationUuids == null) {
                return DEFAULT_UNREAD_FORECASTS;
            }

            return new UnreadForecasts(new UnreadForecasts.ForecastsInfo(receivedUuids, receivedLocationNames, receivedLocationUuids),
                    new UnreadForecasts.ForecastsInfo(errorUuids, errorLocationNames, errorLocationUuids),
                    earliestForecastExpiration);
        }
        catch (ClassCastException classCastException) {
            // Removes only the forecast-state keys and leaves the last selected UUID; apply writes
            // in the background, and the default is returned below.
            m_prefs.edit().remove(KEY_EARLIEST_FORECAST_EXPIRATION).remove(KEY_RECEIVED_UNREAD_FORECAST_UUIDS)
                    .remove(KEY_RECEIVED_LOCATION_NAMES).remove(KEY_RECEIVED_LOCATION_UUIDS)
                    .remove(KEY_ERROR_UNREAD_FORECAST_UUIDS).remove(KEY_ERROR_LOCATION_NAMES).remove(KEY_ERROR_LOCATION_UUIDS)
                    .apply();
        }
        return DEFAULT_UNREAD_FORECASTS;
    }


    public UUID getLastSelectedUuid() {
        try {
            // Absent, unparsable and wrongly typed values all come back as null; only the wrongly
            // typed case removes the key.
            final String uuid = m_prefs.getString(KEY_LAST_SELECTED_UUID, null);
            if (uuid != null) {
                try {
                    return UUID.fromString(uuid);
                }
                catch (IllegalArgumentException e) {
                    // bogus value, treat as not there
                }
            }
            return null;
        }
        catch (ClassCastException classCastException) {
            m_prefs.edit().remove(KEY_LAST_SELECTED_UUID).apply();
        }
        return null;
    }

    public void setLastSelectedUuid(UUID uuid) {
        // uuid must be non-null, since toString is called on it.
        m_prefs.edit().putString(KEY_LAST_SELECTED_UUID, uuid.toString()).apply();
    }

    public void saveForecastState(UnreadForecasts forecastState) {
        // A single editor applies all seven keys in one commit, which keeps them consistent for
        // loadForecastState.
        m_prefs.edit()
                .putLong(KEY_EARLIEST_FORECAST_EXPIRATION, forecastState.getEarliestForecastExpiration())
                .putStringSet(KEY_RECEIVED_UNREAD_FORECAST_UUIDS, forecastState.getReceived().getForecastUuids())
                .putStringSet(KEY_RECEIVED_LOCATION_NAMES, forecastState.getReceived().getLocationNames())
                .putStringSet(KEY_RECEIVED_LOCATION_UUIDS, forecastState.getReceived().getLocationUuids())
                .putStringSet(KEY_ERROR_UNREAD_FORECAST_UUIDS, forecastState.getError().getForecastUuids())
                .putStringSet(KEY_ERROR_LOCATION_NAMES, forecastState.getError().getLocationNames())
                .putStringSet(KEY_ERROR_LOCATION_UUIDS, forecastState.getError().getLocationUuids())
                .apply();
    }

    public int getUnreadForecastCount() {
        UnreadForecasts forecastState = loadForecastState();
        // Reads the preferences again on every call instead of caching the state.
        return forecastState.getReceived().getForecastUuidCount() + forecastState.getError().getForecastUuidCount();
    }
}
