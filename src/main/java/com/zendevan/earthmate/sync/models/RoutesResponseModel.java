/*
 * Parses a JSON array of routes into WebRoute records kept in a public list, converting hex colors
 * to RGB565 and date strings to Date. Each route is parsed in its own try block, so a route with a
 * missing key or a bad date is logged through Timber and skipped while the rest are still read.
 */
package com.zendevan.earthmate.sync.models;

import timber.log.Timber;

import app.account.sync.DateParser;

import com.zendevan.libcore.Rgb565Colors;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoutesResponseModel extends ModelBase {

    public static class WebRoute {

        /**
         * Ids default to 0, so an error logged before SyncId is read shows route 0.
         */
        public int m_routeId = 0;
        public int m_trackId = 0;
        public int m_color565;
        public int m_borderColor565;
        public String m_label;
        public String m_trackBlocksCsv;
        public Date m_created;
        public Date m_updated;
        public boolean m_hidden;
     }

    public final ArrayList<WebRoute> m_routeList = new ArrayList<WebRoute>();

    @Override
    public void fromJSONArray(JSONArray routesArray) {
        // Cleared first so each call yields only the routes from the given array.
        m_routeList.clear();
        int count = routesArray.length();
        for (int i = 0; i < count; ++i) {
            WebRoute route = new WebRoute();
            try {
                JSONObject obj = routesArray.getJSONObject(i);
                // All string fields are read before any id, so a missing key here is logged with
                // route 0 and no label.
                String createString = obj.getString("CreatedDate");
                String modifyString = obj.getString("ModifiedDate");
                String fillHex = obj.getString("ColorHex");
                String borderHex = obj.getString("BorderColorHex");
                route.m_routeId = obj.getInt("SyncId");
                route.m_trackId = obj.getInt("TrackId");
                route.m_label = obj.getString("Label");
                route.m_color565 = Rgb565Colors.parseColorToRgb565(fillHex);
                route.m_borderColor565 = Rgb565Colors.parseColorToRgb565(borderHex);
                route.m_trackBlocksCsv = obj.getString("TrackBlocks");
                route.m_created = DateParser.parseDate(createString);
                // Dates are checked in order: a null creation date skips the updated date and the
                // route is not added. Only a route whose two dates both parse and whose
                // DeletedOnDevice flag reads is added.
                if (route.m_created == null) {
                    logMsg("Error parsing route (" + route.m_routeId + ", \"" + route.m_label + "\"): bad creation date: " + createString);
                }
                else {
                    route.m_updated = DateParser.parseDate(modifyString);
                    if (route.m_updated == null) {
                        logMsg("Error parsing route (" + route.m_routeId + ", \"" + route.m_label + "\"): bad updated date: " + modifyString);
                    }
                    else {
                        route.m_hidden = obj.getBoolean("DeletedOnDevice");
                        m_routeList.add(route);
                        logMsg("Received route: " + route.m_routeId  + ", " + route.m_trackId + ", \"" + route.m_label + "\", updated: " + modifyString + ", hidden: " + route.m_hidden);
                    }
                }
            }
            catch (Exception e) {
                // Label is still null when the failure came before Label was read, so this shorter
                // message leaves it out.
                if (route.m_label == null) {
                    logMsg("Error parsing route (" + route.m_routeId + "): " + e.toString());
            }
                else {
                    logMsg("Error parsing route (" + route.m_routeId + ", \"" + route.m_label + "\"): " + e.toString());
                }
            }
        }
    }

    private void logMsg(String msg) {
        Timber.d(msg);
    }
}
