/*
 * Shows a list of HourlyForecastEntry rows in a RecyclerView, with at most one selected row marked
 * through the view's activated state. New data arrives through onRangesChanged, which replaces the
 * whole list. TimeRangeSearch reads that same list through getRanges, and getIndexAt maps a time
 * to a row through findIndexClamped. The selection is read and written as an int through getValue
 * and setValue. The temperature unit and the click listener are kept here and applied at bind
 * time.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ItemClickListener;
import com.zendevan.appcore.ValueHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HourlyForecastAdapter extends RecyclerView.Adapter<ForecastViewHolder> implements TimeRangeSearch.RangeList, ValueHolder, TimeRangeSearch.RangesListener {
	private final Context m_appContext;
	private final List<HourlyForecastEntry> m_dataSet;
	private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;
	private int m_selectedPos;
	private int m_temperatureUnit;

	public HourlyForecastAdapter(Context context, int temperatureUnit) {
		// Starts with room for 24 entries, one per hour of a day; the list still grows if more
		// arrive.
		m_dataSet = new ArrayList<>((int) TimeUnit.DAYS.toHours(1));
		// -1 means no row is selected; getValue returns it unchanged.
		m_selectedPos = -1;
		// Only the application context is kept, so the adapter does not hold a reference to the
		// passed-in activity; it is used for strings and formatting.
		m_appContext = context.getApplicationContext();
		m_temperatureUnit = temperatureUnit;
	}

	/**
	 * Fills every subview on each call, because recycled holders keep whatever the previous row
	 * set.
	 */
	public void bindForecastItem(ForecastViewHolder holder, final int position) {
		final HourlyForecastEntry entry = m_dataSet.get(position);
		CharSequence formattedHour = WeatherFormatter.formatHour(m_appContext, entry);
		holder.time.setText(formattedHour);
		holder.time.setContentDescription(m_appContext.getString(R.string.content_description_format, m_appContext.getString(R.string.time_at), formattedHour));
		String formattedTemperature = WeatherFormatter.formatTemperature(m_appContext, entry.temperatureC, m_temperatureUnit, 0);
		holder.details0.setText(formattedTemperature);
		holder.details0.setContentDescription(m_appContext.getString(R.string.content_description_format, m_appContext.getString(R.string.temperature), formattedTemperature));
		String precipProbabilityStr;
		// A flag of zero hides the precipitation label entirely; any other value shows it.
		if (entry.precipPercentChanceMissing == 0x0) {
			holder.details1.setVisibility(View.GONE);
		} else {
			holder.details1.setVisibility(View.VISIBLE);
			Integer precipPercentChance = entry.precipPercentChance;
			// A null chance shows the placeholder string with a generic precipitation description;
			// a number is formatted as a percent and also used inside the description.
			if (precipPercentChance == null) {
				holder.details1.setText(R.string.P_value);
				precipProbabilityStr = m_appContext.getString(R.string.precipitation_description_format, m_appContext.getString(R.string.precipitation));
				holder.details1.setContentDescription(precipProbabilityStr);
			} else {
				precipProbabilityStr = m_appContext.getString(R.string.percent_value, precipPercentChance);
				holder.details1.setText(precipProbabilityStr);
				holder.details1.setContentDescription(m_appContext.getString(R.string.precipitation_description_format, precipProbabilityStr));
			}
		}

		int iconRes = WeatherIconMapper.getConditionIcon(entry.condition, entry.timeOfDay);
		// Zero means no icon for this condition; INVISIBLE keeps the icon's space so the row
		// layout does not shift.
		if (iconRes == 0x0) {
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setContentDescription(m_appContext.getString(R.string.weather_icon, m_appContext.getString(WeatherIconMapper.getConditionLabel(entry.condition))));
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(iconRes);
		}

		// Set on every bind so a recycled view does not keep another row's highlight.
		holder.itemView.setActivated(m_selectedPos == position);
		// Passed again on every bind, so holders created before addListener pick up the listener
		// at their next bind.
		holder.setItemClickListener(m_onItemAtPositionClicked);
	}

	@Override
	public ForecastViewHolder onCreateViewHolder(ViewGroup parentGroup, int viewType) {
		View weatherItem = LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.hourly_weather_item, parentGroup, false);
		return new ForecastViewHolder(weatherItem);
	}

	public void setTemperatureUnit(int temperatureUnit) {
		m_temperatureUnit = temperatureUnit;
		// Rebinds every row so each temperature is formatted with the new unit.
		notifyDataSetChanged();
	}

	@Override
	public List getRanges() {
		// Returns the live backing list rather than a copy, so searches always see the entries
		// from the latest onRangesChanged.
		return m_dataSet;
	}

	@Override
	public void addListener(ItemClickListener.OnItemClickListener listener) {
		// Keeps a single listener; a later call replaces the earlier one, and rows use it from
		// their next bind.
		m_onItemAtPositionClicked = listener;
	}

	@Override
	public void onRangesChanged(List list) {
		m_dataSet.clear();
		m_dataSet.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void setValue(int value) {
		// Rebinds the old row to clear its highlight, then the new one to set it; for example,
		// moving from 3 to 5 refreshes rows 3 and 5.
		if (m_selectedPos != -0x1) {
			notifyItemChanged(m_selectedPos);
		}
		m_selectedPos = value;
		notifyItemChanged(value);
	}

	@Override
	public int getIndexAt(long value) {
		// The clamped search maps a time outside the list to the nearest index instead of failing.
		return TimeRangeSearch.findIndexClamped(this, value);
	}

	@Override
	public int getValue() {
		return m_selectedPos;
	}

	@Override
	public int getItemCount() {
		return m_dataSet.size();
	}

	@Override
	public void onBindViewHolder(ForecastViewHolder forecastViewHolder, int position) {
		bindForecastItem(forecastViewHolder, position);
	}
}
