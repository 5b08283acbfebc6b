/*
 * Gives typed access to map settings kept in SharedPreferences, with every key and default taken
 * from string or bool resources. String settings become int codes by comparing the stored text
 * with resource strings, and unmatched text falls back to code 0. Two reset methods write resource
 * defaults back in batches, and long timestamps record sync and refresh times, of which
 * getLastUpdateTime reports the later.
 */
package com.zendevan.components.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevan.earthmate.R;

import java.util.Date;

public class MapPreferences {

	public int getDistanceUnit() {
		// Only text equal to the nautical-miles resource gives 0; every other stored text gives 1.
		String distUnitPref = getStringPreference(R.string.distance_unit_key, R.string.distance_unit_default);
		String stringNauticalMiles = _context.getString(R.string.distance_unit_nautical_miles);
		if (distUnitPref.equals(stringNauticalMiles)) {
			return 0;
		}
		return 1;
	}

	public boolean isDefaultFlagEnabled(){
		return getBooleanPreference(R.string.option_one_key, R.bool.option_one_default);
	}

	public int getMapOrientation() {
		// Returns 1 to 4 for heading, track, course and the last named option; the default or any
		// unknown text gives 0.
		String value = getStringPreference(R.string.orientation_key, R.string.orientation_default);
		
		if (value.equals(_context.getString(R.string.orientation_heading))) {
			return 1;
		}
		else if (value.equals(_context.getString(R.string.orientation_track))) {
			return 2;
		}
		else if (value.equals(_context.getString(R.string.orientation_course))) {
			return 3;
		}
		else if (value.equals(_context.getString(R.string.orientation_oglenorth))) {
			return 4;
		}
		
		return 0;
	}

	public int getMapDatum() {

		// Reads the compass-variance threshold text and parses it as an int; text that is not a
		// whole number throws NumberFormatException.
		String intAsString = getStringPreference(R.string.compass_variance_threshold_key, R.string.compass_variance_threshold_default);
		return Integer.parseInt(intAsString);
	}

	public int getMapStorageLocation() {

		// Reads the position-variance threshold text and parses it; non-numeric text throws
		// NumberFormatException.
		String intAsString = getStringPreference(R.string.position_variance_threshold_key, R.string.position_variance_threshold_default);
		return Integer.parseInt(intAsString);
	}

	public int getScaleMode() {
		// getScaleModeKey and getScaleModeKeyAlias return the same resource key, so this and
		// getScaleModeValue read the same setting.
		String scaleMode = getStringPreference(getScaleModeKey(), R.string.scale_mode_default);
		return parseScaleMode(scaleMode);
	}
	
	/** The two nav bar flags that restoreMapDefaults resets: the top one, and the bottom one with the zoom buttons. */
	public boolean isNavigationEnabled() {
		return getBooleanPreference(R.string.top_nav_visible_key, R.bool.top_nav_visible_default);
	}

	public boolean isZoomButtonsEnabled() {
		return getBooleanPreference(R.string.bottom_nav_visible_key, R.bool.bottom_nav_visible_default);
	}

	public boolean isOptionTwoEnabled() {
		return getBooleanPreference(R.string.option_two_key, R.bool.option_two_default);
	}
	
	public boolean isOptionThreeEnabled() {
		return getBooleanPreference(R.string.option_three_key, R.bool.option_three_default);
	}

	public int getTrackDirectionMode() {
		// Returns 1 for start/end markers, 2 for arrows, and 0 for the default or any other text.
		String scaleMode = getStringPreference(R.string.track_direction_key, R.string.track_direction_default);
		if (scaleMode.equals(_context.getString(R.string.track_direction_start_end))) {
			return 1;
		}
		else if (scaleMode.equals(_context.getString(R.string.track_direction_arrows))) {
			return 2;
		}
		return 0;
	}

	public int getScaleModeValue() {
		String scaleMode = getStringPreference(getScaleModeKeyAlias(), R.string.scale_mode_default);
		return parseScaleMode(scaleMode);
	}

	public int getCompassMode() {
		int scaleMode = getScaleMode();
		// Scale codes 2 (ratio) and 4 select course; all others select heading. For example,
		// bottom_scale_mode parses to 4, so the result is BEARING_MODE_COURSE (0).
		return scaleMode != SCALE_RATIO && scaleMode != 4
				? CompassListener.BEARING_MODE_HEADING : CompassListener.BEARING_MODE_COURSE;
	}

	static
	public int getScaleModeKeyAlias() {
		return R.string.main_scale_mode_key;
	}
	
	private final Context _context;
	private final SharedPreferences _preferences;
	
	/**
	 * parseScaleMode also returns 3 and 4, for which no constant exists.
	 */
	static public final int SCALE_BAR = 0;
	static public final int SCALE_ZOOM = 1;
	static public final int SCALE_RATIO = 2;
	
	public static final int DIRECTORY_INTERNAL = 0;
	public static final int DIRECTORY_SDCARD = 1;
	
	public MapPreferences(Context context, SharedPreferences preferences) {
		// Holding the application context means this object keeps no reference to a caller's
		// activity.
		_context = context.getApplicationContext();
		_preferences = preferences;
	}

	public void setUpdateTimeNow() {
		// Milliseconds since the epoch; getLastUpdateTime compares this with the sync time.
		putLongPreference(R.string.last_satellite_refresh_time_key, System.currentTimeMillis());
	}

	public void setSyncTimeNow() {
		putLongPreference(R.string.last_user_sync_time_key, System.currentTimeMillis());
	}
	
