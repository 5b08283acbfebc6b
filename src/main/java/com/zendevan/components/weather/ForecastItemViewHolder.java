/*
 * Holds the time view and two detail text views of one forecast row, and routes row clicks to a
 * listener that the adapter sets on each bind. The constructor looks up the three views and throws
 * if the layout lacks any of them. The row's ItemClickListener gets this holder as its provider,
 * and provideListener returns the listener set last, which is null before the first bind.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ItemClickListener;

/**
 * A ViewHolder for a forecast item.
 */
public final class ForecastItemViewHolder extends RecyclerView.ViewHolder implements ItemClickListener.ItemClickListenerProvider {
    // package visible because this is our view holder.
    final TextView time;
    final TextView details0;
    final TextView details1;
    private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;

    public ForecastItemViewHolder(View view) {
        super(view);
        time = (TextView) view.findViewById(R.id.time);
        details0 = (TextView) view.findViewById(R.id.details0);
        details1 = (TextView) view.findViewById(R.id.details1);

        if (time == null || details0 == null || details1 == null) {
            throw new InflateException("Unable to find subviews");
        }

        view.setOnClickListener(new ItemClickListener(this, this));
    }

    @Override //ItemClickListenerProvider
    public ItemClickListener.OnItemClickListener provideListener() {
        return m_onItemAtPositionClicked;
    }

    public void setOnItemAtPositionClicked(ItemClickListener.OnItemClickListener listener) {
        m_onItemAtPositionClicked = listener;
    }

}
