/*
 * Holds the subviews of one weather list row in a RecyclerView, looked up once in the constructor,
 * and routes clicks to an ItemClickListener by adapter position. Construction throws
 * InflateException if any required subview is missing from the layout. A single shared
 * OnClickListener serves the row content and the edit and delete buttons, telling them apart by
 * view identity.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class WeatherItemViewHolder extends RecyclerView.ViewHolder {

    public interface ItemClickListener {
        public void onItemClicked(int adapterPosition);
        public void onDeleteClicked(int adapterPosition);
        public void onEditClicked(int adapterPosition);
    }

    final View statusBadge;
    final View unreadBadge;
    final View failedBadge;
    final View gettingForecastBadge;
    final TextView heading;
    final View forecastDetails;
    final View noForecast;
    final TextView lastUpdatedTimeValue;
    final TextView lastUpdatedDistanceValue;
    final ImageButton editButton;
    final ImageButton deleteButton;

    private final View root;
    private final View itemContent;
    /**
     * The position is read at click time rather than bind time, so a row that has moved reports
     * its current position. Clicks are dropped when no listener is set or when the holder has no
     * adapter position.
     */
    private final android.view.View.OnClickListener m_onClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (m_onItemClickedListener == null || RecyclerView.NO_POSITION == position) {
                return;
            }

            // Only itemContent and the two buttons are registered, so any other view reaching this
            // branch is the row content.
            if (v == deleteButton) {
                m_onItemClickedListener.onDeleteClicked(position);
            } else if (v == editButton) {
                m_onItemClickedListener.onEditClicked(position);
            } else {
                m_onItemClickedListener.onItemClicked(position);
            }
        }
    };
    /**
     * Starts null and stays null until setOnItemClickedListener is called; clicks before then are
     * ignored.
     */
    private ItemClickListener m_onItemClickedListener;

    public WeatherItemViewHolder(View v) {
        super(v);

        statusBadge = v.findViewById(R.id.badgeGroup);
        unreadBadge = v.findViewById(R.id.unreadBadge);
        failedBadge = v.findViewById(R.id.errorBadge);
        gettingForecastBadge = v.findViewById(R.id.gettingForecastBadge);
        heading = (TextView) v.findViewById(R.id.heading);
        forecastDetails = v.findViewById(R.id.forecastDetails);
        noForecast = v.findViewById(R.id.noForecast);
        lastUpdatedTimeValue = (TextView) v.findViewById(R.id.lastUpdatedTimeValue);
        lastUpdatedDistanceValue = (TextView) v.findViewById(R.id.lastUpdatedDistanceValue);
        editButton = (ImageButton) v.findViewById(R.id.editButton);
        deleteButton = (ImageButton) v.findViewById(R.id.deleteButton);

        root = v.findViewById(R.id.weatherItemRoot);
        itemContent = v.findViewById(R.id.itemContent);

        if (root == null || itemContent == null ||
                statusBadge == null || gettingForecastBadge == null ||
                unreadBadge == null || failedBadge == null ||
                heading == null || forecastDetails == null ||
                noForecast == null || lastUpdatedTimeValue == null ||
                lastUpdatedDistanceValue == null || editButton == null ||
                deleteButton == null) {
            // All controls are required.
            throw new InflateException("Unable to find subviews");
        }

        // Now that root is validated, listen to clicks.
        itemContent.setOnClickListener(m_onClickListener);
        // Both buttons share the same listener; the identity checks in onClick decide which
        // callback runs.
        deleteButton.setOnClickListener(m_onClickListener);
        editButton.setOnClickListener(m_onClickListener);
    }

    /**
     * Replaces any earlier listener; passing null turns off all click callbacks.
     */
    public void setOnItemClickedListener(ItemClickListener onItemClickedListener) {
        m_onItemClickedListener = onItemClickedListener;
    }
}
