/*
 * Stores, per device IMEI, the send interval the user chose, as a JSON array string under one
 * fixed SharedPreferences key. Each array element is an object with IMEI and SEND_INTERVAL fields.
 * saveSendIntervals writes that format through serializeSendIntervals, and loadSendIntervals reads
 * it back through parseSendIntervals.
 */
package com.zendevan.components.messaging.tracking;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SendIntervalStore {

    private final SharedPreferences m_prefs;

    public SendIntervalStore(SharedPreferences prefs) {
        m_prefs = prefs;
    }

    /**
     * A null string, an empty array or malformed JSON yields an empty map. If any element fails to
     * parse, the partly filled map is discarded, not returned. If an IMEI appears twice, the later
     * entry wins.
     */
    public static Map<Long, Integer> parseSendIntervals(final String json) {
        if (json != null) {
            JSONArray arr;
            try {
                arr = new JSONArray(json);
                final int len = arr.length();
                if (len > 0) {
                    Map<Long, Integer> settings = new HashMap<Long, Integer>(len);
                    JSONObject obj;
                    for (int i = 0; i < len; ++i) {
                        obj = arr.getJSONObject(i);
                        Long imei = obj.getLong("IMEI");
                        Integer interval = obj.getInt("SEND_INTERVAL");
                        settings.put(imei, interval);
                    }
                    return settings;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Collections.emptyMap is immutable, so callers must copy it before adding entries.
        return Collections.emptyMap();
    }

    public static JSONArray serializeSendIntervals(final Map<Long, Integer> settings) {
        JSONArray arr = new JSONArray();
        // An entry whose put fails is logged and left out of the array, and the other entries are
        // still written.
        for (Map.Entry<Long, Integer> entry : settings.entrySet()) {
            final long imei = entry.getKey();
            final int interval = entry.getValue();
            JSONObject obj = new JSONObject();
            try {
                obj.put("IMEI", imei);
                obj.put("SEND_INTERVAL", interval);
                arr.put(obj);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return arr;
    }

    public Map<Long, Integer> loadSendIntervals() {
        // A missing key reaches parseSendIntervals as null and loads as an empty map.
        return parseSendIntervals(m_prefs.getString("InReach15SendIntervalDb", null));
    }

    public void saveSendIntervals(final Map<Long, Integer> settings) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        m_prefs.edit().putString("InReach15SendIntervalDb", serializeSendIntervals(settings).toString()).apply();
    }

}
