/*
 * Shows a list of DailyForecast rows, one per day, in a RecyclerView, with at most one row marked
 * as selected. onRangesChanged replaces the whole list in place. getRanges hands that same list to
 * TimeRangeSearch, so getIndexAt can map a time to a row. bindDay builds each row from the
 * forecast, the time read from the elapsed-time source and the current temperature unit. The
 * selected index, kept through ValueHolder, sets each row's activated state. The click listener
 * passed to addListener is handed to every holder as it is bound.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.ItemClickListener;
import com.zendevan.appcore.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public final class DailyForecastAdapter extends RecyclerView.Adapter
    implements TimeRangeSearch.RangeList, ValueHolder, TimeRangeSearch.RangesListener {
  private final Context m_appContext;
  private final ElapsedTimeSource m_currentTimeMillisProvider;
  /**
   * This one list instance is kept for the adapter's lifetime and is only cleared and refilled, so
   * the reference returned by getRanges stays current.
   */
  private final List<DailyForecast> m_dataSet = new ArrayList<>(8);
  private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;
  /**
   * NO_POSITION means no row is selected; setValue changes this, and bindDay compares it with each
   * position.
   */
  private int m_selectedPos = RecyclerView.NO_POSITION;
  private int m_temperatureUnit;

  public DailyForecastAdapter(Context appContext, ElapsedTimeSource currentTimeMillisProvider,
      int temperatureUnit) {
    // Only the application context is kept, so the adapter does not hold on to the Context it was
    // given.
    m_appContext = appContext.getApplicationContext();
    m_currentTimeMillisProvider = currentTimeMillisProvider;
    m_temperatureUnit = temperatureUnit;
  }

  public void bindDay(DailyForecastViewHolder holder, int position) {
    DailyForecast dailyForecast = m_dataSet.get(position);

    // The time is read on each bind, so refresh and any other rebind format the day label against
    // a fresh current time.
    long currentTimeMillis = m_currentTimeMillisProvider.elapsedMillis();
    String day = WeatherFormatter.formatDate(m_appContext, dailyForecast.getCalendar(), currentTimeMillis);

    holder.day.setText(day);
    holder.day.setContentDescription(m_appContext.getString(R.string.weather_content_desc_day_for_forecast, day));

    final int nightTimeConditionIcon = WeatherIconMapper.getConditionIcon(dailyForecast.nighttimeCondition, 1);
    final int dayTimeConditionIcon = WeatherIconMapper.getConditionIcon(dailyForecast.daytimeCondition, 0);

    // A condition icon of 0 means there is no image. INVISIBLE hides the icon but keeps its layout
    // space, unlike GONE.
    if (dayTimeConditionIcon == 0) {
      holder.icon0.setVisibility(View.INVISIBLE);
    } else {
      holder.icon0.setContentDescription(m_appContext.getString(R.string.content_desc_weather_icon,
          m_appContext.getString(R.string.lbl_daytime),
          m_appContext.getString(R.string.lbl_weather_condition,
              m_appContext.getString(WeatherIconMapper.getConditionLabel(dailyForecast.daytimeCondition)))));
      holder.icon0.setVisibility(View.VISIBLE);
      holder.icon0.setImageResource(dayTimeConditionIcon);
    }

    if (nightTimeConditionIcon == 0) {
      holder.icon1.setVisibility(View.INVISIBLE);
    } else {
      holder.icon1.setContentDescription(m_appContext.getString(R.string.content_desc_weather_icon,
          m_appContext.getString(R.string.lbl_night),
          m_appContext.getString(
              R.string.lbl_weather_condition,
              m_appContext.getString(WeatherIconMapper.getConditionLabel(dailyForecast.nighttimeCondition)))));
      holder.icon1.setVisibility(View.VISIBLE);
      holder.icon1.setImageResource(nightTimeConditionIcon);
    }

    final String dayTempStr =
        WeatherFormatter.formatTemperature(m_appContext, dailyForecast.daytimeTempC, m_temperatureUnit, 0);
    final String nightTempStr =
        WeatherFormatter.formatTemperature(m_appContext, dailyForecast.nighttimeTempC, m_temperatureUnit, 0);

    holder.temperature0.setText(dayTempStr);
    holder.temperature0.setContentDescription(m_appContext.getString(R.string.weather_content_desc_temperature_value, dayTempStr));
    holder.temperature1.setText(nightTempStr);
    holder.temperature1.setContentDescription(m_appContext.getString(R.string.weather_content_desc_temperature_value, nightTempStr));

    holder.precipChance0.setVisibility(dailyForecast.precipPercentChanceMissing != 0 ? View.VISIBLE : View.GONE);
    holder.precipChance1.setVisibility(dailyForecast.precipPercentChanceMissing != 0 ? View.VISIBLE : View.GONE);

    // A null chance shows the missing_value text, and the content description gets the N/A label
    // instead of a number.
    if (dailyForecast.daytimePrecipPercentChance == null) {
      holder.precipChance0.setText(R.string.missing_value);
      holder.precipChance0.setContentDescription(m_appContext
          .getString(R.string.weather_content_desc_precip_chance_value, m_appContext.getString(R.string.lbl_na)));
    } else {
      final String preciStr =
          m_appContext.getString(R.string.forecast_placename_summary_item_value0_fmt,
              dailyForecast.daytimePrecipPercentChance);
      holder.precipChance0.setText(preciStr);
      holder.precipChance0.setContentDescription(m_appContext
          .getString(R.string.weather_content_desc_precip_chance_value, preciStr));
    }

    if (dailyForecast.nighttimePrecipPercentChance == null) {

      holder.precipChance1.setText(R.string.missing_value);
      holder.precipChance1.setContentDescription(m_appContext
          .getString(R.string.weather_content_desc_precip_chance_value, m_appContext.getString(R.string.lbl_na)));
    } else {
      final String preciStr =
          m_appContext.getString(R.string.forecast_placename_summary_item_value0_fmt,
              dailyForecast.nighttimePrecipPercentChance);
      holder.precipChance1.setText(
          preciStr);
      holder.precipChance1.setContentDescription(m_appContext
          .getString(R.string.weather_content_desc_precip_chance_value, preciStr));
    }

    // A column counts as having data if either its temperature or its precipitation chance is
    // present. For example, daytimeTempC null and daytimePrecipPercentChance 40 still show the day
    // column. These calls run last in bindDay, so they decide the final visibility of the
    // temperature and precipitation views.
    final boolean hasDayData = dailyForecast.daytimeTempC != null || dailyForecast.daytimePrecipPercentChance != null;
    final boolean hasNightData =
        dailyForecast.nighttimeTempC != null || dailyForecast.nighttimePrecipPercentChance != null;

    holder.temperature0.setVisibility(hasDayData ? View.VISIBLE : View.INVISIBLE);
    holder.precipChance0.setVisibility(hasDayData ? View.VISIBLE : View.INVISIBLE);
    holder.temperature1.setVisibility(hasNightData ? View.VISIBLE : View.INVISIBLE);
    holder.precipChance1.setVisibility(hasNightData ? View.VISIBLE : View.INVISIBLE);

    // The activated state only changes when a row is rebound, which is why setValue notifies both
    // the old and the new selected row.
    holder.itemView.setActivated(m_selectedPos == position);
    // Holders are recycled, so the listener is set again on every bind. A listener given to
    // addListener later reaches an already bound holder only when that holder is next bound.
    holder.setOnItemAtPositionClicked(m_onItemAtPositionClicked);
  }

  @Override
  public DailyForecastViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
    // attachToRoot is false because RecyclerView adds the row view to the parent itself.
    final View view = LayoutInflater.from(group.getContext()).inflate(R.layout.list_item_weather_day, group, false);
    return new DailyForecastViewHolder(view);
  }

  public void refresh() {
    notifyDataSetChanged();
  }

  /**
   * Every temperature text depends on the unit, so all rows are rebound.
   */
  public void setTemperatureUnit(int temperatureUnit) {
    m_temperatureUnit = temperatureUnit;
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
  public void onRangesChanged(List ranges) {
    m_dataSet.clear();
    m_dataSet.addAll(ranges);
    notifyDataSetChanged();
  }

  @Override
  public void setValue(int value) {
    // NO_POSITION means nothing was selected, so there is no previous row to pass to notifyItemChanged. The new
    // value is stored before notifyItemChanged(value) runs.
    final int lastSelected = m_selectedPos;
    if (lastSelected != RecyclerView.NO_POSITION) {
      notifyItemChanged(lastSelected);
    }
    m_selectedPos = value;
    notifyItemChanged(value);
  }

  @Override
  public int getIndexAt(long time) {
    return TimeRangeSearch.findIndexClamped(this, time);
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
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindDay((DailyForecastViewHolder) holder, position);
  }
}
