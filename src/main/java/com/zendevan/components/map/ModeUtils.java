/*
 * Maps a map mode to an index: 2 gives 2, any other value gives 1.
 */
package com.zendevan.components.map;

public abstract class ModeUtils
{
	public static int toModeIndex(int mapMode)
	{
		if (mapMode == 2)
		{
			return 2;
		}
		else
		{
			return 1;
		}
	}
}
