/*
 * Callback contract for location fixes with a moving flag, plus start and stop calls.
 */
package com.zendevan.components.map;

import android.location.Location;

public interface OverlayLocationListener
{
	void deliverLocation(Location location, boolean isMoving);
	public void start();
	public void stop();
}
