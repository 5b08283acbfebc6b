/*
 * Finds the map view in an inflated map layout and throws InflateException if it is missing, so
 * map is never null after construction.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;

import com.zendevan.mapengine.GLMapViewTouch;

// for map fragment
public final class MapViewHolder {
	final GLMapViewTouch map;

	public MapViewHolder(View fromView) {
		map = (GLMapViewTouch)fromView.findViewById(R.id.map_layout_position_picker_map);
		if (map == null) {
			throw new InflateException("inflation error");
		}
	}
}
