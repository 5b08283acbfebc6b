/*
 * Getters for the map's current mode, rotation, zoom and position state.
 */
package com.zendevan.mapengine;

public interface MapStateSource {

	public int getCurrentMode();
	public boolean isRotating();
	public ConnectionStateStore getPosition();
	public boolean isZoomed();
}
