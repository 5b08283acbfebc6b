package com.zendevan.components.weather;

import java.util.UUID;

/**
 * Listener for weather location selection and removal events.
 */
public interface WeatherSelectionListener {
    /**
     * Both callbacks receive the UUID identifying the weather location.
     */
    void onLocationSelected2(UUID uuid);
    void onLocationRemoved2(UUID uuid);
}
