/*
 * Persists connection enable states as one JSON array string in SharedPreferences, each element an
 * object with connKey and enabled fields. setConnectionStates replaces the whole stored value on
 * every call, and getConnectionStates parses it back into a new map.
 */
package com.zendevan.mapengine;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Helper class for storing map data connection enable states in the application preferences.
 */
public final class PreferenceConnectionStateStore implements ConnectionStateStore
{
    /** preference for storing the current map data connection enable states */
    public static final String PREF_CONNECTION_ENABLE_STATES = "mapConnectionEnableStates";
    private static final String JSON_RESOURCE_CONN_KEY = "connKey";
    private static final String JSON_RESOURCE_ENABLED = "enabled";

    private final SharedPreferences m_preferences;

    public PreferenceConnectionStateStore( SharedPreferences preferences )
    {
        m_preferences = preferences;
    }

    @Override
    public void setConnectionStates( Map<String, Boolean> enableStates )
    {
        JSONArray jsonStates = new JSONArray();

        // Entries are written in the given map's iteration order; for a map with a set to true and
        // b set to null, the stored string holds an object for a with true and one for b with
        // false.
        for( Map.Entry<String, Boolean> states : enableStates.entrySet() )
        {
            // a null state counts as disabled
            boolean enabled = states.getValue() != null && states.getValue();

            try
            {
                JSONObject jsonResource = new JSONObject();
                jsonResource.put( JSON_RESOURCE_CONN_KEY, states.getKey() );
                jsonResource.put( JSON_RESOURCE_ENABLED, enabled );
                jsonStates.put( jsonResource );
            }
            catch( JSONException e )
            {
                // A failure drops only this entry, and the remaining entries are still written.
                Timber.d( "Failed to serialize resource. %s", states.getKey() );
            }
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        m_preferences.edit()
                .putString( PREF_CONNECTION_ENABLE_STATES, jsonStates.toString() )
                .apply();
    }

    @Override
    public Map<String, Boolean> getConnectionStates()
    {
        Map<String, Boolean> states = new HashMap<>();

        // With no stored preference the result is an empty map, so the getString default is never
        // used.
        if( m_preferences.contains( PREF_CONNECTION_ENABLE_STATES ) )
        {
            try
            {
                JSONArray jsonStates = new JSONArray( m_preferences.getString( PREF_CONNECTION_ENABLE_STATES, "" ) );

                for( int i = 0; i < jsonStates.length(); ++i )
                {
                    JSONObject jsonResource = jsonStates.getJSONObject( i );
                    // A repeated connKey keeps the last value read.
                    states.put( jsonResource.getString( JSON_RESOURCE_CONN_KEY ),
                            jsonResource.getBoolean( JSON_RESOURCE_ENABLED ) );
                }
            }
            catch( JSONException e )
            {
                // Entries read before a malformed element stay in the returned map, because
                // parsing stops at the first failure.
                Timber.e( e, "Failed to deserialize map data connection state preference." );
            }
        }

        return states;
    }
}
