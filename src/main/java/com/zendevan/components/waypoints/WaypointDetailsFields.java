/*
 * Lists the waypoint detail fields, pairing each with its layout view id, its label string id and
 * whether it needs the current GPS position. The details activity builds one adapter per value and
 * passes location fixes only to the flagged fields.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

public enum WaypointDetailsFields {
	Name(false, R.id.wpt_details_edit_name, R.string.info_wpt_details_name_lbl),
	Location(false, R.id.wpt_details_wpt_coords, R.string.info_wpt_details_coord_lbl),
	CreationDate(false, R.id.wpt_details_wpt_creation_date, R.string.info_wpt_details_created_date_lbl),
	Bearing(true, R.id.wpt_details_dir_cur_wpt, R.string.info_wpt_bearing),
	Distance(true, R.id.wpt_details_dist_cur_wpt, R.string.info_wpt_distance);

	private final boolean requiresCurrentPos;
	private final int viewId;
	private final int labelStrId;

	WaypointDetailsFields(final boolean value, final int viewId, final int labelStrId) {
		this.viewId = viewId;
		this.labelStrId = labelStrId;
		this.requiresCurrentPos = value;
	}

	/**
	 * Returns a new array each call, holding the same values as values() in declaration order.
	 */
	public static WaypointDetailsFields[] getAllFields() {
		return new WaypointDetailsFields[] { Name, Location, CreationDate, Bearing, Distance };
	}

	public int getViewId() {
		return viewId;
	}

	public int getLabelStringId() {
		return labelStrId;
	}

	public boolean isRequiresCurrentPos() {
		return requiresCurrentPos;
	}
}
