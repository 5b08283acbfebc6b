/*
 * Parses a JSON array of waypoint objects into WebWaypoint entries held in the public m_wptList.
 * Each call to fromJSONArray replaces the list's contents. Entries that fail to parse are logged
 * and skipped, so the list can be shorter than the input array.
 */
package com.zendevan.earthmate.sync.models;

import app.account.sync.DateParser;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class WaypointsResponseModel extends ModelBase
{
	public WaypointsResponseModel()
	{
		m_wptList = new ArrayList<>();
	}
	@Override
	public void fromJSONArray(JSONArray array)
	{
		// Earlier results are dropped first, so the list reflects only the latest array. The array
		// must be non-null, since its length is read outside the try.
		m_wptList.clear();

		int jsonLen = array.length();
		for(int i=0; i<jsonLen; ++i)
		{
			WebWaypoint wpt = new WebWaypoint();
			try
			{
				JSONObject json = array.getJSONObject(i);
				String createdDateJSON = json.getString("CreateDate");
				String updatedDateJSON = json.getString("ModifiedDate");

				wpt.m_id = json.getInt("SyncId");
				wpt.m_name = json.getString("Name");
				wpt.m_lat = json.getDouble("Latitude");
				wpt.m_lon = json.getDouble("Longitude");
				wpt.m_symbol = json.getInt("IconIndex");
				wpt.m_created = DateParser.parseDateWithoutMillis(createdDateJSON);
				// A null from parseDateWithoutMillis marks an unreadable date, so the waypoint is
				// skipped before it is added.
				if (wpt.m_created == null)
				{
					logMsg("Error parsing waypoint (" + wpt.m_id + ", \"" + wpt.m_name +
							"\"): bad creation date: " + createdDateJSON);
					continue;
				}
				wpt.m_updated = DateParser.parseDateWithoutMillis(updatedDateJSON);
				if (wpt.m_updated == null)
				{
					logMsg("Error parsing waypoint (" + wpt.m_id + ", \"" + wpt.m_name +
							"\"): bad updated date: " + updatedDateJSON);
					continue;
				}
				wpt.m_hidden = json.getBoolean("HiddenOnDevice");

				m_wptList.add(wpt);
				logMsg("Received waypoint: " + wpt.m_id + ", \"" + wpt.m_name + "\", " +
						"updated: " + updatedDateJSON + ", hidden: " + wpt.m_hidden);
			}
			catch(Exception e)
			{
				// Missing keys or wrong value types throw and end up here. m_id is still 0 if the
				// failure came before SyncId was read, and m_name is still null if it came before
				// Name was read.
				if (wpt.m_name == null)
					logMsg("Error parsing waypoint (" + wpt.m_id + "): " + e.toString());
				else
					logMsg("Error parsing waypoint (" + wpt.m_id + ", \"" + wpt.m_name + "\"): " + e.toString());
			}
		}

	}
	private void logMsg(String msg)
	{
		Timber.d(msg);
	}
	public static class WebWaypoint
	{
		public int m_id = 0;
		public String m_name;
		public double m_lat;
		public double m_lon;
		public int m_symbol;
		public Date m_created;
		public Date m_updated;
		public boolean m_hidden;
	};

	public final ArrayList<WebWaypoint> m_wptList;
}
