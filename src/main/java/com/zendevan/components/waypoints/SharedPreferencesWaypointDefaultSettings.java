/*
 * Stores the defaults used when new waypoints are made: a running name index, a base name and a
 * symbol index, each under its own key in the given SharedPreferences. Each setter writes one key
 * with apply(), which updates the in-memory values at once and writes to disk in the background,
 * so a getter called right after a setter already sees the new value.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.content.SharedPreferences;
import android.content.res.Resources;

public class SharedPreferencesWaypointDefaultSettings implements WaypointDefaultSettings {

	private static final String PREFKEY_DEFAULT_WAYPOINT_INDEX = "PREFKEY_DEFAULT_WAYPOINT_INDEX";
	private static final String PREFKEY_DEFAULT_WAYPOINT_NAME = "PREFKEY_DEFAULT_WAYPOINT_NAME";
	private static final String PREFKEY_DEFAULT_WAYPOINT_SYMBOL = "PREFKEY_DEFAULT_WAYPOINT_SYMBOL";

	private final SharedPreferences m_sharedPreferences;
	private final Resources m_resources;

	public SharedPreferencesWaypointDefaultSettings(SharedPreferences sharedPreferences, Resources resources) {
		m_sharedPreferences = sharedPreferences;
		m_resources = resources;
	}

	@Override
	public void setName(final String name) {
		m_sharedPreferences.edit().putString(PREFKEY_DEFAULT_WAYPOINT_NAME, name).apply();
	}

	@Override
	public int getIndex() {
		// The index and the symbol both read 0 until they are first written.
		return m_sharedPreferences.getInt(PREFKEY_DEFAULT_WAYPOINT_INDEX, 0);
	}

	@Override
	public int getSymbol() {
		return m_sharedPreferences.getInt(PREFKEY_DEFAULT_WAYPOINT_SYMBOL, 0);
	}

	@Override
	public void setSymbol(final int symbolIndex) {
		m_sharedPreferences.edit().putInt(PREFKEY_DEFAULT_WAYPOINT_SYMBOL, symbolIndex).apply();
	}

	@Override
	public void setIndex(final int nextIndex) {
		m_sharedPreferences.edit().putInt(PREFKEY_DEFAULT_WAYPOINT_INDEX, nextIndex).apply();
	}

	@Override
	public String name() {
		// Until a name has been stored, the base name comes from the waypoint_defaultName string
		// resource, which is looked up again on each call.
		return m_sharedPreferences.getString(PREFKEY_DEFAULT_WAYPOINT_NAME, m_resources.getString(R.string.waypoint_defaultName));
	}
}
