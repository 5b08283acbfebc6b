/*
 * Produces numbered default waypoint names from a base name and a running index kept in
 * WaypointDefaultSettings, and lets the user reset both from one typed name. Both mutating methods
 * are synchronized on this manager, so threads sharing it do not interleave the read, increment
 * and write of the index.
 */
package com.zendevan.components.waypoints;

public class WaypointNameManager {

	static final int WAYPOINT_NAME_LENGTH_MAX = 20;

	private final WaypointDefaultSettings m_waypointDefaultSettings;

	public WaypointNameManager(final WaypointDefaultSettings waypointDefaultSettings) {
		m_waypointDefaultSettings = waypointDefaultSettings;
	}

	public synchronized String generateNextName() {
		// The index is advanced and stored before the name is built, so each call uses a new
		// number.
		int id = m_waypointDefaultSettings.getIndex() + 1;
		m_waypointDefaultSettings.setIndex(id);

		CharSequence baseName = m_waypointDefaultSettings.name();
		if (id <= 1) {
			return baseName.subSequence(0, Math.min(baseName.length(), WAYPOINT_NAME_LENGTH_MAX)).toString();
		} else {
			String idStr = Integer.toString(id);
			// The base is cut to leave room for a space and the digits, keeping the result within
			// 20 characters: base "Waypoint" with index 12 gives "Waypoint 12", while a
			// 25-character base with index 12 keeps 17 characters.
			return baseName.subSequence(0, Math.min(baseName.length(), WAYPOINT_NAME_LENGTH_MAX - (idStr.length() + 1))).toString() + " " + idStr;
		}
	}

	public String generateDefaultName() {
		String defaultName = generateNextName();
		if (defaultName.length() > WAYPOINT_NAME_LENGTH_MAX) {
			defaultName = defaultName.substring(0, WAYPOINT_NAME_LENGTH_MAX);
		}

		return defaultName;
	}

	public synchronized void setBaseName(String updatedName) {
		updatedName = updatedName.trim();

		int newIndex = m_waypointDefaultSettings.getIndex();
		String newName = m_waypointDefaultSettings.name();

		// A trailing integer becomes the index, and values of 0 or less are raised to 1: "Camp 5"
		// stores "Camp" and 5, so the next generated name is "Camp 6". Any other text is stored
		// whole, with index 1.
		String[] tokens = updatedName.split(" ");
		if (tokens.length > 1) {
			try {
				newIndex = Integer.parseInt(tokens[tokens.length - 1]);
				if (newIndex <= 0)
					newIndex = 1;
				newName = updatedName.substring(0, updatedName.length() - tokens[tokens.length - 1].length());
			} catch (NumberFormatException exception) {
				newName = updatedName;
				newIndex = 1;
			}
		} else if (tokens.length > 0) {
			newName = updatedName;
			newIndex = 1;
		}

		newName = newName.trim();

		m_waypointDefaultSettings.setName(newName);
		m_waypointDefaultSettings.setIndex(newIndex);
	}
}
