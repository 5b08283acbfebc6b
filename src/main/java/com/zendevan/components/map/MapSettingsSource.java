package com.zendevan.components.map;

import com.zendevan.mapengine.ConnectionStateStore;
import com.zendevan.mapengine.MapStateSource;

/**
 * MapStateSource implementation backed by the map preferences.
 */
public class MapSettingsSource
        implements MapStateSource {

    //region Member Variables

    // Source of Map Preferences
    private final MapPreferences m_mapPreferences;

    // Source of known Map Data Connections
    private final ConnectionStateStore m_mapDataConnectionManager;

    //endregion

    //region Constructors and Initialization

    /**
     * Constructs a new MapSettingsSource.
     *
     * @param mapPreferences           Map Preferences to obtain settings from.
     * @param mapDataConnectionManager Manager of known Map Data Connections.
     */
    public MapSettingsSource(MapPreferences mapPreferences,
                      ConnectionStateStore mapDataConnectionManager) {
        // Both are kept by reference, so each getter reads the current preference value on every
        // call.
        m_mapPreferences = mapPreferences;
        m_mapDataConnectionManager = mapDataConnectionManager;
    }

    //endregion

    //region MapStateSource Implementation
    @Override
    public int getCurrentMode() {
        return m_mapPreferences.getCompassMode();
    }

    @Override
    public boolean isRotating() {
        return m_mapPreferences.isOptionThreeEnabled();
    }

    @Override
    public ConnectionStateStore getPosition() {
        // Returns the connection store itself.
        return m_mapDataConnectionManager;
    }

    @Override
    public boolean isZoomed() {
        // Zoomed only when the stored value is exactly 1. Any other value, including 0, reads as
        // not zoomed.
        return (m_mapPreferences.getMapStorageLocation() == 1);
    }
    //endregion
}
