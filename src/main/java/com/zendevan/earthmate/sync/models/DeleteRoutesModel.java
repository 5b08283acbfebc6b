/*
 * Serialises planned routes to a JSON array that holds only their route ids, in list order.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.datacore.routes.PlannedRoute;

import java.util.ArrayList;

import org.json.JSONArray;

public class DeleteRoutesModel extends ModelBase {
    final private ArrayList<PlannedRoute> m_routeList;

    public DeleteRoutesModel(ArrayList<PlannedRoute> routeList) {
        m_routeList = routeList;
    }

    @Override
    public JSONArray toJSONArray() {
        JSONArray jsonRouteIds = new JSONArray();
        // A null list yields an empty array instead of failing.
        if (m_routeList != null) {
            for (PlannedRoute route : m_routeList) {
                jsonRouteIds.put(route.getRouteId());
            }
        }

        return jsonRouteIds;
    }
}
