/*
 * Backs a RecyclerView with a list of ForecastEntry rows, each showing an hour, a wind speed and a
 * wave height, and tracks one selected row. onRangesChanged replaces the list and redraws.
 * bindForecastItem formats each entry through WeatherFormatter and sets both the shown text and
 * the spoken description. The selection is an index into the list, read and written through the
 * ValueHolder methods. getIndexAt maps a time to an index by searching the same list that
 * getRanges returns.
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
import com.zendevan.components.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adapter listing forecast entries, with a selectable position.
 */
public final class ForecastAdapter extends RecyclerView.Adapter<ForecastItemViewHolder>
        implements TimeRangeSearch.RangeList, ValueHolder, TimeRangeSearch.RangesListener {
    /**
     * Taken from getApplicationContext, so it is not tied to the caller's Activity; every string
     * lookup during binding goes through it.
     */
    private final Context m_appContext;
    /**
     * Initial capacity is 24, one day of hourly entries; the list still grows past that.
     */
    private final List<ForecastEntry> m_dataSet = new ArrayList<>((int) TimeUnit.DAYS.toHours(1));
    /**
     * Set to knots in the constructor and never changed; unlike the wave height unit it has no
     * setter.
     */
    private final int m_windSpeedUnit;
    private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;
    /**
     * Index of the activated row; -1 means nothing is selected, and getValue returns it unchanged.
     */
    private int m_selectedPos = -1;
    private int m_waveHeightUnit;

    /**
     * Constructor.
     *
     * @param appContext The Application Context.
     * @param waveHeightUnit One of {@link com.zendevan.components.weather.WeatherUnitPreferences}
     *                       WAVE_HEIGHT_UNIT_XXXX constants.
     */
    public ForecastAdapter(Context appContext, int waveHeightUnit) {
        m_appContext = appContext.getApplicationContext();
        m_waveHeightUnit = waveHeightUnit;
        m_windSpeedUnit = WeatherUnitPreferences.WIND_SPEED_UNIT_KNOTS;
    }

    /**
     * Set the view at the position.
     *
     * @param itemViewHolder The ItemViewHolder for the forecastAdapter.
     * @param position       The position in the dataSet to set the view.
     *
     * @throws java.lang.IndexOutOfBoundsException if position < 0 or >= getItemCount.
     */
    public void bindForecastItem(ForecastItemViewHolder itemViewHolder, int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        final ForecastEntry forecastEntry = m_dataSet.get(position);

        //  Set the time
        CharSequence time = WeatherFormatter.formatHour(m_appContext, forecastEntry);
        itemViewHolder.time.setText(time);

        //  Throw the hint on the time.
        itemViewHolder.time.setContentDescription(m_appContext.getString(R.string.weather_time_label,
                m_appContext.getString(R.string.weather_time), time));

        //  Set the wind speed.
        String windSpeed = WeatherFormatter
                .formatWindSpeed(m_appContext, forecastEntry.windSpeedKph, m_windSpeedUnit);
        itemViewHolder.details0.setText(windSpeed);

        itemViewHolder.details0.setContentDescription(m_appContext.getString(R.string.weather_label,
                AccessibilityUtils.localizeNumberUnit(m_appContext, windSpeed)));

        // With no wave height, the text shows only the unit label and the spoken description says
        // the value is not available.
        if (forecastEntry.waveHeightMm == null) {
            itemViewHolder.details1.setText(WeatherFormatter.formatWaveHeightUnit(m_appContext, m_waveHeightUnit));

            String waveHeightUnit = m_appContext.getString(R.string.weather_height_label,
                    m_appContext.getString(R.string.weather_not_available));
            itemViewHolder.details1.setContentDescription(waveHeightUnit);
        }
        else {
            // The single stored value is passed as both the low and the high end of the range.
            String waveHeightRange = WeatherFormatter
                    .formatWaveHeightRange(m_appContext, forecastEntry.waveHeightMm, forecastEntry.waveHeightMm, m_waveHeightUnit);
            itemViewHolder.details1.setText(waveHeightRange);

            itemViewHolder.details1.setContentDescription(m_appContext.getString(R.string.weather_height_label,
                    AccessibilityUtils.localizeNumberUnit(m_appContext, waveHeightRange)));
        }

        // Rebinding is what refreshes both the activated state and the click listener. A listener
        // passed to addListener reaches rows that are already bound only after they are bound
        // again.
        itemViewHolder.itemView.setActivated(m_selectedPos == position);
        itemViewHolder.setOnItemAtPositionClicked(m_onItemAtPositionClicked);

    }

    @Override
    public int getItemCount() {
        return m_dataSet.size();
    }

    @Override
    public ForecastItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.forecast_item,
                viewGroup, false);

        return new ForecastItemViewHolder(v);
    }

    public void setWaveHeightUnit(int waveHeightUnit) {
        m_waveHeightUnit = waveHeightUnit;
        // Every row shows a wave height, so all rows are rebound to pick up the new unit.
        notifyDataSetChanged();
    }

    @Override
    public List getRanges() {
        return m_dataSet;
    }

    @Override
    public void addListener(ItemClickListener.OnItemClickListener listener) {
        m_onItemAtPositionClicked = listener;
    }

    @Override
    public void onRangesChanged(List entries) {
        // The list is refilled in place because getRanges hands out this same list object.
        m_dataSet.clear();
        m_dataSet.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ForecastItemViewHolder viewHolder, final int position) {
        bindForecastItem(viewHolder, position);
    }

    @Override
    public void setValue(int value) {
        // Both the old and the new row are rebound so the old one loses its activated state. For
        // example, moving from 3 to 5 refreshes rows 3 and 5. With no previous selection (-1),
        // only the new row is refreshed.
        int oldPosition = m_selectedPos;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        m_selectedPos = value;
        notifyItemChanged(value);
    }

    @Override
    public int getIndexAt(long value) {
        // Searches the list returned by getRanges, so the index it finds is an adapter position.
        return TimeRangeSearch.findIndexClamped(this, value);
    }

    @Override
    public int getValue() {
        return m_selectedPos;
    }
}
