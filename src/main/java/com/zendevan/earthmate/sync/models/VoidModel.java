/*
 * A model that serializes to null and ignores any JSON passed to fromJSON or fromJSONArray.
 */
package com.zendevan.earthmate.sync.models;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoidModel extends ModelBase
{
	@Override
	public JSONObject toJSON()
	{
		return null;
	}
	@Override
	public void fromJSON(JSONObject json)
	{

	}
	@Override
	public void fromJSONArray(JSONArray array)
	{

	}
}
