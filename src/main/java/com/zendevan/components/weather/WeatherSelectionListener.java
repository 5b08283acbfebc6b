package com.zendevan.components.weather;

import java.util.UUID;

/**
 * Listener for weather locations deleted or changed (renamed, added, or their marine or premium forecast switched).
 */
public interface WeatherSelectionListener {
    /**
     * Both callbacks receive the UUID identifying the weather location.
     */
    void onLocationDeleted(UUID uuid);
    void onLocationChanged(UUID uuid);
}
