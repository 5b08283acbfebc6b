/*
 * Fills a WaypointsListItemViewHolder's fields from its row view and later clears them;
 * ButterKnife.bind creates it for the holder. The constructor looks up every id once, and unbind
 * resets the same fields to null.
 */
package com.zendevan.components.waypoints;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendevan.earthmate.R;

public final class WaypointsListItemViewHolder_ViewBinding implements Unbinder {
  private WaypointsListItemViewHolder target;

  public WaypointsListItemViewHolder_ViewBinding(WaypointsListItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view cannot be cast to the class
    // given, and the quoted field name appears in that error.
    target.regularLayout = Utils.findRequiredViewAsType(source, R.id.item_regular_layout, "field 'regularLayout'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.item_swipe_layout, "field 'swipeLayout'", LinearLayout.class);
    target.undoDeleteLabel = Utils.findRequiredViewAsType(source, R.id.item_undo_delete_label, "field 'undoDeleteLabel'", TextView.class);
    target.sendingStatusRoot = Utils.findRequiredViewAsType(source, R.id.wptsend_attempt_count, "field 'sendingStatusRoot'", ViewGroup.class);
    // These two fields are plain View, so they need no cast check.
    target.sendStatusProgress = Utils.findRequiredView(source, R.id.wptsend_progress, "field 'sendStatusProgress'");
    target.sendingStatusFailureIndicator = Utils.findRequiredView(source, R.id.txtv_wptsend_status, "field 'sendingStatusFailureIndicator'");
    target.symbol = Utils.findRequiredViewAsType(source, R.id.imgv_wptlist_symbol, "field 'symbol'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.txtv_wptlist_name, "field 'name'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.txtv_wptlist_dist, "field 'distance'", TextView.class);
    target.bearing = Utils.findRequiredViewAsType(source, R.id.txtv_wptlist_bear, "field 'bearing'", TextView.class);
  }

  @Override
  public void unbind() {
    WaypointsListItemViewHolder target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer holds the
    // holder and the holder no longer holds its views.
    this.target = null;
    target.regularLayout = null;
    target.swipeLayout = null;
    target.undoDeleteLabel = null;
    target.sendingStatusRoot = null;
    target.sendStatusProgress = null;
    target.sendingStatusFailureIndicator = null;
    target.symbol = null;
    target.name = null;
    target.distance = null;
    target.bearing = null;
  }
}
