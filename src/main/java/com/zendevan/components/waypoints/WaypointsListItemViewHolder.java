package com.zendevan.components.waypoints;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Row views for one waypoint, with a regular layout and a swipe layout that has an undo-delete
 * label.
 */
public final class WaypointsListItemViewHolder extends RecyclerView.ViewHolder {

    @BindView
    LinearLayout regularLayout;

    @BindView
    LinearLayout swipeLayout;

    @BindView
    TextView undoDeleteLabel;

    @BindView
    ViewGroup sendingStatusRoot;

    @BindView
    View sendStatusProgress;

    @BindView
    View sendingStatusFailureIndicator;

    @BindView
    ImageView symbol;

    @BindView
    TextView name;

    @BindView
    TextView distance;

    @BindView
    TextView bearing;

    public WaypointsListItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
