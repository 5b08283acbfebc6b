/*
 * Getters and setters for the hunt-expired and hunt-map-delete boolean flags.
 */
package com.zendevan.earthmate;

public interface SubscriptionSettings
{
	boolean isHuntDidExpire();

	void setNeedHuntMapDelete(boolean flag);

	void setHuntDidExpire(boolean flag);

	boolean isNeedHuntMapDelete();
}
