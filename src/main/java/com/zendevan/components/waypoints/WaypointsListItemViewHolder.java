/*
 * Holds the views of one waypoint list row so RecyclerView can reuse them. ButterKnife.bind fills
 * the annotated fields from the row view by their resource ids.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public final class WaypointsListItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields must not be private, because the binding class assigns them directly.
     */
    @BindView(R.id.item_regular_layout)
    LinearLayout regularLayout;

    @BindView(R.id.item_swipe_layout)
    LinearLayout swipeLayout;

    @BindView(R.id.item_undo_delete_label)
    TextView undoDeleteLabel;

    @BindView(R.id.wptsend_attempt_count)
    ViewGroup sendingStatusRoot;

    @BindView(R.id.wptsend_progress)
    View sendStatusProgress;

    @BindView(R.id.txtv_wptsend_status)
    View sendingStatusFailureIndicator;

    @BindView(R.id.imgv_wptlist_symbol)
    ImageView symbol;

    @BindView(R.id.txtv_wptlist_name)
    TextView name;

    @BindView(R.id.txtv_wptlist_dist)
    TextView distance;

    @BindView(R.id.txtv_wptlist_bear)
    TextView bearing;

    public WaypointsListItemViewHolder(View view) {
        super(view);
        // The binding fails if any annotated id is missing from the row view or has the wrong view
        // type.
        ButterKnife.bind(this, view);
    }
}
