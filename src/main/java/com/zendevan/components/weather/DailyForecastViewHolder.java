/*
 * Holds the views of one forecast row: the day label, two temperatures, two precipitation chances
 * and two condition icons. They are looked up once, in the constructor. If any checked lookup
 * returns null, the constructor throws InflateException. The row's click handler is an
 * ItemClickListener built with this holder as its ItemClickListenerProvider, and provideListener
 * returns whichever listener was last set.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ItemClickListener;

public final class DailyForecastViewHolder extends RecyclerView.ViewHolder implements ItemClickListener.ItemClickListenerProvider {
  final TextView day;
  final TextView temperature0;
  final TextView temperature1;
  final TextView precipChance0;
  final TextView precipChance1;
  final ImageView icon0;
  final ImageView icon1;
  private final View root;
  private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;

  public DailyForecastViewHolder(View view) {
    super(view);
    day = view.findViewById(R.id.tv_day);
    temperature0 = view.findViewById(R.id.tv_temp0);
    temperature1 = view.findViewById(R.id.tv_temp1);
    precipChance0 = view.findViewById(R.id.tv_precip0);
    precipChance1 = view.findViewById(R.id.tv_precip1);
    icon0 = view.findViewById(R.id.iv_weather_icon0);
    icon1 = view.findViewById(R.id.iv_weather_icon1);
    root = view.findViewById(R.id.cl_resident_root);

    if (root == null || day == null || temperature0 == null || temperature1 == null
        || precipChance0 == null || temperature1 == null || icon0 == null || icon1 == null) {
      throw new InflateException("Unable to find subviews");
    }
    // The click handler is created once per holder and given this holder twice, including as the
    // provider, so swapping the listener later does not require a new handler.
    itemView.setOnClickListener(new ItemClickListener(this, this));
  }

  /**
   * The adapter calls this on every bind, which replaces any listener left over from a previous
   * use of a recycled holder.
   */
  public void setOnItemAtPositionClicked(ItemClickListener.OnItemClickListener onItemAtPositionClicked) {
    m_onItemAtPositionClicked = onItemAtPositionClicked;
  }

  @Override
  public ItemClickListener.OnItemClickListener provideListener() {
    return m_onItemAtPositionClicked;
  }
}
