/*
 * Reads a map from file ID to MD5 hex string. The map is stored as a JSON array string in the
 * default SharedPreferences, under the canonical class name of FileHashes.
 */
package com.zendevan.components.map.netlink;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class FileHashes
{
    /**
     * Each array element must be an object with string fields FILE_ID and MD5_HEXSTRING, and a
     * later duplicate ID overwrites the earlier one. Null input, an empty array or any
     * JSONException yields an empty map, so one bad element drops every entry parsed before it.
     */
    public static Map parseFileHashes(final String jsonString)
    {
        if (jsonString != null) {
            try {
                final JSONArray jsonHashes = new JSONArray(jsonString);
                final int numHashes = jsonHashes.length();
                if (numHashes > 0) {
                    final Map hashMap = new HashMap(numHashes);
                    for (int i = 0; i < numHashes; i++) {
                        final JSONObject fileHash = jsonHashes.getJSONObject(i);
                        hashMap.put(fileHash.getString(HashPrefs.FILE_ID), fileHash.getString(HashPrefs.MD5_HEXSTRING));
                    }
                    return hashMap;
                }
            }
            catch (final JSONException je) {
                je.printStackTrace();
            }
        }
        return Collections.emptyMap();
    }

    public static Map loadFileHashes(final Context context)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference passes null, which parseFileHashes turns into an empty map.
        return parseFileHashes(prefs.getString(HashPrefs.getPrefKey(), null));
    }

    /**
     * Holds the JSON field names and the preference key. The field names are private but still
     * readable by the enclosing FileHashes parser.
     */
    public abstract static class HashPrefs
    {
        private static final String FILE_ID = "FILE_ID";
        private static final String MD5_HEXSTRING = "MD5_HEXSTRING";
        private static final String DEFAULT_PREF = FileHashes.class.getCanonicalName();

        public static String getPrefKey()
        {
            return HashPrefs.DEFAULT_PREF;
        }
    }
}
