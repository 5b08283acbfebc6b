/*
 * Stores the two subscription flags as booleans in SharedPreferences under fixed keys. Reads
 * return false when a key was never written. Writes use apply, which queues the disk write while
 * later reads from the same SharedPreferences see the new value at once.
 */
package com.zendevan.earthmate;

import android.content.SharedPreferences;

public class SharedPreferencesSubscriptionSettings implements SubscriptionSettings
{
	/**
	 * Renaming either key makes previously stored values unreachable, and they read back as false.
	 */
	private static final String PREF_HUNT_DID_EXPIRE = "huntDidExpire";
	private static final String PREF_NEED_HUNT_MAP_DELETE = "needHuntMapDelete";

	private final SharedPreferences m_sharedPreferences;

	public SharedPreferencesSubscriptionSettings(SharedPreferences sharedPreferences)
	{
		m_sharedPreferences = sharedPreferences;
	}

	@Override
	public boolean isHuntDidExpire() { return m_sharedPreferences.getBoolean(PREF_HUNT_DID_EXPIRE, false); }

	/**
	 * We need to know if we should delete the Hunt map files
	 */
	@Override
	public void setNeedHuntMapDelete(boolean flag)
	{
		m_sharedPreferences.edit().putBoolean(PREF_NEED_HUNT_MAP_DELETE, flag).apply();
	}

	@Override
	public void setHuntDidExpire(boolean flag) { m_sharedPreferences.edit().putBoolean(PREF_HUNT_DID_EXPIRE, flag).apply(); }

	@Override
	public boolean isNeedHuntMapDelete() { return m_sharedPreferences.getBoolean(PREF_NEED_HUNT_MAP_DELETE, false); }
}
