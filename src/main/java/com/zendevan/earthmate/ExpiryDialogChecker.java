/*
 * Decides which subscription-expiry dialog to show, if any, returning one of the DIALOG_ codes. A
 * stored expired flag from SubscriptionSettings wins first. Otherwise an in-memory shown flag
 * suppresses further dialogs. Only after that are the feature store's two dates compared with a
 * cutoff fourteen days ahead. markHuntOrOutdoorExpireShown sets that flag, so later calls return
 * DIALOG_NONE unless the expired flag is set.
 */
package com.zendevan.earthmate;

import app.account.sync.AccountFeatureStore;

import com.zendevan.earthmate.sync.ExploreSyncStatus;

import java.util.Calendar;
import java.util.Date;

public class ExpiryDialogChecker
{
	public static final int DIALOG_NONE = 0;
	public static final int DIALOG_HUNT_DID_EXPIRE = 1;
	public static final int DIALOG_HUNT_EXPIRING = 2;
	public static final int DIALOG_OUTDOOR_EXPIRING = 3;

	private final AccountFeatureStore m_exploreFeatureManager;
	private final SubscriptionSettings m_subscriptionSettings;

	/**
	 * Kept in memory only. It starts false and is never reset, so suppression lasts for the
	 * lifetime of this object.
	 */
	private boolean m_huntOrOutdoorExpireShown;

	public ExpiryDialogChecker(SubscriptionSettings subscriptionSettings, AccountFeatureStore exploreFeatureManager)
	{
		m_subscriptionSettings = subscriptionSettings;
		m_exploreFeatureManager = exploreFeatureManager;
	}

	public final boolean isHuntOrOutdoorExpireShown()
	{
		return m_huntOrOutdoorExpireShown;
	}

	public void markHuntOrOutdoorExpireShown()
	{
		m_huntOrOutdoorExpireShown = true;
	}

	public int getExpiryDialog()
	{
		// Checked before the shown flag, so the expired dialog comes back on every call while the
		// stored flag stays true.
		if (m_subscriptionSettings.isHuntDidExpire())
		{
			return DIALOG_HUNT_DID_EXPIRE;
		}
		else if (isHuntOrOutdoorExpireShown())
		{
			return DIALOG_NONE;
		}
		else
		{
			Date now = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(now);
			// Example: a now of March 1 10:00 gives a cutoff of March 15 10:00. Calendar.add rolls
			// over months and years as needed.
			calendar.add(Calendar.DATE, 14); // 2 weeks
			Date end2Weeks = calendar.getTime();

			ExploreSyncStatus exploreSyncStatus = m_exploreFeatureManager.features();

			// A non-null next sync date decides the result alone. The last sync date is consulted
			// only when it is null.
			Date hunterExpiration = exploreSyncStatus.getNextSyncDate();
			if (hunterExpiration != null)
			{
				// The comparison is strict, so a date exactly at the cutoff counts as not
				// expiring. Dates already past count as expiring.
				if (hunterExpiration.before(end2Weeks))
				{
					return DIALOG_HUNT_EXPIRING;
				}
				else
				{
					return DIALOG_NONE;
				}
			}
			else
			{
				Date outdoorExpiration = exploreSyncStatus.getLastSyncDate();
				if (outdoorExpiration != null && outdoorExpiration.before(end2Weeks))
				{
					return DIALOG_OUTDOOR_EXPIRING;
				}
				else
				{
					return DIALOG_NONE;
				}
			}
		}
	}
}
