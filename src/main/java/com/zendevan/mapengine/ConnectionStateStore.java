package com.zendevan.mapengine;

import java.util.Map;

/**
 * A cache for persisting enabled states of map data resource connections.
 */
public interface ConnectionStateStore
{
    /**
     * Set the map data connection enable states that will be persisted in some fashion.
     *
     * @param enableStates map with key as resource identifier and value being enabled state (or
     * null, equivalent to disabled) to persist
     */
    void setConnectionStates( Map<String, Boolean> enableStates );

    /**
     * Get the persisted map data resources enable states.
     *
     * @return a map with key as resource identifier and value is the enabled state (never null)
     */
    Map<String, Boolean> getConnectionStates();

}
