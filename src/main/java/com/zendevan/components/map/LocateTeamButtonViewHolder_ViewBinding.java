/*
 * Links a LocateTeamButtonViewHolder to its layout. The constructor fills both holder fields and
 * sends debounced clicks on the button to toggle. unbind reverses this and may run only once.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocateTeamButtonViewHolder_ViewBinding implements Unbinder {
  private LocateTeamButtonViewHolder target;

  private View mapLocateTeamButtonView;

  public LocateTeamButtonViewHolder_ViewBinding(final LocateTeamButtonViewHolder target, View view) {
    this.target = target;

    // The card is looked up only to fill its field and gets no click handler. A missing id throws
    // here, before the button is looked up.
    target.mapLocateTeamCard = Utils.findRequiredViewAsType(view, R.id.map_view_locate_team_card, "field 'mapLocateTeamCard'", CardView.class);

    View locateTeamButtonView;
    locateTeamButtonView = Utils.findRequiredView(view, R.id.map_locate_team_button, "field 'mapLocateTeamButton' and"
            + " method 'toggle'");
    target.mapLocateTeamButton = Utils.castView(locateTeamButtonView, R.id.map_locate_team_button, "field 'mapLocateTeamButton'", ImageView.class);
    this.mapLocateTeamButtonView  = locateTeamButtonView;
    locateTeamButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0)
      {
        target.toggle(p0);
      }
    });
  }

  /**
   * target is nulled first, so a repeated call throws. Only the button had a listener, so only the
   * button's listener is removed.
   */
  @Override
  public void unbind() {
    LocateTeamButtonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapLocateTeamCard = null;
    target.mapLocateTeamButton = null;

    mapLocateTeamButtonView.setOnClickListener(null);
    mapLocateTeamButtonView = null;
  }
}
