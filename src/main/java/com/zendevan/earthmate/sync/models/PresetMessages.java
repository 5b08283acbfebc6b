/*
 * Parses a server reply listing preset messages into PresetMessage objects held in a public list.
 * Each entry needs an integer ID, a Recipients array of strings, a Message string and three
 * boolean flags, each read with a throwing getter.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.datacore.messaging.PresetMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PresetMessages {

    public static class PresetsResponseModel extends ModelBase {

        public final ArrayList<PresetMessage> m_presets = new ArrayList<PresetMessage>();

        @Override public void fromJSON (JSONObject json) throws JSONException {
            // Cleared first so a repeated call replaces the list; if an entry fails, the entries
            // read before it stay in the list and the exception propagates.
            m_presets.clear();
            JSONArray presetsArray = json.getJSONArray("Presets");
            // Presizes for the entry count, so for example 12 presets cause no growth while
            // adding.
            m_presets.ensureCapacity(presetsArray.length());
            for (int i = 0; i < presetsArray.length(); ++i) {
                JSONObject obj = presetsArray.getJSONObject(i);
                int id = obj.getInt("ID");
                JSONArray recipientArray = obj.getJSONArray("Recipients");
                ArrayList<String> recipients = new ArrayList<String>(recipientArray.length());
                for (int r = 0; r < recipientArray.length(); ++r) {
                    recipients.add(recipientArray.getString(r)); 
                }
                String message = obj.getString("Message");
                boolean sendFacebook = obj.getBoolean("Facebook");
                boolean sendMapShare = obj.getBoolean("MapShare");
                boolean sendTwitter = obj.getBoolean("Twitter");
                PresetMessage m = new PresetMessage(id, message, recipients, sendFacebook, sendMapShare, sendTwitter);
                m_presets.add(m);
            }
        }

        @Override 
        public String toString() {
            return "PresetsResponseModel [Presets=" + m_presets.toString() + "]";
        }
    }
}
