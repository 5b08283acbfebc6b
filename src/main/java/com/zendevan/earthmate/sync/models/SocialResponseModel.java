/*
 * Reads three boolean status flags from a JSON reply into public fields; toString prints them.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Social service status flags. */
public class SocialResponseModel extends ModelBase {

    private final static String MAPSHARE = "Mapshare";
    private final static String TWITTER = "Twitter";
    private final static String FACEBOOK = "Facebook";

    public boolean mapshareEnabled;
    public boolean twitterEnabled;
    public boolean facebookEnabled;

    @Override public void fromJSON(JSONObject json) throws JSONException {
        // getBoolean throws if a key is missing or not boolean; flags read before the failing key
        // keep their new values, and later ones keep their old values.
        mapshareEnabled = json.getBoolean(MAPSHARE);
        twitterEnabled = json.getBoolean(TWITTER);
        facebookEnabled = json.getBoolean(FACEBOOK);
    }

    @Override public String toString() {
        return "SocialResponseModel"
                + " [mapshareEnabled=" + Boolean.toString(mapshareEnabled)
                + ", twitterEnabled=" + Boolean.toString(twitterEnabled)
                + ", facebookEnabled=" + Boolean.toString(facebookEnabled)
                + "]";
    }
}
