/*
 * One no-argument callback for provider state changes; GpsLocationProvider answers it with
 * onServiceUnavailable.
 */
package com.zendevan.sensorcore.gps;

public interface ProviderStateListener {
    public void onProviderStateChanged();
}
