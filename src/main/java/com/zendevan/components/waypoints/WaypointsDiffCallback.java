package com.zendevan.components.waypoints;

import com.zendevan.appcore.ListDiffCallback;

/**
 * Items match by id, and the payload records which displayed fields changed.
 */
public class WaypointsDiffCallback extends ListDiffCallback
{

	public static final int NUM_CHANGE_FIELDS = 5;

	public WaypointsDiffCallback()
	{

	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
	{
		WaypointListItem oldItem = (WaypointListItem) (oldItems.get(oldItemPosition));
		WaypointListItem newItem = (WaypointListItem) (newItems.get(newItemPosition));

		return oldItem.getId() == newItem.getId();
	}

	@Override
	public Object getChangePayload(int oldItemPosition, int newItemPosition)
	{

		// Bits: 0 symbol, 1 sending, 2 name, 3 distance text, 4 selected, matching
		// NUM_CHANGE_FIELDS. For example, a changed name and selection give 20.
		int changePayload = 0;
		WaypointListItem oldItem = (WaypointListItem) (oldItems.get(oldItemPosition));
		WaypointListItem newItem = (WaypointListItem) (newItems.get(newItemPosition));

		int i = 0;
		if (oldItem.getSymbolIndex() != newItem.getSymbolIndex())
		{
			changePayload |= 1 << i;
		}
		i += 1;
		if (oldItem.isSending() != newItem.isSending())
		{
			changePayload |= 1 << i;
		}
		i += 1;
		if (!oldItem.getName().equals(newItem.getName()))
		{
			changePayload |= 1 << i;
		}
		i += 1;
		if (!oldItem.getDistanceText().equals(newItem.getDistanceText()))
		{
			changePayload |= 1 << i;
		}
		i += 1;
		if (oldItem.isSelected() != newItem.isSelected())
		{
			changePayload |= 1 << i;
		}

		if (changePayload == 0)
		{
			// Null when none of the tracked fields differ.
			return null;
		}

		return changePayload;
	}
}
