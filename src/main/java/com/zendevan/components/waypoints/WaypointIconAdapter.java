/*
 * Fills a grid with one image per waypoint symbol. The count comes from WaypointIcon, and each
 * position is also the symbol index used to fetch that icon's drawable and name. Recycled views
 * are reused as they are; only newly created views get the fixed pixel size from the dimension
 * resources and centered scaling.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendevan.components.util.AccessibilityUtils;

public class WaypointIconAdapter extends BaseAdapter {

	private final Context _context;

	public WaypointIconAdapter(Context context) {
		this._context = context;
	}

	@Override
	public int getCount() {
		return WaypointIcon.getCount();
	}

	@Override
	public Object getItem(int position) {
		// No item objects are kept; callers use the position or the id, both of which equal the
		// symbol index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		Resources resources = this._context.getResources();
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			imageView = new ImageView(this._context);
			int width = resources.getDimensionPixelSize(R.dimen.waypoint_icon_button_default_width);
			int height = resources.getDimensionPixelSize(R.dimen.waypoint_icon_button_default_height);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageDrawable(WaypointIcon.getDrawable(this._context, position));
		String waypointIconName = WaypointIcon.getName(this._context, position);
		// Icon names are split at camel-case boundaries to form the accessibility content
		// description.
		imageView.setContentDescription(AccessibilityUtils.splitCamelCase(waypointIconName));

		return imageView;
	}
}
