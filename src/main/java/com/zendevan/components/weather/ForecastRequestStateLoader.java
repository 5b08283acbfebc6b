/*
 * Builds a ForecastRequestTimeoutState for one location from a set of request UUIDs. The
 * constructor hands the weather request content URI to the ContentUriLoader base. loadInBackground
 * then looks up each request by UUID and sorts the alert-flagged ones into two sets by their
 * stored status. Both halves of the result carry the same single location name and UUID given at
 * construction.
 */
package com.zendevan.components.weather;

import android.content.Context;

import com.zendevan.datacore.weather.WeatherContentProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ForecastRequestStateLoader extends com.zendevan.appcore.ContentUriLoader
{
    private final Set<String> m_requestUuids;
    private final String m_locationName;
    private final String m_locationUuid;

    public ForecastRequestStateLoader(Context context, Set<String> requestUuids, String locationName, String locationUuid)
    {
        super(context, Collections.singletonList(WeatherContentProvider.getWeatherRequestUri(context)), false);

        m_requestUuids = requestUuids;
        m_locationName = locationName;
        m_locationUuid = locationUuid;
    }

    @Override
    public ForecastRequestTimeoutState loadInBackground()
    {
        // Missing records, requests without the alert flag and statuses other than 2 and 3 leave
        // both sets untouched, and an empty UUID set yields two empty sets.
        final Set<String> requestNotSent = new HashSet<>();
        final Set<String> responseNotReceived = new HashSet<>();
        for(String requestUuid : m_requestUuids)
        {
            // Called once per UUID, before that UUID's query.
            throwIfCancelled();

            com.zendevan.datacore.weather.ForecastRequest forecastRequest = com.zendevan.datacore.weather.WeatherQueries.getRequestByRequestUuid(getContext(), requestUuid);
            // Only requests flagged for an alert are reported
            if(forecastRequest != null && forecastRequest.getShowAlert())
            {
                final int requestStatus = forecastRequest.getReqStatus();
                // The UUID read back from the fetched record is what gets stored, not the loop's
                // input string.
                if(2 == requestStatus)
                {
                    // request not sent yet
                    requestNotSent.add(forecastRequest.getRequestUuid());
                }
                else if(3 == requestStatus)
                {
                    // response not received yet
                    responseNotReceived.add(forecastRequest.getRequestUuid());
                }
            }
        }

        // Both ForecastsInfo objects receive these same two single-element sets.
        final Set<String> singleName = Collections.singleton(m_locationName);
        final Set<String> singleUuid = Collections.singleton(m_locationUuid);
        return new ForecastRequestTimeoutState(new UnreadForecasts.ForecastsInfo(requestNotSent, singleName, singleUuid), new UnreadForecasts.ForecastsInfo(responseNotReceived, singleName, singleUuid));
    }
}
