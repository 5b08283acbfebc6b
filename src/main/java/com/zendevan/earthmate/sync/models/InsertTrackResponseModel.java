/*
 * Reads one integer count from a JSON reply; toString echoes it.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertTrackResponseModel extends ModelBase {

    public int insertCount;

    @Override public void fromJSON(JSONObject json) throws JSONException {
        // getInt throws JSONException when insertCount is missing or not a number, leaving the
        // previous value in place.
        insertCount = json.getInt("insertCount");
    }

    @Override 
    public String toString() {
        return "InsertTrackResponseModel [insertCount=" + insertCount + "]";
    }
}
