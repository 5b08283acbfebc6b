/*
 * Holds a server error parsed from JSON: a display message plus optional reason and action codes,
 * exposed through getters and toString.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorModel extends ModelBase {
	private String DisplayMessage;
	private Integer ReasonCode;
	private Integer ActionCode;

	@Override public void fromJSON(JSONObject json) throws JSONException {
		// optString gives an empty string rather than null when the key is absent; the codes
		// become null when missing or JSON null, and getInt throws if a code is present but not
		// numeric.
		DisplayMessage = json.optString("DisplayMessage");
		ReasonCode = (json.isNull("ReasonCode") ? null : json.getInt("ReasonCode"));
		ActionCode = (json.isNull("ActionCode") ? null : json.getInt("ActionCode"));
	}
	
	public Integer getActionCode() {
		return ActionCode;
	}
	public String getDisplayMessage() {
		return DisplayMessage;
	}
	public Integer getReasonCode() {
		return ReasonCode;		
	}

	@Override public String toString() {
		return "ErrorModel{DisplayMessage='" + DisplayMessage + "', ReasonCode=" + ReasonCode + ", ActionCode=" + ActionCode + "}";
	}
}
