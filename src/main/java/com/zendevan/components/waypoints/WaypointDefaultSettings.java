/*
 * Read and write access to the default name, the running name index and the symbol for new
 * waypoints.
 */
package com.zendevan.components.waypoints;

public interface WaypointDefaultSettings {
	void setName(String name);

	int getIndex();

	int getSymbol();

	void setSymbol(int symbolIndex);

	void setIndex(int nextIndex);

	String name();
}
