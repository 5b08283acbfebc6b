/*
 * Keeps the raw Date string from a JSON reply and converts it to a Date through DateParser each
 * time getDate is called.
 */
package com.zendevan.earthmate.sync.models;

import app.account.sync.DateParser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewestTrackPointTimeModel extends ModelBase {

    public String Date;
    
    @Override public void fromJSON(JSONObject json) throws JSONException
    {
        // getString throws JSONException if the Date key is absent.
        Date = json.getString("Date");
    }
    
    public Date getDate()
    {
        return DateParser.parseDate(Date);
    }

}
