/*
 * Binds and unbinds the eight view fields of a RoutesListItemViewHolder. The constructor looks up
 * each id in the row view and casts it to the declared type, failing if a view is missing; unbind
 * clears every field and the stored target so the holder no longer references those views.
 */
package com.zendevan.components.routes;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RoutesListItemViewHolder_ViewBinding implements Unbinder {
  private RoutesListItemViewHolder target;

  public RoutesListItemViewHolder_ViewBinding(RoutesListItemViewHolder target, View source) {
    this.target = target;

    // Each lookup puts the field name in its error text, so a missing or mistyped view reports
    // which field failed.
    target.regularLayout = Utils.findRequiredViewAsType(source, R.id.regular_list_item, "field 'regularLayout'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_reveal_layout, "field 'swipeLayout'", LinearLayout.class);
    target.undoDeleteLabel = Utils.findRequiredViewAsType(source, R.id.undo_delete_label, "field 'undoDeleteLabel'", TextView.class);
    target.color = Utils.findRequiredViewAsType(source, R.id.image_color, "field 'color'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.route_name, "field 'name'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.route_dist, "field 'distance'", TextView.class);
    target.bearing = Utils.findRequiredViewAsType(source, R.id.route_bearing, "field 'bearing'", TextView.class);
    target.activeIcon = Utils.findRequiredViewAsType(source, R.id.image_active_follow, "field 'activeIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoutesListItemViewHolder target = this.target;
    // A binding can be cleared once; a second unbind throws because the first one nulled the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regularLayout = null;
    target.swipeLayout = null;
    target.undoDeleteLabel = null;
    target.color = null;
    target.name = null;
    target.distance = null;
    target.bearing = null;
    target.activeIcon = null;
  }
}
