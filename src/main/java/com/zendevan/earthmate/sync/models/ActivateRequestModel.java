/*
 * Builds the activation request body holding the device identity under the key IdentifyingInfo.
 */
package com.zendevan.earthmate.sync.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateRequestModel extends ModelBase {
    public String DeviceIdentity;

    @Override
    public JSONObject toJSON() throws JSONException {
        // Returns null instead of an object when DeviceIdentity is null or empty.
        if (TextUtils.isEmpty(DeviceIdentity)) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("IdentifyingInfo", DeviceIdentity);
        return json;
    }
}
