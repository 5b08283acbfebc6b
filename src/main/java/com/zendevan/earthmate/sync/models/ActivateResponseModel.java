/*
 * Reads the IMEI string out of an activation response; a missing key throws JSONException.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateResponseModel extends ModelBase {
    public String IMEI;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        IMEI = json.getString("IMEI");
    }
}
