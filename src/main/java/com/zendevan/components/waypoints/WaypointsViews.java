/*
 * Looks up the sort RadioGroup and the waypoint RecyclerView, either from an activity or from an
 * inflated root view, and adds a vertical divider between rows. validateViews throws
 * InflateException if either view is missing.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.view.InflateException;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class WaypointsViews {
    public final RadioGroup sortRadio;
    public final RecyclerView recyclerView;

    public WaypointsViews(Activity activity) {
        sortRadio = (RadioGroup) activity.findViewById(R.id.wpt_sort_radio_row);
        recyclerView = (RecyclerView) activity.findViewById(R.id.waypointsList);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        validateViews();
    }

    public final void validateViews() {
        if (sortRadio == null || recyclerView == null)
            throw new InflateException("WaypointsList inflation error");
    }

    /**
     * Does the same lookups scoped to root; the activity is used only to build the divider.
     */
    public WaypointsViews(View root, Activity context) {
        sortRadio = (RadioGroup) root.findViewById(R.id.wpt_sort_radio_row);
        recyclerView = (RecyclerView) root.findViewById(R.id.waypointsList);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        validateViews();
    }


}
