/*
 * Connects weather UI callbacks to the inReach and Iridium managers. Network availability is
 * reported from the activation state. Forecast requests go out through InReachManager only after
 * IridiumManager reports a connection. Each location event is forwarded by UUID to one
 * InReachManager call.
 */
package com.zendevan.components.weather;

import android.content.Context;

import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.earthmate.sync.WeatherSyncMapper;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.UUID;

public class WeatherSyncManager implements ForecastRequestCallback, WeatherSelectionListener, LocationCallbacks {

    private final Context m_appContext;
    private final ActivationState m_activationStateProvider;

    public WeatherSyncManager(Context context, ActivationState activationStateProvider) {
        m_appContext = context;
        this.m_activationStateProvider = activationStateProvider;
    }

    @Override
    public boolean isNetworkAvailable() {
        // Availability here means the device is activated, not that a link is up;
        // getRequestFailureReason checks the connection.
        return m_activationStateProvider.isActivated();
    }

    // 0 = request sent, 1 = not connected, 2 = request could not be sent
    @Override
    public int getRequestFailureReason(LocationForecastItem item) {
        IridiumManager iridiumManager = IridiumManager.getInstance(m_appContext);
        InReachManager inReachManager = InReachManager.getInstance();
        // A missing IridiumManager counts as not connected, returning 1 without trying the
        // request.
        boolean connected = iridiumManager != null && iridiumManager.isConnected();
        if (!connected) {
            return 1;
        }
        // The flags come from the item's premium and marine settings, with the third flag false. A
        // false return from the request gives 2.
        if (!inReachManager.requestWeatherForecastUpdate(item.locationUuid, WeatherSyncMapper.toForecastFlags(item.isPremium, item.isMarine, false))) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onLocationSelected(UUID locationUuid) {
        InReachManager.getInstance().markWeatherForecastAsRead(locationUuid);
    }

    @Override
    public void onLocationDeleted(UUID locationUuid) {
        InReachManager.getInstance().deleteWeatherLocation(locationUuid);
    }

    @Override
    public void onLocationRemoved(UUID locationUuid) {
        InReachManager.getInstance().dismissWeatherAlert(locationUuid);
    }

    @Override
    public void onLocationChanged(UUID locationUuid) {
        InReachManager.getInstance().updateWeatherLocation(locationUuid);
    }
}
