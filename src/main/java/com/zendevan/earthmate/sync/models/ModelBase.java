/*
 * Base for the sync JSON models: each conversion throws UnsupportedOperationException unless a
 * subclass overrides it, so unsupported directions fail at once. Factory supplies empty instances
 * for generic code to fill.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelBase {
	public interface Factory<T extends ModelBase>
	{
		T create ();
	}

	
	public void fromJSON (JSONObject json)  throws JSONException
	{
		throw new UnsupportedOperationException();
	}
	
	public JSONObject toJSON()  throws JSONException
	{
		throw new UnsupportedOperationException();
	}

	public void fromJSONArray (JSONArray json)
	{
		throw new UnsupportedOperationException();
	}
	
	public JSONArray toJSONArray()
	{
		throw new UnsupportedOperationException();
	}
	
	
}
