/*
 * Holds the time, two detail labels and icon of one hourly forecast row, and routes a click
 * anywhere on the row through an ItemClickListener built from this holder. The adapter stores its
 * current item-click listener here on every bind through setItemClickListener, and provideListener
 * hands that stored listener to the ItemClickListener.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ItemClickListener;

public final class ForecastViewHolder extends RecyclerView.ViewHolder implements ItemClickListener.ItemClickListenerProvider {
	final TextView time;
	final TextView details0;
	final TextView details1;
	final ImageView icon;
	private final View root;
	/**
	 * Stays null until the adapter's first bind passes a listener, and stays null if the adapter
	 * has none set.
	 */
	private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;

	public ForecastViewHolder(View view) {
		super(view);
		time = view.findViewById(R.id.weather_item_icon_label_time);
		details0 = view.findViewById(R.id.weather_conditions_label_position0);
		details1 = view.findViewById(R.id.weather_conditions_label_position1);
		icon = view.findViewById(R.id.weather_item_icon);
		root = view.findViewById(R.id.hourly_forecast_item_linear_layout_root);
		// Every one of the five lookups must succeed, so a layout missing any subview fails here
		// with InflateException instead of leaving a null field for the adapter to hit later.
		if (root != null && time != null && details0 != null && details1 != null && icon != null) {
			view.setOnClickListener(new ItemClickListener(this, this));
		} else {
			throw new InflateException("Unable to find subviews");
		}
	}

	public void setItemClickListener(ItemClickListener.OnItemClickListener listener) {
		m_onItemAtPositionClicked = listener;
	}

	@Override
	public ItemClickListener.OnItemClickListener provideListener() {
		return m_onItemAtPositionClicked;
	}
}
