package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ItemClickListener;

/** The wave-height and two {@link WindViewHolder} views for a particular Day View. */
public final class DayViewHolder extends RecyclerView.ViewHolder implements ItemClickListener.ItemClickListenerProvider {
    /** Title View for the day. */
    final TextView title;
    /** Wave height view for the day. */
    final TextView waveHeight;
    /** Wind view for the first time period in the day. */
    final WindViewHolder wind0;
    /** Wind view for the second time period in the day. */
    final WindViewHolder wind1;
    private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;

    /**
     * Constructor.
     *
     * @param view The ItemView
     */
    public DayViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.forecast_day_view_holder_title);
        waveHeight = (TextView) view.findViewById(R.id.forecast_day_view_holder_wave_height);

        // Missing title or wave height views fail fast with InflateException. Missing wind views
        // fail inside WindViewHolder instead.
        if (title == null || waveHeight == null) {
            throw new InflateException("Unable to find subviews");
        }

        // A missing wind container yields null, which WindViewHolder rejects with
        // NullPointerException.
        wind0 = new WindViewHolder(view.findViewById(R.id.forecast_day_view_holder_wind_0));
        wind1 = new WindViewHolder(view.findViewById(R.id.forecast_day_view_holder_wind_1));
        view.setOnClickListener(new ItemClickListener(this, this));
    }

    @Override // ItemClickListenerProvider
    public ItemClickListener.OnItemClickListener provideListener() {
        // Null until setOnItemAtPositionClicked is called.
        return m_onItemAtPositionClicked;
    }

    /** The wind speed and wind direction views for a particular day. */
    public static final class WindViewHolder {
        final ImageView windIcon;
        final TextView windDir;
        final TextView windSpeed;

        /**
         * Constructor taking an unused marker.
         *
         * @param view  The {@link View} representing this view holder.
         * @param marker The unused marker.
         */
        public WindViewHolder(View view, ViewHolderMarker marker) {
            // The marker is ignored and may be null; construction is identical to the
            // single-argument form.
            this(view);
        }

        /**
         * Constructor.
         *
         * @param view The {@link View} representing this view holder.
         */
        public WindViewHolder(View view) {
            //noinspection ConstantConditions
            if (view == null) {
                throw new NullPointerException();
            }

            windSpeed = (TextView) view.findViewById(R.id.timeslider_wind_speed_label);
            windDir = (TextView) view.findViewById(R.id.timeslider_wind_dir_label);
            windIcon = (ImageView) view.findViewById(R.id.timeslider_wind_dir_icon);

            // All three subviews are required; any missing one throws InflateException, so the
            // fields are never null afterwards.
            if (windSpeed == null || windDir == null || windIcon == null) {
                throw new InflateException();
            }
        }
    }

    public void setOnItemAtPositionClicked(ItemClickListener.OnItemClickListener listener) {
        m_onItemAtPositionClicked = listener;
    }
}
