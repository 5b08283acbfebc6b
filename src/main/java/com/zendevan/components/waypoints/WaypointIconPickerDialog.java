/*
 * Dialog that shows the waypoint icon grid from dialog_iconpicker, filled by a
 * WaypointIconAdapter. The constructor inflates the view and binds the adapter before the dialog
 * is shown. Callers attach a click listener with setItemClickListener; its position argument is
 * the chosen symbol index. createAndShow shows the dialog at once, and a listener added afterwards
 * still goes onto the same grid.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

public class WaypointIconPickerDialog extends AlertDialog {

	private final GridView _gridview;

	public WaypointIconPickerDialog(Context context) {
		super(context);
		this.setTitle(R.string.waypoint_iconPicker_title);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_iconpicker, null);
		this.setView(view);
		this._gridview = (GridView) view.findViewById(R.id.waypointIconGrid);
		WaypointIconAdapter waypointButtonAdapter = new WaypointIconAdapter(context);
		this._gridview.setAdapter(waypointButtonAdapter);
	}

	public static WaypointIconPickerDialog create(Context context) {
		return new WaypointIconPickerDialog(context);
	}

	public static WaypointIconPickerDialog createAndShow(Context context) {
		WaypointIconPickerDialog dialog = create(context);
		dialog.show();
		return dialog;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this._gridview.setOnItemClickListener(onItemClickListener);
	}
}
