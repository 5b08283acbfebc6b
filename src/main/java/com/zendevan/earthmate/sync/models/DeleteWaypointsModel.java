/*
 * Serialises waypoints to a JSON array that holds only their ids, in list order.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.datacore.waypoints.Waypoint;

import java.util.ArrayList;

import org.json.JSONArray;

public class DeleteWaypointsModel extends ModelBase {
    final private ArrayList<Waypoint> m_wptList;

    public DeleteWaypointsModel(ArrayList<Waypoint> wptList) {
        m_wptList = wptList;
    }

    @Override
    public JSONArray toJSONArray() {
        JSONArray jsonWptIds = new JSONArray();
        // A null list yields an empty array instead of failing.
        if (m_wptList != null) {
            for (Waypoint wpt : m_wptList) {
                jsonWptIds.put(wpt.getId());
            }
        }

        return jsonWptIds;
    }

}
