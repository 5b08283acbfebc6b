/*
 * Compares old and new waypoint list items for list diffing. Items are matched by id. For matched
 * items, the change payload is a bit mask of the displayed fields that differ, or null when none
 * do.
 */
package com.zendevan.components.waypoints;

import com.zendevan.appcore.ListDiffCallback;

public class WaypointsDiffCallback extends ListDiffCallback
{

	/**
	 * Number of bits that getChangePayload can set; the two must change together.
	 */
	public static final int NUM_CHANGE_FIELDS = 5;

	public WaypointsDiffCallback()
	{

	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
	{
		WaypointListItem oldItem = (WaypointListItem) (oldItems.get(oldItemPosition));
		WaypointListItem newItem = (WaypointListItem) (newItems.get(newItemPosition));

		// Rows count as the same item when their ids match; getChangePayload reports which fields
		// differ.
		return oldItem.id() == newItem.id();
	}

	@Override
	public Object getChangePayload(int oldItemPosition, int newItemPosition)
	{

		// Bits: 0 sending status, 1 symbol, 2 name, 3 distance text, 4 bearing, matching bindFields and
		// NUM_CHANGE_FIELDS. For example, a changed name and bearing give 20.
		int changePayload = 0;
		WaypointListItem oldItem = (WaypointListItem) (oldItems.get(oldItemPosition));
		WaypointListItem newItem = (WaypointListItem) (newItems.get(newItemPosition));

		int i = 0;
		if (oldItem.status() != newItem.status())
		{
			changePayload |= 1 << i;
		}
		i += 1;
		if (oldItem.symbol() != newItem.symbol())
		{
			changePayload |= 1 << i;
		}
		i += 1;
		// Name and distance are compared with equals, so the old item's values must not be null.
		if (!oldItem.name().equals(newItem.name()))
		{
			changePayload |= 1 << i;
		}
		i += 1;
		if (!oldItem.distance().equals(newItem.distance()))
		{
			changePayload |= 1 << i;
		}
		i += 1;
		if (oldItem.bearing() != newItem.bearing())
		{
			changePayload |= 1 << i;
		}

		if (changePayload == 0)
		{
			return null;
		}

		return changePayload;
	}
}
