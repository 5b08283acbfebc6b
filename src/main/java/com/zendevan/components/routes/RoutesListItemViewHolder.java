/*
 * Holds the views of one route list row, including the regular layout and the swipe-reveal layout
 * with its undo label. The constructor binds every annotated field from the row view via
 * ButterKnife, so all fields are set once construction returns.
 */
package com.zendevan.components.routes;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class RoutesListItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.regular_list_item) LinearLayout regularLayout;
    @BindView(R.id.swipe_reveal_layout) LinearLayout swipeLayout;
    @BindView(R.id.undo_delete_label) TextView undoDeleteLabel;
    @BindView(R.id.image_color) ImageView color;
    @BindView(R.id.image_active_follow) ImageView activeIcon;
    @BindView(R.id.route_name) TextView name;
    @BindView(R.id.route_dist) TextView distance;
    @BindView(R.id.route_bearing) TextView bearing;

    public RoutesListItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
