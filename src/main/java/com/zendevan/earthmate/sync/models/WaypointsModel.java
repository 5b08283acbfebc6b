/*
 * Serializes a device imei and a list of Waypoint objects into one JSON object, with each waypoint
 * as an entry in a "waypoints" array.
 */
package com.zendevan.earthmate.sync.models;

import app.account.sync.DateParser;
import com.zendevan.datacore.waypoints.Waypoint;

import java.text.DateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaypointsModel extends ModelBase
{
	private final long m_imei;
	private final ArrayList<Waypoint> m_wptList;
	public WaypointsModel(long imei, ArrayList<Waypoint> wptList)
	{
		m_imei = imei;
		m_wptList = wptList;
	}
	@Override
	public JSONObject toJSON() throws JSONException
	{
		// A new DateFormat on each call keeps instances, which are not thread-safe, from being
		// shared between calls.
		final DateFormat format = DateParser.createSecondFormat();
		final JSONArray jsonWaypoints = new JSONArray();

		// A null list yields an empty waypoints array rather than an error.
		if (m_wptList != null)
		{
			for( Waypoint wpt : m_wptList)
			{
				final JSONObject json = new JSONObject();

				json.put("SyncId", wpt.getId());
				json.put("Name", wpt.getName());
				json.put("Latitude", wpt.getLatitude());
				json.put("Longitude", wpt.getLongitude());
				json.put("IconIndex", wpt.getSymbolIndex());

				json.put("CreateDate", format.format(wpt.getCreatedDate()));
				json.put("ModifiedDate", format.format(wpt.getUpdatedDate()));

				json.put("HiddenOnDevice", wpt.isHidden());

				jsonWaypoints.put(json);
			}
		}

		final JSONObject obj = new JSONObject();

		obj.put("imei", m_imei);
		obj.put("waypoints", jsonWaypoints);

		return obj;
	}
}
