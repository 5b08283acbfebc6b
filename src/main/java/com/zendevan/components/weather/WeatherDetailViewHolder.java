/*
 * Holds the heading, details text and icon views of one weather detail row in a RecyclerView; they
 * are looked up once, when the holder is built.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class WeatherDetailViewHolder extends RecyclerView.ViewHolder {
    final TextView heading;
    final TextView details;
    final ImageView icon;

    public WeatherDetailViewHolder(View weatherView) {
        super(weatherView);
        heading = weatherView.findViewById(R.id.weatherHeader);
        details = weatherView.findViewById(R.id.weatherDetails);
        icon = weatherView.findViewById(R.id.weatherDetailIcon);

        // A row layout that lacks any of the three ids fails here with InflateException rather
        // than later, on the first bind.
        if ( heading == null || details == null || icon == null ) {
            throw new InflateException("Unable to find subviews");
        }
    }
}