	public void setFirstDate(Date date) {
		// A null date throws at getTime(); the value is written asynchronously by apply.
		_preferences.edit().putLong(_context.getString(getFirstDateKey()), date.getTime()).apply();
	}
	
	public void setSecondDate(Date date) {
		_preferences.edit().putLong(_context.getString(getSecondDateKey()), date.getTime()).apply();
	}
	
	/**
	 * Returns 0 when the date was never set or after restoreDualMapDefaults.
	 */
	public Long getFirstDate() {
		return getLongPreference(getFirstDateKey(), 0);
	}
	
	public Long getSecondDate() {
		return getLongPreference(getSecondDateKey(), 0);
	}
	
	public long getLastUpdateTime() {
		long syncTime = getLongPreference(R.string.last_user_sync_time_key, 0);
		long refreshTime = getLongPreference(R.string.last_satellite_refresh_time_key, 0);
		// Whichever timestamp is later wins; if neither was ever written, both default to 0 and so
		// does the result.
		return Math.max(refreshTime, syncTime);
	}

	/**
	 * Resets these keys in one batch, written asynchronously by apply. Distance unit, orientation,
	 * compass threshold and scale mode are reset in restoreDualMapDefaults instead.
	 */
	public void restoreMapDefaults() {
		SharedPreferences.Editor editor = _preferences.edit();
		
		editor.putString(_context.getString(R.string.track_direction_key), _context.getString(R.string.track_direction_default));
		editor.putBoolean(_context.getString(R.string.show_in_app_tutorial_key), _context.getResources().getBoolean(R.bool.show_in_app_tutorial_default));
		editor.putBoolean(_context.getString(R.string.top_nav_visible_key), _context.getResources().getBoolean(R.bool.top_nav_visible_default));
		editor.putBoolean(_context.getString(R.string.bottom_nav_visible_key), _context.getResources().getBoolean(R.bool.bottom_nav_visible_default));
		editor.putBoolean(_context.getString(R.string.option_one_key), _context.getResources().getBoolean(R.bool.option_one_default));
		editor.putBoolean(_context.getString(R.string.option_two_key), _context.getResources().getBoolean(R.bool.option_two_default));
		editor.putString(_context.getString(R.string.position_variance_threshold_key), _context.getString(R.string.position_variance_threshold_default));
		editor.putBoolean(_context.getString(R.string.option_three_key), _context.getResources().getBoolean(R.bool.option_three_default));
		
		// apply writes in the background, so a read right after this returns the new values from
		// memory but the disk write may finish later.
		editor.apply();
	}
	
	/**
	 * Resets distance unit, orientation, compass threshold and scale mode to their defaults, and
	 * zeroes both dates, in one asynchronous batch.
	 */
	public void restoreDualMapDefaults() {
		SharedPreferences.Editor editor = _preferences.edit();
		
		editor.putString(_context.getString(R.string.distance_unit_key), _context.getString(R.string.distance_unit_default));
		editor.putString(_context.getString(R.string.orientation_key), _context.getString(R.string.orientation_default));
		editor.putString(_context.getString(R.string.compass_variance_threshold_key), _context.getString(R.string.compass_variance_threshold_default));
		editor.putString(_context.getString(getScaleModeKey()), _context.getString(R.string.scale_mode_default));
		editor.putLong(_context.getString(getFirstDateKey()), 0);
		editor.putLong(_context.getString(getSecondDateKey()), 0);
		editor.apply();
	}
	
	public final boolean getBooleanPreference(int keyRef, int dfltRef) {
		String key = _context.getString(keyRef);
		// Boolean.parseBoolean gives true only for the text "true" in any case; any other text
		// counts as false.
		Boolean dflt = Boolean.parseBoolean(_context.getString(dfltRef));
		return _preferences.getBoolean(key, dflt);
	}
	
	public final void putLongPreference(int keyRef, long value) {
		String key = _context.getString(keyRef);
		// Each call opens its own editor and applies at once, so a run of calls is not one batch.
		_preferences.edit().putLong(key, value).apply();
	}

	/**
	 * Returns defaultValue when the key is absent.
	 */
	public final long getLongPreference(int keyRef, long defaultValue) {
		String key = _context.getString(keyRef);
		return _preferences.getLong(key, defaultValue);
	}

	/**
	 * Both the key and the default come from string resources.
	 */
	public final String getStringPreference(int keyRef, int defaultValRef) {
		String key = _context.getString(keyRef);
		String defaultVal = _context.getString(defaultValRef);
		return _preferences.getString(key, defaultVal);
	}
	
	static public int getFirstDateKey() {
		return R.string.map_settings_first_date_key;
	}
	
	static public int getSecondDateKey() {
		return R.string.map_settings_second_date_key;
	}

	static public int getScaleModeKey() {
		return R.string.main_scale_mode_key;
	}
	
	/**
	 * Matching is exact and in a fixed order: units 2, top 3, bottom 4, zoom 1; any other text,
	 * including the default, gives SCALE_BAR (0).
	 */
	public final int parseScaleMode(String scaleMode) {
		if (scaleMode.equals(_context.getString(R.string.units_scale_mode))) {
			return SCALE_RATIO;
		}
		else if (scaleMode.equals(_context.getString(R.string.top_scale_mode))) {
			return 3;
		}
		else if (scaleMode.equals(_context.getString(R.string.bottom_scale_mode))) {
			return 4;
		}
		else if (scaleMode.equals(_context.getString(R.string.zoom_scale_mode))) {
			return SCALE_ZOOM;
		}
		return SCALE_BAR;
	}
}
