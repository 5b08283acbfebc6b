/*
 * Collects route navigation state through setters and serializes it; toJSON reads whatever the
 * setters last stored, so they may be called in any order.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route navigation status settings.
 */
public class NavigatingModel extends ModelBase {

    /** Default to stopped with bogus GPS coordinates. */
    private int m_objectId = 0;
    private boolean m_isPlannedRoute = false;
    private boolean m_isReversed = false;
    private boolean m_isStopped = true;
    private double m_currentLatitude = 0.0;
    private double m_currentLongitude = 0.0;

    public void setCurrentLocation(double latitude, double longitude) {
        m_currentLatitude = latitude;
        m_currentLongitude = longitude;
    }

    public void setIsReversed(boolean reversed) {
        m_isReversed = reversed;
    }

    public void setIsStopped(boolean stopped) {
        m_isStopped = stopped;
    }

    /**
     * Stores the id and the planned flag as one pair; toJSON writes them as ID and Route.
     */
    public void setRouteObject(int id, boolean isPlanned) {
        m_objectId = id;
        m_isPlannedRoute = isPlanned;
    }
    
    @Override public JSONObject toJSON()  throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Stop", m_isStopped);
        // Only Stop is written while stopped; for example, after setIsStopped(true) the output is
        // just Stop=true, even if a route and a location were set earlier.
        if (!m_isStopped) {
            json.put("ID", m_objectId);
            json.put("Route", m_isPlannedRoute);
            json.put("Reverse", m_isReversed);
            json.put("Latitude", m_currentLatitude);
            json.put("Longitude", m_currentLongitude);
        }
        return json;
    }   
}
